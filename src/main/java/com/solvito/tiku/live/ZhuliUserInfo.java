/*
 * Serializable holder for a user's avatar URL, numeric user id and nickname.
 */
package com.solvito.tiku.live;

import java.io.Serializable;

public class ZhuliUserInfo implements Serializable{

    
    /**
     * 用户头像地址
     */
    public String AvatarUrl;
    
    /**
     * 用户id
     */
    public int UserId;
    
    /**
     * 用户姓名
     */
    public String NickName;

}
