package com.solvito.newer.tiku.bean;

import com.solvito.tiku.info.EvaluationInfo;

/**
 * One review of a paper (the server's EvaluationInfo fields), read through getters.
 */
public class Evaluation extends EvaluationInfo {

    public String getUserName() {
        return UserName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public float getStars() {
        return (float) Stars;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateDate() {
        return CreateDate;
    }
}
