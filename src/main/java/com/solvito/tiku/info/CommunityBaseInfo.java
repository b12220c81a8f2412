package com.solvito.tiku.info;

import java.io.Serializable;

/**
 * Serializable bean for one community post within a topic. It holds ids, title, author,
 * preformatted dates, counters, audio, flags, client details and body text. Every member is
 * private behind plain getters and setters that store and return values without validation.
 */
public class CommunityBaseInfo implements Serializable {
    /**
     * Kept at 1 so serialized posts stay readable while the fields change compatibly.
     */
    private static final long serialVersionUID = 1L;
    private int TopicId;
    private int PostId;
    private int SubjectParentId;
    private String PostTitle;
    /**
     * Dates are kept as ready-to-show strings; this class does no parsing and holds no date type.
     */
    private String DateCreateStr;
    private String DateUpdateStr;
    /**
     * PicUrl and PhotoUrl are separate fields with separate accessors, so setting one leaves the
     * other unchanged.
     */
    private String PicUrl;
    private String NickName;
    /**
     * Counters default to 0, and the setters accept any int, including negative values.
     */
    private int ApproveCount;
    private int ReplyCount;
    private int FollowCount;
    /**
     * AudioLen is a bare int with no unit recorded here, and AudioUrl is set independently of it.
     */
    private int AudioLen;
    private String AudioUrl;
    private String TopicSummary;
    /**
     * These flags are stored as ints rather than booleans, so callers compare them against
     * specific values; each defaults to 0.
     */
    private int IsEssence;
    private int IsHot;
    /**
     * These two fields start with a lowercase letter, but their accessors are still named
     * getIsApprove and getIsRecomment.
     */
    private int isApprove;
    private int isRecomment;
    private int UserId;
    /**
     * The client system and version strings describe the posting client and are only stored here.
     */
    private String ClientSystemInfo;
    private String PhotoUrl;
    private String SubjectName;
    private String ClientVersion;
    /**
     * PostDetail holds the body; TopicSummary is a separate field, and neither is derived from the
     * other.
     */
    private String PostDetail;


    public String getPostDetail() {
        return PostDetail;
    }

    public void setPostDetail(String postDetail) {
        PostDetail = postDetail;
    }

    public String getClientVersion() {
        return ClientVersion;
    }

    public void setClientVersion(String clientVersion) {
        ClientVersion = clientVersion;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getClientSystemInfo() {
        return ClientSystemInfo;
    }

    public void setClientSystemInfo(String clientSystemInfo) {
        ClientSystemInfo = clientSystemInfo;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getDateCreateStr() {
        return DateCreateStr;
    }

    public void setDateCreateStr(String dateCreateStr) {
        DateCreateStr = dateCreateStr;
    }

    public String getDateUpdateStr() {
        return DateUpdateStr;
    }

    public void setDateUpdateStr(String dateUpdateStr) {
        DateUpdateStr = dateUpdateStr;
    }

    public int getIsEssence() {
        return IsEssence;
    }

    public void setIsEssence(int isEssence) {
        IsEssence = isEssence;
    }

    public int getIsRecomment() {
        return isRecomment;
    }

    public void setIsRecomment(int isRecomment) {
        this.isRecomment = isRecomment;
    }

    public int getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(int isApprove) {
        this.isApprove = isApprove;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public int getPostId() {
        return PostId;
    }

    public void setPostId(int postId) {
        PostId = postId;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String postTitle) {
        PostTitle = postTitle;
    }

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

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public int getApproveCount() {
        return ApproveCount;
    }

    public void setApproveCount(int approveCount) {
        ApproveCount = approveCount;
    }

    public int getReplyCount() {
        return ReplyCount;
    }

    public void setReplyCount(int replyCount) {
        ReplyCount = replyCount;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int subjectParentId) {
        SubjectParentId = subjectParentId;
    }

    public int getFollowCount() {
        return FollowCount;
    }

    public void setFollowCount(int followCount) {
        FollowCount = followCount;
    }

    public int getAudioLen() {
        return AudioLen;
    }

    public void setAudioLen(int audioLen) {
        AudioLen = audioLen;
    }

    public String getTopicSummary() {
        return TopicSummary;
    }

    public void setTopicSummary(String topicSummary) {
        TopicSummary = topicSummary;
    }
}
