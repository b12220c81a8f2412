/*
 * Carries one live course's listing, sale and purchase details as a Serializable value, so it can
 * be passed whole between components that serialize it. Some fields are public and read or written
 * directly, others are private behind getters and setters, and TeacherId has both. Setters assign
 * without checks, except setCollectionLowestPrice, which converts its argument. toString joins
 * every instance field except TeacherId and weChat into one line.
 */
package com.solvito.tiku.live.vod;

import java.io.Serializable;
import java.util.List;

/**
 * 所有直播课程信息类
 */
public class AllLiveVodInfo implements Serializable {
    /**
     * Fixed so instances serialized before a compatible field change still deserialize instead of
     * failing on a recomputed class UID.
     */
    private static final long serialVersionUID = 1L;
    private String CourseName;//课程名
    private String Teachers;//老师
    private String CoursePrice;//报名价格
    /**
     * Boxed, so it stays null until setCollectionLowestPrice runs; unboxing a null result of
     * getCollectionLowestPrice throws NullPointerException.
     */
    private Float CollectionLowestPrice;
    private String BeginCourseDateStr;//开课时间
    private int BuyState;
    private String EndCourseDateStr;//结课时间
    private String EndSaleDateStr;//结束报名时间
    private String BuyInfo;
    private String SaleInfo;
    public String playTime;
    /**
     * Public int count, kept alongside the text form in CourseQuantityStr; nothing here keeps the
     * two in step.
     */
    public int CourseQuantity;//课次总数量
    private String CourseQuantityStr;//总课时数
    private int IsBuy;
    private String WebcastCourseId;//课程ID
    private int IsRecommend;//是否为推荐课程
    /**
     * Serializing this object succeeds only if the list implementation and each TeacheMsgInfo in
     * it are serializable.
     */
    private List<TeacheMsgInfo> TeacheMsgInfoList;
    private String BuyInfoColor;
    private String EndSaleDateStrColor;
    /**
     * Unlike the int flags below, this one is a boolean, so it prints as true or false in
     * toString.
     */
    public boolean HasExpress;//是否有特速专享服务
    public int HasCourseBook;//该课程领取方式(包含下载课件)
    public int HasAgreement;//是否支持协议
    public int ShowPractice;//是否支持智能刷题
    public int supportBaidu;//是否支持百度贷
    public int MaxPeriod;//分期数
    public float PeriodMoney;//分期金额
    public int isTaoCan;//是否为套餐
    public String TaoCanName;//套餐名称
    public int PackageType;//是否是组合
    public int hasVideo;//是否有课程
    public int IsShowCollectBuyCount;// 是否显示数量
    public int IsSelected;// 是否选中
    public int IsPublic;//是否公开
    public int packageId;//套餐id

    public String ShortName;//科目名
    public String AgreementTitle;//协议名
    public String AgreementUrl;//协议的地址
    public int CourseBookPrice;//课件价格
    public String CourseNameExt;//课程标签信息
    public int HeadMasterId;//班主任ID
    /**
     * Starts as "" rather than null, so toString shows OrderNo='' before any order is set, while
     * every other String field starts null.
     */
    public String OrderNo = "";//订单号

    /**
     * Initialised to 0 explicitly, the same as the int default, so a fresh object reports 0 for
     * this limit.
     */
    public int CheckCourseCountLimit = 0;//课堂是否限制最多报名课堂数量

    public int QQOrWeChat;//QQ或微信校验
    public int HasPreferential;//是否有优惠码
    /**
     * Typed double, while PeriodMoney is float and CollectionLowestPrice is Float, so amounts here
     * come in three numeric types.
     */
    public double PreferentialPrice;//优惠码的优惠价格

    public int TeacherId;//老师id

    /**
     * Same field as the public TeacherId, so reading it either way gives the same value.
     */
    public int getTeacherId() {
        return TeacherId;
    }

    public void setTeacherId(int teacherId) {
        TeacherId = teacherId;
    }

    public String getBuyInfoColor() {
        return BuyInfoColor;
    }

    public void setBuyInfoColor(String buyInfoColor) {
        BuyInfoColor = buyInfoColor;
    }


    public String getEndSaleDateStrColor() {
        return EndSaleDateStrColor;
    }

    public void setEndSaleDateStrColor(String endSaleDateStrColor) {
        EndSaleDateStrColor = endSaleDateStrColor;
    }

    public List<TeacheMsgInfo> getTeacheMsgInfoList() {
        return TeacheMsgInfoList;
    }

    public void setTeacheMsgInfoList(List<TeacheMsgInfo> teacheMsgInfoList) {
        TeacheMsgInfoList = teacheMsgInfoList;
    }

    public int getIsRecommend() {
        return IsRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        IsRecommend = isRecommend;
    }

    public String getWebcastCourseId() {
        return WebcastCourseId;
    }

    public void setWebcastCourseId(String webcastCourseId) {
        WebcastCourseId = webcastCourseId;
    }

    public int getIsBuy() {
        return IsBuy;
    }

    public void setIsBuy(int isBuy) {
        IsBuy = isBuy;
    }

    public String getCourseName() {
        return CourseName;
    }

    /**
     * Package-private and declared among the methods; it has no initialiser and is not included in
     * toString.
     */
    String weChat;

