/*
 * Details of one group instance as a single object: ids, product name, expiry, prices, how many
 * people are still missing, three state codes, the page and share texts, and three lists. Those
 * are the rules, the users and the gift books, which RuleRecyclerAdapter, UserRecyclerAdapter and
 * BookRecyclerAdapter render by element type. It also holds a payment flag and a weChat string.
 * Getters and setters pass the values through unchanged, with one exception: getGrouponPrice
 * rounds to two decimal places. The lists are returned as the same stored instances, so changes
 * made by a caller are seen by every other reader.
 */
package com.solvito.newer.tiku.group_book.bean;

import java.util.List;

/**
 * 团详情
 */
public class GroupInfo {

    //响应码
    private int MsgCode;
    //团Id
    private int GrouponId;
    // 团实例Id
    private int GroupInfoId;
    // 父科目Id
    private int SubjectParentId;
    // 创建团的用户Id
    private int CreateUserId;
    // 商品名称（考试名称）
    private String GoodsName;
    // 到期时间
    private String ExpireTime;
    // 到期时间戳
    private int ExpireTimeStamp;
    // 团价格
    private float GrouponPrice;
    // 团成功价格
    private float GrouponSuccessPrice;
    // 分享图Url
    private String ShareImageUrl;
    // 差多少人成团
    private int RestUser;
    // 当前用户拼团状态
    private int UserState;
    // 团实例状态
    private int GroupInfoState;
    // 团状态
    private int GrouponState;
    // 领取页商品名称
    private String ReceivePageGoodsName;
    // 领取页本团说明
    private String ReceivePageText;
    // 个人中心分享说明
    private String ShareText;
    // 拼团规则
    private List<String> GrouponRule;
    // 拼团用户
    private List<User> UserList;
    // 赠品
    private List<Book> GoodsList;
    //是否已支付
    private boolean userPayed;

    /**
     * Not used by any method here other than its own getter and setter, and toString leaves it
     * out.
     */
    private String weChat;

    public String getWeChat() {
        return weChat;
    }

    public void setWeChat(String weChat) {
        this.weChat = weChat;
    }

    /**
     * The toString output also leaves this payment flag out.
     */
    public boolean isUserPayed() {
        return userPayed;
    }

    public void setUserPayed(boolean userPayed) {
        this.userPayed = userPayed;
    }

    /**
     * The response code is stored as received; nothing in this class checks it.
     */
    public int getMsgCode() {
        return MsgCode;
    }

    public void setMsgCode(int msgCode) {
        MsgCode = msgCode;
    }

    public int getGrouponId() {
        return GrouponId;
    }

    public void setGrouponId(int grouponId) {
        GrouponId = grouponId;
    }

    public int getGroupInfoId() {
        return GroupInfoId;
    }

    public void setGroupInfoId(int groupInfoId) {
        GroupInfoId = groupInfoId;
    }

    public int getSubjectParentId() {
        return SubjectParentId;
    }

    public void setSubjectParentId(int subjectParentId) {
        SubjectParentId = subjectParentId;
    }

    public int getCreateUserId() {
        return CreateUserId;
    }

