/*
 * Turns a course-section JSON response into a map holding "listClassCourseInfo", "PageModelInfo"
 * and "defaultShowVedio". It returns null for empty input or a MsgCode other than "1". The map is
 * created before parsing and every exception is swallowed, so a failure mid-way returns a partly
 * filled map; for example, a missing SectionList throws on length() and returns an empty map.
 */
package com.solvito.tiku.live.vod;

import android.text.TextUtils;

import com.solvito.tiku.info.PageModelInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassCourseLiveParser {

    public final String TAG = "ClassCourseLiveParser";

    private String error;

    public String getError() {
        return error;
    }

    public HashMap<String, Object> parser(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }
        HashMap<String, Object> map = null;
        try {
            JSONObject json = new JSONObject(jsonData);
            String msgCode = json.optString("MsgCode");
            // optString turns a numeric MsgCode 1 into "1", so both the string and the number
            // pass.
            if (!"1".equals(msgCode)) {
                return map;
            }
            map = new HashMap<String, Object>();

            String domain = json.optString("Domain");
            JSONArray sectionListJA = json.optJSONArray("SectionList");
            List<ClassCourseInfo> listClassCourseInfo = new ArrayList<ClassCourseInfo>();
            // Each section gets a copy of the top-level Domain.
            for (int i = 0; i < sectionListJA.length(); i++) {
                ClassCourseInfo classCourseInfo = new ClassCourseInfo();
                classCourseInfo.setDomain(domain);
                JSONObject task = sectionListJA.getJSONObject(i);
                classCourseInfo.setBeginDate(task.optString("BeginDate"));
                classCourseInfo.setCourseName(task.optString("CourseName"));
                classCourseInfo.setEndDate(task.optString("EndDate"));
                classCourseInfo.setEvaluationNum(task.optString("EvaluationNum"));
                classCourseInfo.setStarNum(task.optLong("StarNum"));
                classCourseInfo.setIsLive(task.optBoolean("IsLive"));
                classCourseInfo.setEvaluationVal(task.optString("EvaluationVal"));
                classCourseInfo.setJoinPassword(task.optString("JoinPassword"));
                classCourseInfo.setLectureUrl(task.optString("LectureUrl"));
                classCourseInfo.setLecturePdfUrl(task.optString("LecturePdfUrl"));
                classCourseInfo.setRoomNumber(task.optString("RoomNumber"));
                classCourseInfo.setSectionId(task.optString("SectionId"));
                classCourseInfo.setSectionName(task.optString("SectionName"));
                classCourseInfo.setSectionTime(task.optString("SectionTime"));
                classCourseInfo.setSectionUrl(task.optString("SectionUrl"));
                classCourseInfo.setTeacherId(task.optString("TeacherId"));
                classCourseInfo.setTeacherName(task.optString("TeacherName"));
                classCourseInfo.setWebcastCourseId(task.optString("WebcastCourseId"));
                classCourseInfo.setVideoSize(task.optLong("VideoSize"));
                classCourseInfo.setBackRoomNumber(task.optString("BackRoomNumber"));
                classCourseInfo.setVodPassword(task.optString("VodPassword"));
                classCourseInfo.masterId = task.optInt("HeadMasterId");
                classCourseInfo.Kickout = task.optInt("Kickout");
                classCourseInfo.VodId = task.optString("VodId");
                // Key spelled "DefauleShowVideo"; any nonzero value gives true, and a missing key
                // reads as 0, giving false.
                int vod = task.optInt("DefauleShowVideo");
                if (vod == 0) {
                    classCourseInfo.setDefaultShowVedio(false);
                } else {
                    classCourseInfo.setDefaultShowVedio(true);
                }
                listClassCourseInfo.add(classCourseInfo);
            }
            // A missing Pager throws here, before anything is put, so the caller gets an empty
            // map.
            JSONObject pagerJson = json.optJSONObject("Pager");
            PageModelInfo pageModelInfo = new PageModelInfo();
            pageModelInfo.setCurrentPageIndex(pagerJson.optInt("PageIndex"));
            pageModelInfo.setTotalSum(pagerJson.optInt("TotalSum"));
            pageModelInfo.setPageCount(pagerJson.optInt("PageCount"));
            map.put("listClassCourseInfo", listClassCourseInfo);
            map.put("PageModelInfo", pageModelInfo);
            JSONObject configObj = json.optJSONObject("Config");
            // getString throws when the key is missing, leaving the list and pager in the map
            // without "defaultShowVedio"; a JSON boolean true becomes "true" and matches, any
            // other value gives false.
            String s = configObj.getString("VodDefaultShowVideo");
            if ("true".equals(s)) {
                map.put("defaultShowVedio", true);
            } else {
                map.put("defaultShowVedio", false);
            }
        } catch (Exception e) {
        }

        return map;
    }
}
