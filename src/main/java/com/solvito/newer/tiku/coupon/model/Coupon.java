/*
 * Plain data holder for one coupon that also serves as a list row. cardType and title decide
 * whether the row is drawn as a section title or as a coupon card, and the other fields carry the
 * coupon itself. The only constructor sets just those two row fields. Every coupon field is filled
 * through setters and starts at 0 or null. toString prints every field.
 */
package com.solvito.newer.tiku.coupon.model;

import java.util.List;

public class Coupon {

    public static final int COUPON_SCOPE_VIP = 1;
    public static final int COUPON_SCOPE_CHAPTER = 2;
    public static final int COUPON_SCOPE_QUESTION = 3;
    public static final int COUPON_SCOPE_COMMON = 4;
    /**
     * These are the receive states stored in RecieveState; because the default is zero, an unset
     * coupon reads as not received.
     */
    public static final int COUPON_TYPE_NONE = 0;
    public static final int COUPON_TYPE_RECEIVED = 1;
    /**
     * Row kinds for cardType: CouponCardAdapter draws COUPON_BODY_TYPE as a card and any other
     * value as a title.
     */
    public static final int COUPON_TITLE_TYPE = 2;
    public static final int COUPON_BODY_TYPE = 3;
    @Override
    public String toString() {
        // Strings are printed in quotes, while numbers and the list are printed bare; a null list
        // prints as null.
        return "Coupon{" +
                "cardType=" + cardType +
                ", title='" + title + '\'' +
                ", CouponID=" + CouponID +
                ", CouponName='" + CouponName + '\'' +
                ", CouponType=" + CouponType +
                ", ApplicationScope=" + ApplicationScope +
                ", ApplicationType=" + ApplicationType +
                ", SubjectParentId=" + SubjectParentId +
                ", SubjectParentName='" + SubjectParentName + '\'' +
                ", CourseId=" + CourseId +
                ", CouponMoney=" + CouponMoney +
                ", MinCost=" + MinCost +
                ", BeginTime='" + BeginTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", ApplicationTypeKe=" + ApplicationTypeKe +
                ", ApplicationTypeTi=" + ApplicationTypeTi +
                ", RemainingDays=" + RemainingDays +
                ", ApplyScopeDesc='" + ApplyScopeDesc + '\'' +
                ", CouponStatus=" + CouponStatus +
                ", ApplySubjectIdList=" + ApplySubjectIdList +
                ", RecieveState=" + RecieveState +
                '}';
    }

    /**
     * The card adapter compares this against COUPON_BODY_TYPE to pick the layout.
     */
    private int cardType;

    /**
     * The title row shows this text; card rows do not display it.
     */
    private String title;

    /**
     * CouponID : 优惠券id
     * CouponName : 优惠券名称
     * CouponType : 优惠券类型
     * ApplicationScope : 使用范围
     * ApplicationType : 应用类型
     * SubjectParentId : 学科父id
     * SubjectParentName : 学科父名称
     * CourseId : 使用范围对应id
     * CouponMoney : 优惠券金额
     * MinCost : 最低消费金额
     * BeginTime : 开始时间
     * EndTime : 结束时间
     * ApplicationTypeKe : 科目
     * ApplicationTypeTi : 题型
     * RemainingDays : 剩余天数
     * ApplyScopeDesc : 应用范围描述
     * CouponStatus : 优惠券状态
     * ApplySubjectIdList : 包含题型id列表
     * RecieveState : 领取状态（0：未领取，1：领取）
     */

