package com.solvito.newer.tiku.group_book.bean;

/**
 * 拼团用户; an empty User (UserId 0) is a free place in the group.
 */
public class User {

    // 用户Id
    private int UserId;

    // 昵称
    private String NickName;

    // 头像
    private String AvatarUrl;

    // 是否土豪 (付款最多)
    private boolean IsHao;

    // 是否团长
    private boolean IsMaster;

    public int getUserId() {
        return UserId;
    }

    public String getNickName() {
        return NickName;
    }

    public String getAvatarUrl() {
        return AvatarUrl;
    }

    public boolean isHao() {
        return IsHao;
    }

    public boolean isMaster() {
        return IsMaster;
    }
}
