/*
 * Extends Response with the user's membership status: trial and validity flags as ints, an expiry
 * date string, days left and a numeric type. The accessors only store and return values.
 */
package com.solvito.newer.tiku.bean;

public class VipUserStatus extends Response{
    private int Triable;

    public int getTriable() {
        return Triable;
    }

    public void setTriable(int triable) {
        Triable = triable;
    }

    private int IsValid;

    public int getIsValid() {
        return IsValid;
    }

    public void setIsValid(int isValid) {
        IsValid = isValid;
    }

    private String ExpireDate;

    public String getExpireDate() {
        return ExpireDate;
    }

    public void setExpireDate(String expireDate) {
        ExpireDate = expireDate;
    }

    private int DaysToExpire;

    public int getDaysToExpire() {
        return DaysToExpire;
    }

    public void setDaysToExpire(int daysToExpire) {
        DaysToExpire = daysToExpire;
    }

    /**
     * VipType is an int here, while VipPrivilegeRes keeps VipType as a String, so the two values
     * are not interchangeable.
     */
    private int VipType;

    public int getVipType() {
        return VipType;
    }

    public void setVipType(int vipType) {
        VipType = vipType;
    }

    /**
     * Prints only the five fields declared in this class; nothing inherited from Response appears
     * in the output.
     */
    @Override
    public String toString() {
        return "VipUserStatus{" +
                "Triable=" + Triable +
                ", IsValid=" + IsValid +
                ", ExpireDate='" + ExpireDate + '\'' +
                ", DaysToExpire=" + DaysToExpire +
                ", VipType=" + VipType +
                '}';
    }
}