    private int CouponID;
    private String CouponName;
    private int CouponType;
    private int ApplicationScope;
    private int ApplicationType;
    private int SubjectParentId;
    private String SubjectParentName;
    private int CourseId;
    /**
     * Holds whole amounts only, as an int, and the card row prints it without decimals.
     */
    private int CouponMoney;
    /**
     * A value of zero makes the card show the cash coupon label instead of a spend threshold.
     */
    private int MinCost;
    private String BeginTime;
    /**
     * Free-form text, printed as-is before " 到期" on the card.
     */
    private String EndTime;
    private int ApplicationTypeKe;
    private int ApplicationTypeTi;
    /**
     * The card shows its expiry tip only when this equals 1.
     */
    private int RemainingDays;
    private String ApplyScopeDesc;
    private int CouponStatus;
    /**
     * Held and returned by reference; neither the getter nor the setter makes a copy.
     */
    private List<Integer> ApplySubjectIdList;
    /**
     * The card holder reads this both for styling and to decide whether the use button gets a
     * click handler.
     */
    private int RecieveState;

    /**
     * Builds a row with no coupon data: all ints are 0, so RecieveState is COUPON_TYPE_NONE and
     * MinCost is 0, and the strings and the list are null.
     */
    public Coupon(int cardType, String title) {
        this.cardType = cardType;
        this.title = title;
    }

    /**
     * CouponCardAdapter.getItemViewType reads this for every row it lays out.
     */
    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCouponID() {
        return CouponID;
    }

    public void setCouponID(int CouponID) {
        this.CouponID = CouponID;
    }

    /**
     * The card row shows this as its name line.
     */
    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String CouponName) {
        this.CouponName = CouponName;
    }

    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int CouponType) {
        this.CouponType = CouponType;
    }

    public int getApplicationScope() {
        return ApplicationScope;
    }

    public void setApplicationScope(int ApplicationScope) {
        this.ApplicationScope = ApplicationScope;
    }

    public int getApplicationType() {
        return ApplicationType;
    }

    public void setApplicationType(int ApplicationType) {
        this.ApplicationType = ApplicationType;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int SubjectParentId) {
        this.SubjectParentId = SubjectParentId;
    }

    public String getSubjectParentName() {
        return SubjectParentName;
    }

    public void setSubjectParentName(String SubjectParentName) {
        this.SubjectParentName = SubjectParentName;
    }

    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int CourseId) {
        this.CourseId = CourseId;
    }

    public int getCouponMoney() {
        return CouponMoney;
    }

    public void setCouponMoney(int CouponMoney) {
        this.CouponMoney = CouponMoney;
    }

    public int getMinCost() {
        return MinCost;
    }

    public void setMinCost(int MinCost) {
        this.MinCost = MinCost;
    }

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String BeginTime) {
        this.BeginTime = BeginTime;
    }

    /**
     * Returned unparsed; this class does no date handling.
     */
    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String EndTime) {
        this.EndTime = EndTime;
    }

    public int getApplicationTypeKe() {
        return ApplicationTypeKe;
    }

    public void setApplicationTypeKe(int ApplicationTypeKe) {
        this.ApplicationTypeKe = ApplicationTypeKe;
    }

    public int getApplicationTypeTi() {
        return ApplicationTypeTi;
    }

    public void setApplicationTypeTi(int ApplicationTypeTi) {
        this.ApplicationTypeTi = ApplicationTypeTi;
    }

    public int getRemainingDays() {
        return RemainingDays;
    }

    public void setRemainingDays(int RemainingDays) {
        this.RemainingDays = RemainingDays;
    }

    /**
     * The card row shows this string in its explain text view.
     */
    public String getApplyScopeDesc() {
        return ApplyScopeDesc;
    }

    public void setApplyScopeDesc(String ApplyScopeDesc) {
        this.ApplyScopeDesc = ApplyScopeDesc;
    }

    public int getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(int CouponStatus) {
        this.CouponStatus = CouponStatus;
    }

    public List<Integer> getApplySubjectIdList() {
        return ApplySubjectIdList;
    }

    public void setApplySubjectIdList(List<Integer> ApplySubjectIdList) {
        this.ApplySubjectIdList = ApplySubjectIdList;
    }

    public int getRecieveState() {
        return RecieveState;
    }

    /**
     * The parameter name is lower case, so the unqualified name on the left still refers to the
     * field RecieveState.
     */
    public void setRecieveState(int recieveState) {
        RecieveState = recieveState;
    }
}
