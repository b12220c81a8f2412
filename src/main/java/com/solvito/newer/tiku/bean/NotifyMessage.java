/*
 * Holds one notice record: ids, names, display limits, a creation time string, an active flag, a
 * MinApp id and flag, plus counters kept locally. Every field is read and written through plain
 * accessors with no checks, so limits such as DisplayMaxCount and DisplayInterval are stored as
 * given and any enforcement happens in callers. toString joins nearly every field into one line
 * for logging.
 */
package com.solvito.newer.tiku.bean;

public class NotifyMessage {

    private int Id;
    private int SubjectParentId;
    private String SubjectParentName;
    private String NoticeTypeName;
    private String NoticeName;
    private String NoticeTitle;
    private String MsgName;
    private int NoticeType;
    private int NoticeId;
    private int DisplayMaxCount;
    private int DisplayInterval;
    private String CreateTime;
    private String Creator;
    private boolean State;
    private boolean lastLaunchClick;//上一次点击 用户是否点击了立即查看
    /**
     * localTapCount, like lastLaunchClick, starts lower-case unlike the capitalised fields around
     * it, and holds 0 until it is set.
     */
    private int localTapCount;

    private int MinAppNoticeId;
    private boolean JumpMinApp;
    /**
     * No access modifier, so classes in the same package can read or write weChat directly,
     * bypassing the accessors.
     */
    String weChat;

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int subjectParentId) {
        SubjectParentId = subjectParentId;
    }

    public String getSubjectParentName() {
        return SubjectParentName;
    }

    public void setSubjectParentName(String subjectParentName) {
        SubjectParentName = subjectParentName;
    }

    public String getNoticeTypeName() {
        return NoticeTypeName;
    }

    public void setNoticeTypeName(String noticeTypeName) {
        NoticeTypeName = noticeTypeName;
    }

    public String getNoticeName() {
        return NoticeName;
    }

    public void setNoticeName(String noticeName) {
        NoticeName = noticeName;
    }

    public String getMsgName() {
        return MsgName;
    }

    public void setMsgName(String msgName) {
        MsgName = msgName;
    }

    public int getNoticeType() {
        return NoticeType;
    }

    public void setNoticeType(int noticeType) {
        NoticeType = noticeType;
    }

    public int getNoticeId() {
        return NoticeId;
    }

    public void setNoticeId(int noticeId) {
        NoticeId = noticeId;
    }

    /**
     * An int that is 0 when never set; no minimum or maximum is enforced here.
     */
    public int getDisplayMaxCount() {
        return DisplayMaxCount;
    }

    public void setDisplayMaxCount(int displayMaxCount) {
        DisplayMaxCount = displayMaxCount;
    }

    public int getDisplayInterval() {
        return DisplayInterval;
    }

    public void setDisplayInterval(int displayInterval) {
        DisplayInterval = displayInterval;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreator() {
        return Creator;
    }

    public void setCreator(String creator) {
        Creator = creator;
    }

    /**
     * State is false until it is set.
     */
    public boolean isState() {
        return State;
    }

    public void setState(boolean state) {
        State = state;
    }

    public int getLocalTapCount() {
        return localTapCount;
    }

    public void setLocalTapCount(int localTapCount) {
        this.localTapCount = localTapCount;
    }

    public boolean isLastLaunchClick() {
        return lastLaunchClick;
    }

    public void setLastLaunchClick(boolean lastLaunchClick) {
        this.lastLaunchClick = lastLaunchClick;
    }

    public int getMinAppNoticeId() {
        return MinAppNoticeId;
    }

    public void setMinAppNoticeId(int minAppNoticeId) {
        MinAppNoticeId = minAppNoticeId;
    }

    public void setJumpMinApp(boolean jumpMinApp) {
        JumpMinApp = jumpMinApp;
    }

    /**
     * Reads the boolean through a get prefix, unlike isState and isLastLaunchClick.
     */
    public boolean getJumpMinApp() {
        return JumpMinApp;
    }

    public String getNoticeTitle() {
        return NoticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        NoticeTitle = noticeTitle;
    }

    /**
     * Lists every field except weChat, in declaration order but with NoticeTitle moved to the end.
     * Strings other than NoticeTitle are wrapped in single quotes, and a null prints as null. A
     * default instance therefore begins NotifyMessage{Id=0, SubjectParentId=0,
     * SubjectParentName='null', and so on.
     */
    @Override
    public String toString() {
        return "NotifyMessage{" +
                "Id=" + Id +
                ", SubjectParentId=" + SubjectParentId +
                ", SubjectParentName='" + SubjectParentName + '\'' +
                ", NoticeTypeName='" + NoticeTypeName + '\'' +
                ", NoticeName='" + NoticeName + '\'' +
                ", MsgName='" + MsgName + '\'' +
                ", NoticeType=" + NoticeType +
                ", NoticeId=" + NoticeId +
                ", DisplayMaxCount=" + DisplayMaxCount +
                ", DisplayInterval=" + DisplayInterval +
                ", CreateTime='" + CreateTime + '\'' +
                ", Creator='" + Creator + '\'' +
                ", State=" + State +
                ", lastLaunchClick=" + lastLaunchClick +
                ", localTapCount=" + localTapCount +
                ", MinAppNoticeId=" + MinAppNoticeId +
                ", JumpMinApp=" + JumpMinApp +
                ", NoticeTitle=" + NoticeTitle +
                '}';
    }
}
