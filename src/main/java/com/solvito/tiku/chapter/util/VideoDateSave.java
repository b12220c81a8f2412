/*
 * Uploads each stored playback position to the server as its own task through Utils.executeTask. A
 * reply with S equal to 1 deletes the local record, so later calls do not send it again. Any other
 * reply or any exception leaves the record for the next dataSave. The method returns once the
 * tasks are handed off, not when the uploads finish.
 */
package com.solvito.tiku.chapter.util;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 保存视频播放进度
 */
public class VideoDateSave {
	
	public static void dataSave() {
		List<OfflinePlayerInfo> dataOfflinePlayerList = DataOfflinePlayer.getAllDataOfflinePlayer();
		// Null means the local read failed and an empty list means nothing is stored; in both
		// cases nothing is sent.
		if (dataOfflinePlayerList == null || dataOfflinePlayerList.size() == 0) {
			Log.v("DataOfflinePlayer", "dataOfflinePlayerList-- null");
			return;
		}
		Log.v("DataOfflinePlayer", "dataOfflinePlayerList.size() = " + dataOfflinePlayerList.size());
		for (int i = 0; i < dataOfflinePlayerList.size(); i++) {
			
			// Copied into a final local so the anonymous Runnable can use it after the loop moves
			// on.
			final OfflinePlayerInfo offlinePlayerInfo = dataOfflinePlayerList.get(i);
			Utils.executeTask(new Runnable() {
				
				@Override
				public void run() {
					// Sent as a list of key/value maps; for siteId 3, course 42 and position 1200
					// that gives ChapterCourseSiteId=3, ChapterCourseId=42, LearnDurationLen=1200
					// and a fixed HistoryType=1.
					List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
					HashMap<String, String> param1 = new HashMap<String, String>();
					param1.put("key", "ChapterCourseSiteId");
					param1.put("value", offlinePlayerInfo.getSiteId()+"");

					HashMap<String, String> param2 = new HashMap<String, String>();
					param2.put("key", "ChapterCourseId");
					param2.put("value", offlinePlayerInfo.getChapterCourseId()+"");

					HashMap<String, String> param3 = new HashMap<String, String>();
					param3.put("key", "LearnDurationLen");
					param3.put("value", offlinePlayerInfo.getCurrentPosition()+"");

					HashMap<String, String> param4 = new HashMap<String, String>();
					param4.put("key", "HistoryType");
					param4.put("value", "1");

					params.add(param1);
					params.add(param2);
					params.add(param3);
					params.add(param4);
					Log.v("DataOfflinePlayer", "ChapterCourseSiteId :: "+offlinePlayerInfo.getSiteId()+",ChapterCourseId:: "+offlinePlayerInfo.getChapterCourseId()+",LearnDurationLen:: "+offlinePlayerInfo.getCurrentPosition());
					try {
						String result = HttpUtil.post(ExamApplication.getInstance().getString(R.string.url_chapterCourse_saveUserCourseHistory), params);
						JSONObject jsonObject = new JSONObject(result);
						// optInt returns 0 when "S" is missing or not a number, so such a reply
						// keeps the local record for the next call.
						if (jsonObject.optInt("S") == 1) {
							// The delete matches the current account's user together with this
							// record's site and subject, not a row id.
							DataOfflinePlayer.delOfflineData(offlinePlayerInfo);
						}
						
						Log.v("SavePlayProgress", "result::" + result);
					} catch (Exception e) {
						e.printStackTrace();
						Log.v("SavePlayProgress", "Exception ::" + e.toString());
					}
				}
			});
			
		}
	}
}
