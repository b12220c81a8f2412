/*
 * Holds one downloadable item's identifiers, display data and download state (status, progress,
 * progressText, chapterSize). It can be stored through Serializable or passed between components
 * through Parcel. writeToParcel and CREATOR.createFromParcel must keep the same field order, since
 * the parcel carries no field names. getStatusInfo turns the numeric status into the label shown
 * to the user. handoutId is kept as an int but is also exposed as a string, which the download
 * service uses as its lookup key.
 */
package com.solvito.tiku.chapter.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载信息对象类
 */
public class DownloadInfo implements Parcelable, Serializable {
    /**
     * Fixed so that records written by Serializable keep loading while the class changes
     * compatibly.
     */
    private static final long serialVersionUID = 1L;
    private String videoId;
    private int progress; //下载进度
    /**
     * One of 100, 200, 300 or 400; getStatusInfo labels any other value, including the default 0,
     * as failed.
     */
    private int status; //下载状态
    private boolean selectState = false;
    private boolean IsCurrent;
    private int itemPosition;
    private int id;
    private String name;
    private int chapterCourseId; //课程Id
    private int handoutId; //课件id
    private String handoutURL; //课件地址
    private String pdfUrl;
    private int siteId;
    /**
     * The service passes a long size to setChapterSize, which widens it to float; past 2^24 values
     * round, e.g. 16777217 is stored as 16777216.
     */
    private float chapterSize;
    private String progressText;
    private long createTime;
    private int chapterSiteId = 0;
    private int examSiteId = 0;
    /**
     * Raw lists created once and never replaced; their setters append, so each instance keeps its
     * own non-null list.
     */
    private List chapterSiteName = new ArrayList();
    private List examSiteNameArr = new ArrayList();
    private int parentSiteId;
    private int subjectId;
    private int isBuyChapter = 0;
    private int chapterBuyId = 0;

    /**
     * Public and defaulted; hasLecture is not written to the parcel, so a parcelled copy comes
     * back with -1.
     */
    public String TeacherName = "";
    public int hasLecture = -1;
    private int PaperId = 0;
    private int TaskLevelNo = 0;

    private int IsLockVideo;
    private int IsLockLecture;
    private String CourseName;
    private int WebcastCourseId;
    private int applicationSubjectId;

    public long getCreateTime() {
        return createTime;
    }

    private String HqVideoUrl;

    public String getHqVideoUrl() {
        return HqVideoUrl;
    }

    public void setHqVideoUrl(String hqVideoUrl) {
        HqVideoUrl = hqVideoUrl;
    }

    private String HqLocalPath;

    public String getHqLocalPath() {
        return HqLocalPath;
    }

