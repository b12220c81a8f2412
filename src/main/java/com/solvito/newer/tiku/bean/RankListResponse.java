/*
 * A ranking response that extends Response and carries a list of top entries, one entry for the
 * current user and a rank name. Top and User share the nested UserRankInfo shape, so one entry
 * type serves both. Each accessor only reads or writes its field: nothing sorts Top, fills in
 * ranks or checks that User appears in the list.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class RankListResponse extends Response {

    /**
     * Entries keep whatever order they were set in. The list stays null if setTop is never called.
     */
    private List<UserRankInfo> Top;
    /**
     * Held apart from Top, and nothing here links it to any entry of that list.
     */
    private UserRankInfo User;
    private String RankName;

    /**
     * Because the class is static, instances can be created without an enclosing RankListResponse.
     */
    public  static  class UserRankInfo
    {
        private int UserId;

        private String NickName;

        private int Rank;

        /**
         * Duration is kept as a String, not a number, so any arithmetic on it first needs the
         * caller to parse it.
         */
        private String  Duration;

        private float Score ;

        private int TotalCount;

        /**
         * TotalSocre is a separate float from Score, and no code here derives either one from the
         * other or from TotalCount.
         */
        private float TotalSocre;

        private String PicUrl;

        private boolean IsMakeUp;

        private boolean IsNormal;

        public int getUserId() {
            return UserId;
        }

        public void setUserId(int userId) {
            UserId = userId;
        }

        public String getNickName() {
            return NickName;
        }

        public void setNickName(String nickName) {
            NickName = nickName;
        }

        public int getRank() {
            return Rank;
        }

        public void setRank(int rank) {
            Rank = rank;
        }

        public String getDuration() {
            return Duration;
        }

        public void setDuration(String duration) {
            Duration = duration;
        }

        public float getScore() {
            return Score;
        }

        public void setScore(float score) {
            Score = score;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTotalCount(int totalCount) {
            TotalCount = totalCount;
        }

        public float getTotalSocre() {
            return TotalSocre;
        }

        public void setTotalSocre(float totalSocre) {
            TotalSocre = totalSocre;
        }

        public String getPicUrl() {
            return PicUrl;
        }

        public void setPicUrl(String picUrl) {
            PicUrl = picUrl;
        }

        /**
         * The boolean accessors drop the Is prefix (isMakeUp/setMakeUp, isNormal/setNormal) while
         * the fields keep it. Any tool that maps properties by accessor name sees the shorter
         * names.
         */
        public boolean isMakeUp() {
            return IsMakeUp;
        }

        public void setMakeUp(boolean makeUp) {
            IsMakeUp = makeUp;
        }

        public boolean isNormal() {
            return IsNormal;
        }

        public void setNormal(boolean normal) {
            IsNormal = normal;
        }
    }

    public List<UserRankInfo> getTop() {
        return Top;
    }

    public void setTop(List<UserRankInfo> top) {
        Top = top;
    }

    public UserRankInfo getUser() {
        return User;
    }

    public void setUser(UserRankInfo user) {
        User = user;
    }

    public String getRankName() {
        return RankName;
    }

    public void setRankName(String rankName) {
        RankName = rankName;
    }
}
