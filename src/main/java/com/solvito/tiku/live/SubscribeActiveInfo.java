package com.solvito.tiku.live;

import java.io.Serializable;

/**
 * 房间预约活动参数
 */
public class SubscribeActiveInfo implements Serializable {
    /** 房间预约活动ID */
    public int Id;
    /** 标题 */
    public String Title;
    /** 活动规则说明 */
    public String Rule;
    /** 房间预约活动模板图片 */
    public String TemplateImg;
    /** 课程ID */
    public int CourseId;
    /** 课程预约内容页头图 */
    public String CourseDetailImg;
    /** 课程预约内容页图文内容介绍 */
    public String CourseDetailTxt;
    /** 背景图片 */
    public String BackgroundImg;
    /** 分享图片 */
    public String ShareImage;
    /** 助力数量限制 */
    public int ZhuliCount;
    /** 直播科目父ID */
    public int SubjectParentId;
    /** 创建时间 */
    public String CreateTime;
}