    /**
     * Returns null until setWeChat is called.
     */
    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    public void setCourseName(String courseName) {
        CourseName = courseName;
    }

    public String getTeachers() {
        return Teachers;
    }

    public void setTeachers(String teachers) {
        Teachers = teachers;
    }

    public String getCoursePrice() {
        return CoursePrice;
    }

    public void setCoursePrice(String coursePrice) {
        CoursePrice = coursePrice;
    }

    /**
     * Returns the stored boxed value, or null if it was never set.
     */
    public Float getCollectionLowestPrice() {
        return CollectionLowestPrice;
    }

    /**
     * Accepts a Double but stores a Float by parsing its text: 19.9 becomes 19.9f, a value above
     * Float's range such as 1e40 becomes Infinity, and a null argument throws NullPointerException
     * from toString.
     */
    public void setCollectionLowestPrice(Double collectionLowestPrice) {
        CollectionLowestPrice = Float.parseFloat(collectionLowestPrice.toString());
    }

    public String getBeginCourseDateStr() {
        return BeginCourseDateStr;
    }

    public void setBeginCourseDateStr(String beginCourseDateStr) {
        BeginCourseDateStr = beginCourseDateStr;
    }

    public int getBuyState() {
        return BuyState;
    }

    public void setBuyState(int buyState) {
        BuyState = buyState;
    }

    public String getEndCourseDateStr() {
        return EndCourseDateStr;
    }

    public void setEndCourseDateStr(String endCourseDateStr) {
        EndCourseDateStr = endCourseDateStr;
    }

    public String getEndSaleDateStr() {
        return EndSaleDateStr;
    }

    public void setEndSaleDateStr(String endSaleDateStr) {
        EndSaleDateStr = endSaleDateStr;
    }

    public String getBuyInfo() {
        return BuyInfo;
    }

    public void setBuyInfo(String buyInfo) {
        BuyInfo = buyInfo;
    }

    public String getSaleInfo() {
        return SaleInfo;
    }

    public void setSaleInfo(String saleInfo) {
        SaleInfo = saleInfo;
    }


    public String getCourseQuantityStr() {
        return CourseQuantityStr;
    }

    public void setCourseQuantityStr(String courseQuantityStr) {
        CourseQuantityStr = courseQuantityStr;
    }


    /**
     * Builds one line of name=value pairs. String fields are quoted, so an unset one prints as
     * 'null', and the teacher list uses the List's own toString of its elements.
     */
    @Override
    public String toString() {
        return "AllLiveVodInfo{" +
                "CourseName='" + CourseName + '\'' +
                ", Teachers='" + Teachers + '\'' +
                ", CoursePrice='" + CoursePrice + '\'' +
                ", CollectionLowestPrice=" + CollectionLowestPrice +
                ", BeginCourseDateStr='" + BeginCourseDateStr + '\'' +
                ", BuyState=" + BuyState +
                ", EndCourseDateStr='" + EndCourseDateStr + '\'' +
                ", EndSaleDateStr='" + EndSaleDateStr + '\'' +
                ", BuyInfo='" + BuyInfo + '\'' +
                ", SaleInfo='" + SaleInfo + '\'' +
                ", CourseQuantity=" + CourseQuantity +
                ", CourseQuantityStr='" + CourseQuantityStr + '\'' +
                ", IsBuy=" + IsBuy +
                ", WebcastCourseId='" + WebcastCourseId + '\'' +
                ", IsRecommend=" + IsRecommend +
                ", TeacheMsgInfoList=" + TeacheMsgInfoList +
                ", BuyInfoColor='" + BuyInfoColor + '\'' +
                ", EndSaleDateStrColor='" + EndSaleDateStrColor + '\'' +
                ", HasCourseBook=" + HasCourseBook +
                ", HasAgreement=" + HasAgreement +
                ", AgreementTitle='" + AgreementTitle + '\'' +
                ", AgreementUrl='" + AgreementUrl + '\'' +
                ", CourseBookPrice=" + CourseBookPrice +
                ", CourseNameExt='" + CourseNameExt + '\'' +
                ", HeadMasterId=" + HeadMasterId +
                ", OrderNo='" + OrderNo + '\'' +
                ", HasExpress=" + HasExpress +
                ", ShowPractice=" + ShowPractice +
                ", supportBaidu=" + supportBaidu +
                ", MaxPeriod=" + MaxPeriod +
                ", PeriodMoney=" + PeriodMoney +
                ", isTaoCan=" + isTaoCan +
                ", TaoCanName='" + TaoCanName + '\'' +
                ", PackageType=" + PackageType +
                ", ShortName='" + ShortName + '\'' +
                ", hasVideo=" + hasVideo +
                ", IsShowCollectBuyCount=" + IsShowCollectBuyCount +
                ", IsSelected=" + IsSelected +
                ", IsPublic=" + IsPublic +
                ", packageId=" + packageId +
                ", CheckCourseCountLimit=" + CheckCourseCountLimit +
                ", QQOrWeChat=" + QQOrWeChat +
                ", HasPreferential=" + HasPreferential +
                ", PreferentialPrice=" + PreferentialPrice +
                ", playTime='" + playTime + '\'' +
                '}';
    }
}
