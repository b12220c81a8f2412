/*
 * Builds DownloadInfo entries for a course's video list when S is 1, one per VipVideoList element,
 * tagging each with the course name and webcast id from the top level. It returns null when S is
 * not 1 or the body cannot be parsed.
 */
package com.solvito.tiku.json;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipVideoDownLoadParser {

	public static List<DownloadInfo> ParserVipVideoList(String str,
			boolean isDownloadVideo) {
		List<DownloadInfo> videolist = null;
		DownloadInfo download = null;
		JSONArray array;
		try {
			Log.v("VipVideoDownload", "content = " + str);
			JSONObject obj = new JSONObject(str);
			int s = obj.optInt("S");
			// Any exception after this point, such as a missing VipVideoList or a null element, is
			// caught below, and the list built so far is returned.
			if (s == 1) {
				array = obj.optJSONArray("VipVideoList");
				String courseName = obj.optString("WebcastCourseName");
				int webcastCourseId = obj.optInt("WebcastCourseId");
				videolist = new ArrayList<DownloadInfo>();
				for (int x = 0; x < array.length(); x++) {
					download = new DownloadInfo();
					JSONObject chapterItem = array.optJSONObject(x);
					download.setVideoId(chapterItem.optString("VideoId"));
					download.setChapterCourseId(0);
					download.setName(chapterItem.optString("SectionName"));
					// True takes VideoSize as the entry size, false takes LectureSize.
					if (isDownloadVideo) {
						download.setChapterSize(chapterItem
								.optLong("VideoSize"));
					} else {
						download.setChapterSize(chapterItem
								.optLong("LectureSize"));
					}
					download.setHandoutId(chapterItem.optInt("SectionId"));
					download.setHandoutURL(chapterItem
							.optString("LectureUrl"));
					download.setPdfUrl(chapterItem
							.optString("LecturePdfUrl"));
					download.hasLecture = chapterItem.optInt("hasLecture");
					download.setCourseName(courseName);
					// Site ids are fixed at 0 and subject id at -2 for every entry; only the
					// course name, webcast id and the application's subjectParentId come from
					// outside the element.
					download.setSiteId(0);
					download.setParentSiteId(0);
					download.setSubjectId(-2);
					download.setWebcastCourseId(webcastCourseId);
					download.setApplicationSubjectId(ExamApplication.subjectParentId);
					videolist.add(download);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return videolist;
	}
}