    public void setCreateUserId(int createUserId) {
        CreateUserId = createUserId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public String getExpireTime() {
        return ExpireTime;
    }

    public void setExpireTime(String expireTime) {
        ExpireTime = expireTime;
    }

    /**
     * An int, separate from the ExpireTime string; the two are not checked against each other.
     */
    public int getExpireTimeStamp() {
        return ExpireTimeStamp;
    }

    public void setExpireTimeStamp(int expireTimeStamp) {
        ExpireTimeStamp = expireTimeStamp;
    }

    /**
     * Rounds to two decimal places. For 19.856 the product is 1985.6, Math.round gives 1986, and
     * the cast then makes the division by 100 floating-point, giving about 19.86; without the
     * cast, integer division would give 19. Math.round(float) clamps to the int range, so very
     * large prices are cut off there, and NaN becomes 0. The stored field itself is never changed.
     */
    public float getGrouponPrice() {
        return (float) Math.round(GrouponPrice * 100) / 100;
    }

    public void setGrouponPrice(float grouponPrice) {
        GrouponPrice = grouponPrice;
    }

    /**
     * Unlike getGrouponPrice, this price is returned as stored, without rounding.
     */
    public float getGrouponSuccessPrice() {
        return GrouponSuccessPrice;
    }

    public void setGrouponSuccessPrice(float grouponSuccessPrice) {
        GrouponSuccessPrice = grouponSuccessPrice;
    }

    public String getShareImageUrl() {
        return ShareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        ShareImageUrl = shareImageUrl;
    }

    /**
     * How many more users the group needs; it is stored as given and not derived from the size of
     * UserList.
     */
    public int getRestUser() {
        return RestUser;
    }

    public void setRestUser(int restUser) {
        RestUser = restUser;
    }

    public int getUserState() {
        return UserState;
    }

    public void setUserState(int userState) {
        UserState = userState;
    }

    public int getGroupInfoState() {
        return GroupInfoState;
    }

    public void setGroupInfoState(int groupInfoState) {
        GroupInfoState = groupInfoState;
    }

    public int getGrouponState() {
        return GrouponState;
    }

    public void setGrouponState(int grouponState) {
        GrouponState = grouponState;
    }

    public String getReceivePageGoodsName() {
        return ReceivePageGoodsName;
    }

    public void setReceivePageGoodsName(String receivePageGoodsName) {
        ReceivePageGoodsName = receivePageGoodsName;
    }

    public String getReceivePageText() {
        return ReceivePageText;
    }

    public void setReceivePageText(String receivePageText) {
        ReceivePageText = receivePageText;
    }

    public String getShareText() {
        return ShareText;
    }

    public void setShareText(String shareText) {
        ShareText = shareText;
    }

    /**
     * Returns the stored list itself, which is null until a setter or the data source fills it.
     */
    public List<String> getGrouponRule() {
        return GrouponRule;
    }

    public void setGrouponRule(List<String> grouponRule) {
        GrouponRule = grouponRule;
    }

    /**
     * Each User here becomes one slot in UserRecyclerAdapter; entries with user id 0 are drawn as
     * empty slots.
     */
    public List<User> getUserList() {
        return UserList;
    }

    public void setUserList(List<User> userList) {
        UserList = userList;
    }

    /**
     * Each Book here becomes one row in BookRecyclerAdapter.
     */
    public List<Book> getGoodsList() {
        return GoodsList;
    }

    public void setGoodsList(List<Book> goodsList) {
        GoodsList = goodsList;
    }

    @Override
    public String toString() {
        // Prints the server-side fields and the three lists, which uses each element's toString,
        // but not userPayed or weChat.
        return "GroupInfo{" +
                "MsgCode=" + MsgCode +
                ", GrouponId=" + GrouponId +
                ", GroupInfoId=" + GroupInfoId +
                ", SubjectParentId=" + SubjectParentId +
                ", CreateUserId=" + CreateUserId +
                ", GoodsName='" + GoodsName + '\'' +
                ", ExpireTime='" + ExpireTime + '\'' +
                ", ExpireTimeStamp=" + ExpireTimeStamp +
                ", GrouponPrice=" + GrouponPrice +
                ", GrouponSuccessPrice=" + GrouponSuccessPrice +
                ", ShareImageUrl='" + ShareImageUrl + '\'' +
                ", RestUser=" + RestUser +
                ", UserState=" + UserState +
                ", GroupInfoState=" + GroupInfoState +
                ", GrouponState=" + GrouponState +
                ", ReceivePageGoodsName='" + ReceivePageGoodsName + '\'' +
                ", ReceivePageText='" + ReceivePageText + '\'' +
                ", ShareText='" + ShareText + '\'' +
                ", GrouponRule=" + GrouponRule +
                ", UserList=" + UserList +
                ", GoodsList=" + GoodsList +
                '}';
    }
}
