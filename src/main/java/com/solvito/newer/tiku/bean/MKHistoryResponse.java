/*
 * Binds Response's type argument to a list of MKItem, each holding an exam's name, ids, score,
 * flags, and begin and end times as strings. The string times are turned into numbers or display
 * text only on demand: getLongBeginDate and getLongEndDate give epoch seconds, while
 * getFormatExamTime goes through millisecond values to build a one-line range. Every conversion
 * builds a fresh SimpleDateFormat, so no formatter is shared between calls or threads, and parsing
 * uses the default time zone.
 */
package com.solvito.newer.tiku.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MKHistoryResponse extends Response<List<MKHistoryResponse.MKItem>> {

    public static class MKItem {
        private String BeginDate;
        private String EndDate;
        private String ExamName;
        private int PaperId;
        private int ExamFightID;
        private float Score;
        private boolean HadMakeUp;
        private boolean HadSubmitPager;
        private int HasVipCourse;
        private int TotalEntryCount;
        private int AnalysisGrouponId;
        private int WebcastCourseId;

        public boolean isHadSubmitPager() {
            return HadSubmitPager;
        }

        public void setHadSubmitPager(boolean hadSubmitPager) {
            HadSubmitPager = hadSubmitPager;
        }

        public boolean isHadMakeUp() {
            return HadMakeUp;
        }

        public void setHadMakeUp(boolean hadMakeUp) {
            HadMakeUp = hadMakeUp;
        }

        public float getScore() {
            return Score;
        }

        public void setScore(float score) {
            Score = score;
        }

        public int getExamFightID() {
            return ExamFightID;
        }

        public void setExamFightID(int examFightID) {
            ExamFightID = examFightID;
        }

        public int getPaperId() {
            return PaperId;
        }

        public void setPaperId(int paperId) {
            PaperId = paperId;
        }

        public int getHasVipCourse() {
            return HasVipCourse;
        }

        public void setHasVipCourse(int hasVipCourse) {
            HasVipCourse = hasVipCourse;
        }

        public int getTotalEntryCount() {
            return TotalEntryCount;
        }

        public void setTotalEntryCount(int totalEntryCount) {
            TotalEntryCount = totalEntryCount;
        }

        public int getAnalysisGrouponId() {
            return AnalysisGrouponId;
        }

        public void setAnalysisGrouponId(int analysisGrouponId) {
            AnalysisGrouponId = analysisGrouponId;
        }

        public int getWebcastCourseId() {
            return WebcastCourseId;
        }

        public void setWebcastCourseId(int webcastCourseId) {
            WebcastCourseId = webcastCourseId;
        }

        public String getBeginDate() {
            return BeginDate;
        }

        /**
         * Parses the yyyy-MM-dd'T'HH:mm:ss form and returns whole epoch seconds; integer division
         * drops milliseconds, so 1999 ms gives 1. Text after the seconds, such as a fraction, is
         * ignored by parse(String). A ParseException is printed and yields 0, and it is the only
         * exception caught.
         */
        private long formatLong(String time) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date == null ? 0 : date.getTime() / 1000;
        }

        /**
         * Same parse as formatLong, but it keeps milliseconds because java.util.Date expects them;
         * a failed parse also gives 0.
         */
        private long formatLong_(String time) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try {
                date = formatter.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return date == null ? 0 : date.getTime();
        }

        /**
         * Shows the begin time with its date and minutes and the end time with hours and minutes
         * only, joined by a hyphen: a 09:00 begin and an 11:30 end give the begin's date, then
         * 09:00-11:30. The end's date never appears, and a string that fails to parse becomes time
         * 0, formatted in the local zone.
         */
        public String getFormatExamTime() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            SimpleDateFormat format_ = new SimpleDateFormat("HH:mm");
            return format.format(new Date(formatLong_(getBeginDate()))) + "-" + format_.format(new Date(formatLong_(getEndDate())));
        }

        /**
         * Returns 0 when BeginDate does not parse, so callers comparing times see it as epoch 0.
         */
        public long getLongBeginDate() {
            return formatLong(BeginDate);
        }

        public long getLongEndDate() {
            return formatLong(EndDate);
        }

        public void setBeginDate(String beginDate) {
            BeginDate = beginDate;
        }

        public String getEndDate() {
            return EndDate;
        }

        public void setEndDate(String endDate) {
            EndDate = endDate;
        }

        public String getExamName() {
            return ExamName;
        }

        public void setExamName(String examName) {
            ExamName = examName;
        }
    }
}
