/*
 * Bean for a post being added to a topic. It holds the title, the author nickname, a summary,
 * voice and image file references with the audio length, and the user being replied to. Getters
 * and setters only store and return values, with no checks or defaults, so strings start null and
 * ints start at zero.
 */
package com.solvito.tiku.info;

public class AddPostInfo {
    private int TopicId;
    private String PostTitle;
    private String NickName;
    private int AudioLen;
    private String TopicSummary;
    private String VoiceFile;
    private String ImageFile;

    /**
     * The reply target's id is kept as a String, unlike the int TopicId.
     */
    private String ReplyUserNickName;
    private String ReplyUserId;

    public String getReplyUserNickName() {
        return ReplyUserNickName;
    }

    public void setReplyUserNickName(String replyUserNickName) {
        ReplyUserNickName = replyUserNickName;
    }

    public String getReplyUserId() {
        return ReplyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        ReplyUserId = replyUserId;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String postTitle) {
        PostTitle = postTitle;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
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

    public String getVoiceFile() {
        return VoiceFile;
    }

    public void setVoiceFile(String voiceFile) {
        VoiceFile = voiceFile;
    }

    public String getImageFile() {
        return ImageFile;
    }

    public void setImageFile(String imageFile) {
        ImageFile = imageFile;
    }

    /**
     * Builds a debug string from the seven post fields; both reply fields are left out, so they
     * never appear in this text.
     */
    @Override
    public String toString() {
        return "AddPostInfo [TopicId=" + TopicId + ", PostTitle=" + PostTitle + ", NickName=" + NickName + ", AudioLen=" + AudioLen + ", TopicSummary=" + TopicSummary + ", VoiceFile=" + VoiceFile + ", ImageFile=" + ImageFile + "]";
    }
}
