/*
 * Reports a completed task to the server: run fills the task URL resource with taskType and
 * taskCategory as strings, requests it, and ignores both the response and any exception.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

/**
 * 上报任务完成
 */
public class RenWuRunnable implements Runnable
{
	private int taskType;
	private int taskCategory;
	private Context mContext;

	public RenWuRunnable(Context context, int taskType, int taskCategory)
	{
		this.mContext = context;
		this.taskType = taskType;
		this.taskCategory = taskCategory;
	}

	@Override
	public void run()
	{
		String uri = mContext.getApplicationContext().getString(R.string.Url_job_points_CompleteTask, taskType + "", taskCategory + "");
		try
		{
			new HttpDownload(uri).getContent();
		}
		catch (Exception e)
		{
		}
	}

}
