/*
 * User summary embedded in check-in logs; it is Serializable so that the enclosing entry can
 * serialize.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class DaKaCheckInLogUserInfo  implements Serializable{
    public String UserPicture;
    public String UserName;
    public int ContiniousDay;
    public int  UserId;
    public String MinnappPicture;
}
