/*
 * Carries a membership privilege result: the status triple S, MsgCode and Msg, three Integer lists
 * (Pris, Locks, Toasts), nine LevelX_Y ints, purchase and expiry details, print counts and nested
 * config objects. Each field has a plain getter and setter, and no method reads any other field,
 * so the object stays a passive container filled by whoever builds it. The nested VipPrivilege
 * enum maps privilege names to integer ids, the same element type the Integer lists hold.
 */
package com.solvito.newer.tiku.bean;

import java.util.List;

public class VipPrivilegeRes {
    /**
     * Each constant passes an explicit id from 1 to 9 in declaration order, so the id is the
     * ordinal plus one; compare with value(), not ordinal(): NoAd.value() is 5 while
     * NoAd.ordinal() is 4.
     */
    public enum VipPrivilege{
        VideoParsing(1),//视频解析
        LivePlayback(2),//直播和回放
        PurchaseDiscount(3),//购买折扣
        Unlock(4),//解锁内容
        NoAd(5),//免广告
        MockParsingFree(6),//模考解析免费
        MockMakeUpExam(7),//模考查补考
        VipClock(8),//大会员钟
        VipExcellentCourses(9);//大会员学员必听
        /**
         * Set once by the constructor and never changed afterwards, since there is no setter.
         */
        private int value;//储存vipPowerId
        VipPrivilege(int vipPowerId){
            this.value=vipPowerId;
        }
        /**
         * Returns the explicit id, which stays the same even if constants are reordered, unlike
         * ordinal().
         */
        public int value(){
            return value;
        }
    }
    /**
     * S and MsgCode here, and Msg below, are protected while every other field is private, so a
     * subclass can read the status triple directly.
     */
    protected int S;
    protected int MsgCode;

    public int getS() {
        return S;
    }

