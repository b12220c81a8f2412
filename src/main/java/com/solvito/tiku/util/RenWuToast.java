/*
 * Checks the signed-in user's task lists on a server. When a task of the requested category exists
 * with status 0, it reports that task complete and may show a custom toast with the points earned.
 * shotToast stores the context and category, then runs GetUserTasks in the background; that fills
 * the shared mInfo and signals mGetUserTasksHandler, which starts CompleteTask and shows the
 * toast. CompleteTask then signals mCompleteHandler, which posts an EventBus message. mContext and
 * Type must be set before the background work reads them, and shotToast sets them before starting
 * it.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.RenWuEventBusMsg;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.RenWuInfo;
import com.solvito.wantiku.R;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class RenWuToast {

	public Context mContext;
	/**
	 * Holds the matched task. GetUserTasks writes it on a worker thread, and both handlers and
	 * CompleteTask read it afterwards.
	 */
	private RenWuInfo mInfo = new RenWuInfo();
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	/**
	 * Category to search for; it is compared with each list entry's TaskCategory.
	 */
	public int Type;

	public RenWuToast() {
	}
	public void shotToast(Context cxt ,int _type){
		mContext = cxt;
        Type = _type;
		// When either check fails, no request is made and no handler runs, but mContext and Type
		// are still overwritten.
		if(ExamApplication.isShowRenWu&&!ExamApplication.getAccountInfo().isTourist) {//已开启任务系统并且不是游客
			Utils.executeTask(new RenWuToast.GetUserTasks());
		}
	}

	/**
	 * Fetches the user's task lists, copies the fields of an entry whose TaskCategory equals Type
	 * into mInfo, and reports SUCCESS or FAILED through mGetUserTasksHandler.
	 */
	class GetUserTasks implements Runnable {
		@Override
		public void run() {
			String url = mContext.getString(R.string.Url_job_points_GetUserTasks);
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String response = httpDownload.getContent();
				JSONObject jsonObj = new JSONObject(response);
				int status = jsonObj.optInt("MsgCode");
				// Any other MsgCode counts as failure, including a missing one, which optInt reads
				// as 0.
				if (status == 1) {
					JSONObject datajson = jsonObj.optJSONObject("Data");
					JSONArray individualjson = datajson.optJSONArray("UserTodayTaskList");
					boolean isExit = false;
					// The daily list is searched first, and the loop stops at its first match.
					for (int i = 0; i < individualjson.length(); i++) {
						JSONObject taskobj = individualjson.getJSONObject(i);
						int Category = taskobj.optInt("TaskCategory");
						if (isExit){
							break;
						} else if (Type == Category) {
                            mInfo.TaskType  = taskobj.optInt("TaskType");
                            mInfo.TaskCategory  = taskobj.optInt("TaskCategory");
                            mInfo.TaskCategoryName   = taskobj.optString("TaskCategoryName");
                            mInfo.UserTaskStatus = taskobj.optInt("UserTaskStatus");
                            mInfo.TaskTypeName = taskobj.optString("TaskTypeName");
                            mInfo.TaskDescription = taskobj.optString("TaskDescription");
                            mInfo.TaskScore  = taskobj.optDouble("TaskScore");
                            isExit = true;
                            break;
						}
					}
					// The stimulate and general lists are still searched after a match, so a
					// matching entry in a later list overwrites mInfo. If all three lists match,
					// the general list's values remain.
					individualjson = datajson.optJSONArray("UserStimulateTaskList");
					for (int i = 0; i < individualjson.length(); i++) {
						JSONObject taskobj = individualjson.getJSONObject(i);
						int Category = taskobj.optInt("TaskCategory");
						if (Type == Category) {
                            mInfo.TaskType  = taskobj.optInt("TaskType");
                            mInfo.TaskCategory  = taskobj.optInt("TaskCategory");
                            mInfo.TaskCategoryName   = taskobj.optString("TaskCategoryName");
                            mInfo.UserTaskStatus = taskobj.optInt("UserTaskStatus");
                            mInfo.TaskTypeName = taskobj.optString("TaskTypeName");
                            mInfo.TaskDescription = taskobj.optString("TaskDescription");
                            mInfo.TaskScore  = taskobj.optDouble("TaskScore");
                            isExit = true;
                            break;
						}
					}
					individualjson = datajson.optJSONArray("UserGeneralTaskList");
					for (int i = 0; i < individualjson.length(); i++) {
						JSONObject taskobj = individualjson.getJSONObject(i);
						int Category = taskobj.optInt("TaskCategory");
						if (Type == Category) {
                            mInfo.TaskType  = taskobj.optInt("TaskType");
                            mInfo.TaskCategory  = taskobj.optInt("TaskCategory");
                            mInfo.TaskCategoryName   = taskobj.optString("TaskCategoryName");
                            mInfo.UserTaskStatus = taskobj.optInt("UserTaskStatus");
                            mInfo.TaskTypeName = taskobj.optString("TaskTypeName");
                            mInfo.TaskDescription = taskobj.optString("TaskDescription");
                            mInfo.TaskScore  = taskobj.optDouble("TaskScore");
                            isExit = true;
                            break;
						}
					}
					// isExit stays false only when no list holds the category; the resulting
					// FAILED message leads to no toast.
					if (isExit) {
						mGetUserTasksHandler.sendEmptyMessage(SUCCESS);
					} else {
						mGetUserTasksHandler.sendEmptyMessage(FAILED);
					}
				} else {
					mGetUserTasksHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				// Network and parse exceptions also end in FAILED, which the handler ignores.
				mGetUserTasksHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates this object. handleMessage runs on that thread, not on the worker thread.
	 */
	private Handler mGetUserTasksHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				// Only a task with UserTaskStatus 0 is completed and announced; any other status,
				// or a FAILED message, does nothing.
				if (mInfo.UserTaskStatus == 0){
					Utils.executeTask(new CompleteTask());
					// The toast depends only on this flag and is shown without waiting for
					// CompleteTask's result.
					if (ExamApplication.RenWuFinishTX) {
						// The score is truncated to an int: a TaskScore of 5.0 gives "+5" and 2.7
						// gives "+2".
						String show = "+" + Double.valueOf(mInfo.TaskScore).intValue();
						// Each category picks a label and a bottom offset in dp. Categories with
						// no case, such as 19, get no toast even though the task is still
						// completed.
						switch (mInfo.TaskCategory) {
							case 21:
								showToast1(mContext, "新人注册，学分", show,75);
								break;
							case 11:
								showToast1(mContext, "完成刷题任务，学分", show,70);
								break;
							case 12:
								showToast1(mContext, "完成打卡任务，学分", show,75);
								break;
							case 31:
								showToast1(mContext, "完成打卡任务，学分", show,75);
								break;
							case 32:
								showToast1(mContext, "完成打卡任务，学分", show,75);
								break;
							case 33:
								showToast1(mContext, "完成打卡任务，学分", show,75);
								break;
							case 15:
								showToast1(mContext, "完成考霸讲堂学习任务，学分", show,33);
								break;
							case 16:
								showToast1(mContext, "完成章节课学习任务，学分", show,33);
								break;
							case 13:
								showToast1(mContext, "完成学习计划任务，学分", show,75);
								break;
							case 17:
								showToast1(mContext, "完成直播学习任务，学分", show,75);
								break;
							case 18:
								showToast1(mContext, "完成考点资料阅读任务，学分", show,90);
								break;
							case 14:
								showToast1(mContext, "完成快讯阅读任务，学分", show,81);
								break;
							case 22:
								showToast1(mContext, "加入会员成功，学分", show,33);
								break;
							case 23:
								showToast1(mContext, "加入打卡，学分", show,75);
								break;
							case 24:
								showToast1(mContext, "加入学习计划，学分", show,33);
								break;
							case 25:
								showToast1(mContext, "加入闯关特训成功，学分", show,110);
								break;
							case 26:
								showToast1(mContext, "加入薄弱专练成功，学分", show,33);
								break;
							default:
								break;
						}
					}
				}
			}
		}
	};

	/**
	 * On success, posts RenWuEventBusMsg(3, 1, TaskCategory) to the default EventBus; a failure is
	 * dropped without any notice.
	 */
	private Handler mCompleteHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == SUCCESS) {
				EventBus.getDefault().post(new RenWuEventBusMsg(3,1,mInfo.TaskCategory));
			}
		}
	};
	/**
	 * Reports the task in mInfo as done by filling the CompleteTask URL template with TaskType and
	 * TaskCategory as strings. A MsgCode of 1 counts as success.
	 */
	class CompleteTask implements Runnable {
		@Override
		public void run() {
			String url = mContext.getString(R.string.Url_job_points_CompleteTask, mInfo.TaskType + "",
					mInfo.TaskCategory + "");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String response = httpDownload.getContent();
				JSONObject jsonObj = new JSONObject(response);
				int status = jsonObj.optInt("MsgCode");
				if (status == 1) {
					mCompleteHandler.sendEmptyMessage(SUCCESS);
				} else {
					mCompleteHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mCompleteHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inflates the custom layout, puts the score in common_toast_tv and the label in
	 * common_toast_tv2, and shows it as a long toast at the bottom. The bottom value goes through
	 * Utils.dip2px to become the vertical offset.
	 */
	public void showToast1(Context context,String string1, String string2,float bottom) {
		View textView = View.inflate(context, R.layout.renwu_toast_layout, null);
		Toast toast = new Toast(context); 
		toast.setGravity(Gravity.BOTTOM, 0, Utils.dip2px(context, bottom));
		toast.setView(textView);  
		TextView tv = (TextView) textView.findViewById(R.id.common_toast_tv);
		tv.setText(string2);
		TextView tv2 = (TextView) textView.findViewById(R.id.common_toast_tv2);
		tv2.setText(string1); 
		toast.setDuration(Toast.LENGTH_LONG);  
		toast.show(); 
	}

}
