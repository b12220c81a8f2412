package app.secure;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 课程包信息，由加密文件头部中解密出的JSON解析得到
 */
public class CourseData {
    @SerializedName("course_info")
    private CourseInfo courseInfo;

    @SerializedName("course_lectures")
    private List<CourseLecture> courseLectures;

    @SerializedName("course_reses")
    private List<CourseResource> courseResources;

    @SerializedName("course_video")
    private List<PackInfo> courseVideo;

    @SerializedName("course_paras")
    private Object courseParas;

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseLectures(List<CourseLecture> courseLectures) {
        this.courseLectures = courseLectures;
    }

    public List<CourseLecture> getCourseLectures() {
        return courseLectures;
    }

    public void setCourseVideo(List<PackInfo> courseVideo) {
        this.courseVideo = courseVideo;
    }

    public List<CourseResource> getCourseResources() {
        return courseResources;
    }

    public List<PackInfo> getCourseVideo() {
        return courseVideo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public void setCourseResources(List<CourseResource> courseResources) {
        this.courseResources = courseResources;
    }

    public Object getCourseParas() {
        return courseParas;
    }

    public void setCourseParas(Object courseParas) {
        this.courseParas = courseParas;
    }

    public static class PackInfo {

        @SerializedName("pack_pos")
        private long packPos; // 起始位置
        @SerializedName("pack_size")
        private long packSize; // 课件数据长度
        @SerializedName("pack_md5")
        private String packMd5; // 课件md5

        public void setPackPos(long packPos) {
            this.packPos = packPos;
        }

        public long getPackPos() {
            return packPos;
        }

        public long getPackSize() {
            return packSize;
        }

        public String getPackMd5() {
            return packMd5;
        }

        public void setPackSize(long packSize) {
            this.packSize = packSize;
        }

        public void setPackMd5(String packMd5) {
            this.packMd5 = packMd5;
        }
    }

    public static class CourseInfo {
        @SerializedName("course_id")
        private Integer courseId;               // 课程ID
        @SerializedName("course_name")
        private String courseName;             // 课程名称
        @SerializedName("course_abs")
        private String courseAbs;              // 课程简介
        @SerializedName("teacher")
        private String teacher;                 // 老师姓名
        @SerializedName("start_time")
        private long startTime;
        @SerializedName("end_time")
        private long endTime;
        @SerializedName("use_days")
        private Integer useDays;
        @SerializedName("thumbnail")
        private String thumbnail;
        @SerializedName("layout")
        private Integer layout;

        public void setCourseId(Integer courseId) {
            this.courseId = courseId;
        }

        public Integer getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public long getEndTime() {
            return endTime;
        }

        public Integer getLayout() {
            return layout;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getTeacher() {
            return teacher;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public Integer getUseDays() {
            return useDays;
        }

        public String getCourseAbs() {
            return courseAbs;
        }

        public void setCourseName(String courseName) {
            this.courseName = courseName;
        }

        public void setTeacher(String teacher) {
            this.teacher = teacher;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setCourseAbs(String courseAbs) {
            this.courseAbs = courseAbs;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setUseDays(Integer useDays) {
            this.useDays = useDays;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setLayout(Integer layout) {
            this.layout = layout;
        }
    }

    public static class CourseLecture {
        @SerializedName("pack_pos")
        private long packPos; // 起始位置
        @SerializedName("pack_size")
        private long packSize; // 课件数据长度
        @SerializedName("pack_md5")
        private String packMd5; // 课件md5
        @SerializedName("lec_name")
        private String lecName;               // 讲义名称
        @SerializedName("lec_attach")
        private List<String> lecAttach;         // 附加讲义名
        @SerializedName("ware_file_type")
        private String wareFileType;            // 课件类型

        public void setPackPos(long packPos) {
            this.packPos = packPos;
        }

        public void setPackSize(long packSize) {
            this.packSize = packSize;
        }

        public String getPackMd5() {
            return packMd5;
        }

        public long getPackPos() {
            return packPos;
        }

        public long getPackSize() {
            return packSize;
        }

        public String getWareFileType() {
            return wareFileType;
        }

        public void setLecName(String lecName) {
            this.lecName = lecName;
        }

        public void setPackMd5(String packMd5) {
            this.packMd5 = packMd5;
        }

        public void setWareFileType(String wareFileType) {
            this.wareFileType = wareFileType;
        }

        public List<String> getLecAttach() {
            return lecAttach;
        }

        public String getLecName() {
            return lecName;
        }

        public void setLecAttach(List<String> lecAttach) {
            this.lecAttach = lecAttach;
        }
    }

    public static class CourseResource {
        @SerializedName("res_name")
        private String resName;                 // 资源名称
        @SerializedName("pack_pos")
        private long packPos; // 起始位置
        @SerializedName("pack_size")
        private long packSize; // 课件数据长度
        @SerializedName("pack_md5")
        private String packMd5; // 课件md5
        @SerializedName("subdir")
        private String subdir;                  // 子目录

        public String getPackMd5() {
            return packMd5;
        }

        public void setResName(String resName) {
            this.resName = resName;
        }

        public void setSubdir(String subdir) {
            this.subdir = subdir;
        }

        public String getResName() {
            return resName;
        }

        public String getSubdir() {
            return subdir;
        }

        public void setPackMd5(String packMd5) {
            this.packMd5 = packMd5;
        }

        public long getPackPos() {
            return packPos;
        }

        public long getPackSize() {
            return packSize;
        }

        public void setPackPos(long packPos) {
            this.packPos = packPos;
        }

        public void setPackSize(long packSize) {
            this.packSize = packSize;
        }
    }
}