    public void setS(int s) {
        S = s;
    }

    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int msgCode) {
        MsgCode = msgCode;
    }

    protected String Msg;

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    /**
     * Pris, Locks and Toasts are stored by reference and each is null until assigned; their
     * getters hand back the same list object, so a caller that edits a returned list changes this
     * object.
     */
    private List<Integer> Pris;

    public List<Integer> getPris() {
        return Pris;
    }
    //获取数据 是否有权限
    public void setPris(List<Integer> pris) {
        Pris = pris;
    }//设置数据

    private List<Integer> Locks;

    public List<Integer> getLocks() {
        return Locks;
    }

    public void setLocks(List<Integer> locks) {
        Locks = locks;
    }

    /**
     * HasVipPrivilege, Triable, TotalVip and IsSetFree are ints rather than booleans, so callers
     * test numeric values; each starts at 0 until set.
     */
    private int HasVipPrivilege;

    public int getHasVipPrivilege() {
        return HasVipPrivilege;
    }

    public void setHasVipPrivilege(int hasVipPrivilege) {
        HasVipPrivilege = hasVipPrivilege;
    }

    private int Triable;

    public int getTriable() {
        return Triable;
    }

    public void setTriable(int triable) {
        Triable = triable;
    }

    private int TotalVip;

    public int getTotalVip() {
        return TotalVip;
    }

    public void setTotalVip(int totalVip) {
        TotalVip = totalVip;
    }

    private int IsSetFree;

    public int getIsSetFree() {
        return IsSetFree;
    }

    public void setIsSetFree(int isSetFree) {
        IsSetFree = isSetFree;
    }

    private int ShowCount;

    public int getShowCount() {
        return ShowCount;
    }

    public void setShowCount(int showCount) {
        ShowCount = showCount;
    }

    private List<Integer> Toasts;

    public List<Integer> getToasts() {
        return Toasts;
    }

    public void setToasts(List<Integer> toasts) {
        Toasts = toasts;
    }

    //"VipType":"普通"
    private String VipType;

    public String getVipType() {
        return VipType;
    }

    public void setVipType(String vipType) {
        VipType = vipType;
    }

    private String TitleDesc;

    public String getTitleDesc() {
        return TitleDesc;
    }

    public void setTitleDesc(String titleDesc) {
        TitleDesc = titleDesc;
    }

    /**
     * Holds the VipSubjectConfigInfo with its Configs list of VipNewInfo levels; null until set.
     */
    private VipSubjectConfigInfo VipSubjectConfig;

    public void setVipSubjectConfig(VipSubjectConfigInfo vipSubjectConfig) {
        VipSubjectConfig = vipSubjectConfig;
    }

    public VipSubjectConfigInfo getVipSubjectConfig() {
        return VipSubjectConfig;
    }

    private int UserVipLevel;

    public void setUserVipLevel(int userVipLevel) {
        UserVipLevel = userVipLevel;
    }

    public int getUserVipLevel() {
        return UserVipLevel;
    }

    /**
     * Boolean getters in this class use the get prefix rather than is, as getCanUpgrade,
     * getHasSubjectConfig and getUsingOpenPaper show.
     */
    private boolean CanUpgrade;

    public void setCanUpgrade(boolean canUpgrade) {
        CanUpgrade = canUpgrade;
    }

    public boolean getCanUpgrade() {
        return CanUpgrade;
    }

    private int RemainDays;

    public void setRemainDays(int remainDays) {
        RemainDays = remainDays;
    }

    public int getRemainDays() {
        return RemainDays;
    }

    //"BuyAmount":22900
    private double BuyAmount;

    /**
     * Takes an int that Java widens into the double field, so a whole amount such as 22900 comes
     * through unchanged, but a fractional amount cannot be passed through this setter.
     */
    public void setBuyAmount(int buyAmount) {
        BuyAmount = buyAmount;
    }

    public double getBuyAmount() {
        return BuyAmount;
    }

    //"BuyLength":30,//购买时长
    private int BuyLength;

    public void setBuyLength(int buyLength) {
        BuyLength = buyLength;
    }

    public int getBuyLength() {
        return BuyLength;
    }

    //"HasSubjectConfig":false,//是否有大会员
    private boolean HasSubjectConfig;

    public void setHasSubjectConfig(boolean hasSubjectConfig) {
        HasSubjectConfig = hasSubjectConfig;
    }

    public boolean getHasSubjectConfig() {
        return HasSubjectConfig;
    }

    //"ExpireTime":"2099-12-31" 失效时间
    private String ExpireTime;

    /**
     * Returns the expiry date as the raw string; this class does no parsing or date comparison.
     */
    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    //"JumpVipLevel":1, 0非会员 跳转月度 1-3-6 只需要ccid和vipLevel 付款会打开开通页
    private int JumpVipLevel;

    public int getJumpVipLevel() {
        return JumpVipLevel;
    }

    public void setJumpVipLevel(int jumpVipLevel) {
        JumpVipLevel = jumpVipLevel;
    }

    //"LimitCountDown":0
    private double LimitCountDown;

    /**
     * Stored as a double while RemainDays and BuyLength are ints; no unit conversion happens
     * between them here.
     */
    public void setLimitCountDown(double limitCountDown) {
        LimitCountDown = limitCountDown;
    }

    public double getLimitCountDown() {
        return LimitCountDown;
    }

    //"Level1_1": 0, 视频解析 vipId
    private int Level1_1;

    /**
     * The nine LevelX_Y ints each have a plain getter and setter, with no Level3 group and
     * Level4_3 unlabelled; their labels echo VipPrivilege names, but this class never links a
     * field to an enum constant.
     */
    public void setLevel1_1(int level1_1) {
        Level1_1 = level1_1;
    }

    public int getLevel1_1() {
        return Level1_1;
    }

    //"Level1_2": 0, 直播和回放 vipId
    private int Level1_2;

    public void setLevel1_2(int level1_2) {
        Level1_2 = level1_2;
    }

    public int getLevel1_2() {
        return Level1_2;
    }

    //"Level1_3": 0, 购买折扣 vipId
    private int Level1_3;

    public void setLevel1_3(int level1_3) {
        Level1_3 = level1_3;
    }

    public int getLevel1_3() {
        return Level1_3;
    }

    //"Level2_1": 0, 解锁内容
    private int Level2_1;

    public void setLevel2_1(int level2_1) {
        Level2_1 = level2_1;
    }

    public int getLevel2_1() {
        return Level2_1;
    }

    //"Level2_2": 0, 免广告
    private int Level2_2;

    public void setLevel2_2(int level2_2) {
        Level2_2 = level2_2;
    }

    public int getLevel2_2() {
        return Level2_2;
    }

    //"Level2_3": 0, 免费解析
    private int Level2_3;

    public void setLevel2_3(int level2_3) {
        Level2_3 = level2_3;
    }

    public int getLevel2_3() {
        return Level2_3;
    }

    //"Level4_1": 0, 大会员钟
    private int Level4_1;

    public void setLevel4_1(int level4_1) {
        Level4_1 = level4_1;
    }

    public int getLevel4_1() {
        return Level4_1;
    }

    //"Level4_2": 0, vipLevel大会员学员必听
    private int Level4_2;

    public void setLevel4_2(int level4_2) {
        Level4_2 = level4_2;
    }

    public int getLevel4_2() {
        return Level4_2;
    }

    //"Level4_3": 0,
    private int Level4_3;

    public void setLevel4_3(int level4_3) {
        Level4_3 = level4_3;
    }

    public int getLevel4_3() {
        return Level4_3;
    }

    //"UsingOpenPaper": false, 判断是否 开启开通超弟弟押金信封功能
    private boolean UsingOpenPaper;

    /**
     * UsingOpenPaper, NonVipPrint and VipPrint are returned exactly as stored; this class applies
     * no limits to the print counts.
     */
    public void setUsingOpenPaper(boolean usingOpenPaper) {
        UsingOpenPaper = usingOpenPaper;
    }

    public boolean getUsingOpenPaper() {
        return UsingOpenPaper;
    }

    //         "NonVipPrint": 1,非会员打印次数
    private int NonVipPrint;

    public void setNonVipPrint(int nonVipPrint) {
        NonVipPrint = nonVipPrint;
    }

    public int getNonVipPrint() {
        return NonVipPrint;
    }

    //        "VipPrint": 4,大会员打印次数
    private int VipPrint;

    public void setVipPrint(int vipPrint) {
        VipPrint = vipPrint;
    }

    public int getVipPrint() {
        return VipPrint;
    }

    /**
     * Nested config object that is null until set, so readers check it before using its members.
     */
    private NewRegisteredUserConfigInfo NewRegisteredUserConfig;

    public void setNewRegisteredUserConfig(NewRegisteredUserConfigInfo newRegisteredUserConfig) {
        NewRegisteredUserConfig = newRegisteredUserConfig;
    }

    public NewRegisteredUserConfigInfo getNewRegisteredUserConfig() {
        return NewRegisteredUserConfig;
    }

    private List<VipLevelAIChatConfigInfo> VipLevelAIChatConfig;

    public List<VipLevelAIChatConfigInfo> getVipLevelAIChatConfig() {
        return VipLevelAIChatConfig;
    }

    /**
     * The parameter has the same name as the field, so this. is required; without it the parameter
     * would be assigned to itself and the field would stay null.
     */
    public void setVipLevelAIChatConfig(List<VipLevelAIChatConfigInfo> VipLevelAIChatConfig) {
        this.VipLevelAIChatConfig = VipLevelAIChatConfig;
    }
}
