/*
 * Reports a masterId with an action to the server: run fills a URL format resource, fetches it
 * through HttpDownload and logs both the URL and the reply at verbose level.
 */
package com.solvito.tiku.util;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

/**
 * 上报 masterId 的操作
 */
public class MasterIdCountRunnable implements Runnable
{
    int masterId;
    int action;

    public MasterIdCountRunnable(int masterid, int action)
    {
        this.masterId = masterid;
        this.action = action;
    }

    @Override
    public void run()
    {
    	// The format's placeholders are filled with masterId first and then action.
    	String uri = String.format(ExamApplication.getInstance().getString(R.string.url_masterid_count), masterId, action);
        Log.v("CountRunnable", "url = " + uri);
        try
        {
        	String content = new HttpDownload(uri).getContent();
        	 Log.v("CountRunnable", "content = " + content);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