    public void setHqLocalPath(String hqLocalPath) {
        HqLocalPath = hqLocalPath;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public DownloadInfo() {
    }

    /**
     * Fields it does not set keep their defaults, so status is 0: getStatusInfo shows failed, and
     * the service's queue scan, which wants 100, skips it until the status is set.
     */
    public DownloadInfo(String videoId, int chapterCourseId, int handoutId, String handoutURL, String name, int siteId, int parentSiteId, int subjectId) {
        this.videoId = videoId;
        this.chapterCourseId = chapterCourseId;
        this.handoutId = handoutId;
        this.handoutURL = handoutURL;
        this.name = name;
        this.siteId = siteId;
        this.parentSiteId = parentSiteId;
        this.subjectId = subjectId;
    }

    /**
     * Same as the previous constructor, plus the stored size.
     */
    public DownloadInfo(String videoId, int chapterCourseId, int handoutId, String handoutURL, String name, int siteId, int parentSiteId, int subjectId, float chapterSize) {
        this.videoId = videoId;
        this.chapterCourseId = chapterCourseId;
        this.handoutId = handoutId;
        this.handoutURL = handoutURL;
        this.name = name;
        this.siteId = siteId;
        this.parentSiteId = parentSiteId;
        this.subjectId = subjectId;
        this.chapterSize = chapterSize;
    }

    /**
     * Also restores progress, progressText, status and createTime, so a saved record can be
     * rebuilt in its exact download state.
     */
    public DownloadInfo(String videoId, int progress, String progressText, int status, String name, int chapterCourseId, int handoutId, String handoutURL, int siteId, float chapterSize, int parentSiteId, int subjectId, long createTime) {
        this.videoId = videoId;
        this.progress = progress;
        this.progressText = progressText;
        this.status = status;
        this.createTime = createTime;
        this.name = name;
        this.chapterCourseId = chapterCourseId;
        this.handoutId = handoutId;
        this.handoutURL = handoutURL;
        this.siteId = siteId;
        this.chapterSize = chapterSize;
        this.parentSiteId = parentSiteId;
        this.subjectId = subjectId;
    }

    /**
     * Adds CourseName, WebcastCourseId and applicationSubjectId to the full constructor's fields.
     */
    public DownloadInfo(String videoId, int progress, String progressText, int status, String name, int chapterCourseId, int handoutId, String handoutURL, int siteId, float chapterSize, int parentSiteId, int subjectId, long createTime, String CourseName, int WebcastCourseId, int applicationSubjectId) {
        this.videoId = videoId;
        this.progress = progress;
        this.progressText = progressText;
        this.status = status;
        this.createTime = createTime;
        this.name = name;
        this.chapterCourseId = chapterCourseId;
        this.handoutId = handoutId;
        this.handoutURL = handoutURL;
        this.siteId = siteId;
        this.chapterSize = chapterSize;
        this.parentSiteId = parentSiteId;
        this.subjectId = subjectId;
        this.CourseName = CourseName;
        this.WebcastCourseId = WebcastCourseId;
        this.applicationSubjectId = applicationSubjectId;
    }


    public void setApplicationSubjectId(int kemuId) {
        this.applicationSubjectId = kemuId;
    }

    public int getApplicationSubjectId() {
        return applicationSubjectId;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public int getWebcastCourseId() {
        return WebcastCourseId;
    }

    public void setWebcastCourseId(int webcastCourseId) {
        WebcastCourseId = webcastCourseId;
    }

    public void setIsLockVideo(int isLockVideo) {
        IsLockVideo = isLockVideo;
    }

    public int getIsLockVideo() {
        return IsLockVideo;
    }

    public void setIsLockLecture(int isLockLecture) {
        IsLockLecture = isLockLecture;
    }

    public int getIsLockLecture() {
        return IsLockLecture;
    }

    public int getParentSiteId() {
        return parentSiteId;
    }

    public void setParentSiteId(int parentSiteId) {
        this.parentSiteId = parentSiteId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public float getChapterSize() {
        return chapterSize;
    }

    public void setChapterSize(float chapterSize) {
        this.chapterSize = chapterSize;
    }

    /**
     * Returns the decimal text of the int, e.g. 42 gives "42"; the service uses this string as the
     * DataSetHandout key and to name the target file.
     */
    public String getHandoutId() {
        return handoutId + "";
    }

    public int getIntHandoutId() {
        return handoutId;
    }

    public void setHandoutId(int handoutId) {
        this.handoutId = handoutId;
    }

    public String getHandoutURL() {
        return handoutURL;
    }

    public void setHandoutURL(String handoutURL) {
        this.handoutURL = handoutURL;
    }

    public void setPdfUrl(String url) {
        this.pdfUrl = url;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public int getId() {
        return id;
    }

    public int getChapterCourseId() {
        return chapterCourseId;
    }

    public void setChapterCourseId(int chapterCourseId) {
        this.chapterCourseId = chapterCourseId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setIsCurrent(boolean flag) {
        this.IsCurrent = flag;
    }

    public boolean getIsCurrent() {
        return this.IsCurrent;
    }

    /**
     * Fills in the default "0M / 0M" on first read and stores it, so the field stays non-null
     * afterwards; writeToParcel then sends the default rather than null. The service later writes
     * texts in K units through setProgressText.
     */
    public String getProgressText() {
        if (progressText == null) {
            progressText = "0M" + " / " + "0M";
        }
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    /**
     * The default branch covers every code other than the four listed, so an unset record reads as
     * failed.
     */
    public String getStatusInfo() {
        String statusInfo = "";
        switch (getStatus()) {
            case 100:
                statusInfo = "等待中";
                break;
            case 200:
                statusInfo = "下载中";
                break;
            case 300:
                statusInfo = "已暂停";
                break;
            case 400:
                statusInfo = "已下载";
                break;
            default:
                statusInfo = "下载失败";
        }
        return statusInfo;
    }

    public boolean isSelectState() {
        return selectState;
    }

    public void setSelectState(boolean selectState) {
        this.selectState = selectState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChapterSiteId(int chapterSiteId) {
        this.chapterSiteId = chapterSiteId;
    }

    public int getChapterSiteId() {
        return chapterSiteId;
    }

    public int getExamSiteId() {
        return examSiteId;
    }

    public void setExamSiteId(int examSiteId) {
        this.examSiteId = examSiteId;
    }

    /**
     * Returns the live list, so changes made by callers show up in this object and in what
     * writeToParcel sends.
     */
    public List<String> getChapterSiteName() {
        return chapterSiteName;
    }

    /**
     * Appends rather than replaces: calling it twice with the same names stores them twice, and a
     * null argument makes addAll throw NullPointerException.
     */
    public void setChapterSiteName(List<String> chapterSiteName) {
        this.chapterSiteName.addAll(chapterSiteName);
    }

    public List<String> getExamSiteNameArr() {
        return examSiteNameArr;
    }

    /**
     * Appends in the same way as setChapterSiteName.
     */
    public void setExamSiteNameArr(List<String> examSiteNameArr) {
        this.examSiteNameArr.addAll(examSiteNameArr);
    }

    public void setIsBuyChapter(int isBuy) {
        this.isBuyChapter = isBuy;
    }

    public int getIsBuyChapter() {
        return this.isBuyChapter;
    }

    public void setChapterBuyId(int buyId) {
        this.chapterBuyId = buyId;
    }

    public int getChapterBuyId() {
        return this.chapterBuyId;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public void setPaperId(int paperId) {
        PaperId = paperId;
    }

    public int getPaperId() {
        return PaperId;
    }

    public void setTaskLevelNo(int taskLevelNo) {
        TaskLevelNo = taskLevelNo;
    }

    public int getTaskLevelNo() {
        return TaskLevelNo;
    }

    /**
     * Starts from the no-arg constructor and reads in write order. Fields that are never written
     * (id, itemPosition, selectState, IsCurrent, hasLecture, HqLocalPath) come back as their
     * defaults.
     */
    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setVideoId(source.readString());
            downloadInfo.setProgress(source.readInt());
            downloadInfo.setProgressText(source.readString());
            downloadInfo.setStatus(source.readInt());
            downloadInfo.setSiteId(source.readInt());
            downloadInfo.setName(source.readString());
            downloadInfo.setChapterCourseId(source.readInt());
            downloadInfo.setHandoutId(source.readInt());
            downloadInfo.setChapterSize(source.readFloat());
            downloadInfo.setHandoutURL(source.readString());
            downloadInfo.setPdfUrl(source.readString());
            downloadInfo.setParentSiteId(source.readInt());
            downloadInfo.setSubjectId(source.readInt());
            downloadInfo.setCreateTime(source.readLong());
            downloadInfo.setChapterSiteId(source.readInt());
            downloadInfo.setExamSiteId(source.readInt());
            // Both lists are read with the class loader of List, and the setters append the result
            // to the new object's empty lists.
            downloadInfo.setChapterSiteName(source.readArrayList(List.class.getClassLoader()));
            downloadInfo.setExamSiteNameArr(source.readArrayList(List.class.getClassLoader()));
            downloadInfo.setIsBuyChapter(source.readInt());
            downloadInfo.setChapterBuyId(source.readInt());
            downloadInfo.setTeacherName(source.readString());
            downloadInfo.setIsLockVideo(source.readInt());
            downloadInfo.setIsLockLecture(source.readInt());
            downloadInfo.setCourseName(source.readString());
            downloadInfo.setWebcastCourseId(source.readInt());
            downloadInfo.setApplicationSubjectId(source.readInt());
            downloadInfo.setPaperId(source.readInt());
            downloadInfo.setTaskLevelNo(source.readInt());
            downloadInfo.setHqVideoUrl(source.readString());
            return downloadInfo;
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * No flags are reported because nothing written to the parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must sit at the same position as its read in createFromParcel; adding or
     * reordering a field means changing both, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoId);//1
        dest.writeInt(progress);//2
        dest.writeString(progressText);//3
        dest.writeInt(status);//4
        dest.writeInt(siteId);//5
        dest.writeString(name);//6
        dest.writeInt(chapterCourseId);//7
        dest.writeInt(handoutId);//8
        dest.writeFloat(chapterSize);//9
        dest.writeString(handoutURL);//10
        dest.writeString(pdfUrl);//11
        dest.writeInt(parentSiteId);//12
        dest.writeInt(subjectId);//13
        // The numbered markers stop after the thirteenth write, but the remaining fields keep the
        // same one-to-one ordering.
        dest.writeLong(createTime);
        dest.writeInt(chapterSiteId);
        dest.writeInt(examSiteId);
        dest.writeList(chapterSiteName);
        dest.writeList(examSiteNameArr);
        dest.writeInt(isBuyChapter);
        dest.writeInt(chapterBuyId);
        dest.writeString(TeacherName);
        dest.writeInt(IsLockVideo);
        dest.writeInt(IsLockLecture);
        dest.writeString(CourseName);
        dest.writeInt(WebcastCourseId);
        dest.writeInt(applicationSubjectId);
        dest.writeInt(PaperId);
        dest.writeInt(TaskLevelNo);
        // Written last and read last; HqLocalPath is not sent.
        dest.writeString(HqVideoUrl);
    }


}
