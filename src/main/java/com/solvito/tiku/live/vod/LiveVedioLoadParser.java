/*
 * Parses a server response describing a page of live-course sections into LiveVodBean objects and
 * paging info. For each section with no stored LiveVod row, it reads a saved download status and
 * path from the "livedownload" preferences and, when type is 1, inserts a new LiveVod row. parser
 * needs the two-argument constructor, because it uses both the database helper and the
 * preferences.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.LiveVodBean;
import com.solvito.tiku.util.Utils;
import com.gensee.download.VodDownLoadStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveVedioLoadParser {
	public final String TAG = "LiveVedioLoadParser"; 
	private SharedPreferences sharedPreferences;
	private DatabaseUtil baseUtil;
	private String error;

	public LiveVedioLoadParser() {

	}

	/**
	 * The Activity is used only to open the private "livedownload" preferences, which map a vodId
	 * to a saved download state.
	 */
	public LiveVedioLoadParser(DatabaseUtil util, Activity activity) {
		baseUtil = util;
		sharedPreferences = activity.getSharedPreferences("livedownload",
				Context.MODE_PRIVATE);
	}

	public String getError() {
		return error;
	}

	/**
	 * Returns null for empty input, for a MsgCode other than "1", or for a failure before the map
	 * exists. A failure after that point returns the map with neither entry put.
	 */
	public HashMap<String, Object> parser(String str, int type) {

		if (TextUtils.isEmpty(str)) {
			return null;
		}
		HashMap<String, Object> map = null;
		try {

			JSONObject jsonObject = new JSONObject(str);
			String msgcode = jsonObject.optString("MsgCode");
			if ("1".equals(msgcode)) {
				map = new HashMap<String, Object>();
				String domain = jsonObject.optString("Domain");
				JSONArray jsonArray = jsonObject.optJSONArray("SectionList");
				List<LiveVodBean> listClassCourseInfo = new ArrayList<LiveVodBean>();
				// getInt and getString throw when a key is missing, which ends the whole parse in
				// the catch below.
				for (int i = 0; i < jsonArray.length(); i++) {
					LiveVodBean bean = new LiveVodBean();
					bean.domain = domain;
					JSONObject temp = jsonArray.getJSONObject(i);
					bean.joinpwd = (temp.optString("JoinPassword"));
					bean.number = (temp.optString("BackRoomNumber"));

					bean.sectionid = temp.getInt("SectionId");
					bean.sectionname = temp.getString("SectionName");
					bean.LectureUrl = temp.getString("LectureUrl");
					bean.LecturePdfUrl = temp.getString("LecturePdfUrl");
					// VideoSize is read as megabytes, so 5 becomes 5 * 1024 * 1024 = 5242880 bytes
					// before formatting.
					bean.vediosize = Utils.blockSizeFormat(temp.optLong("VideoSize") * 1024 * 1024);

					bean.ChapterCourseId = 0;
					bean.WebcastCourseId = temp.getInt("WebcastCourseId");
					bean.CourseName = temp.getString("CourseName");
					bean.vodId = temp.optString("VodId");

					bean.parentSiteId = 0;
					bean.siteId = 0;
					bean.applicationSubjectId = ExamApplication.subjectParentId;
					if (temp.has("SubjectId"))
						bean.SubjectId = temp.getInt("SubjectId");
					if (temp.has("SubjectParentId"))
						bean.SubjectParentId = temp.getInt("SubjectParentId");

					listClassCourseInfo.add(bean);
					// Rows are looked up by BackRoomNumber, so sections already stored skip the
					// preference lookup and the insert.
					LiveVod livevod = baseUtil.queryByNumber(bean.number);
					if (livevod == null) {
						String sizes = "";
						String paths = "";
						String statues = "";
						if (sharedPreferences.contains(bean.vodId)) {
							String size_path_streats = sharedPreferences
									.getString(bean.vodId, "");
							if (!"".equals(size_path_streats)) {
								// The saved value has the form "status#&&#path". The path is kept
								// only when status equals the FINISH status.
								String[] value_sizes = size_path_streats.split("#&&#");
								String strem = value_sizes[0];
								statues = "" + Integer.parseInt(strem);// 状态
								if (Integer.parseInt(statues) == VodDownLoadStatus.FINISH.getStatus()) {
									paths = value_sizes[1];// 路径
								}
								
							}
							sharedPreferences.edit().remove(bean.vodId);

						}

						// Other type values only read state and store nothing.
						if (type == 1) {
							
							LiveVod mLivemode = new LiveVod(bean.number,
									bean.vodId,
									temp.getString("WebcastCourseId"),
									temp.getString("CourseName"), statues,
									paths,
									temp.optLong("VideoSize") * 1024 * 1024 + "",
									ExamApplication.subjectParentId);
							baseUtil.Insert(mLivemode);
							
						}
					}
				}

				// If Pager is absent, pagejson is null and the catch is reached after the list is
				// built.
				JSONObject pagejson = jsonObject.optJSONObject("Pager");
				PageModelInfo pageinfo = new PageModelInfo();
				pageinfo.setCurrentPageIndex(pagejson.optInt("PageIndex"));
				pageinfo.setTotalSum(pagejson.optInt("TotalSum"));
				pageinfo.setPageCount(pagejson.optInt("PageCount"));

				map.put("listClassCourseInfo", listClassCourseInfo);
				map.put("PageModelInfo", pageinfo);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return map;
	}
  
}
