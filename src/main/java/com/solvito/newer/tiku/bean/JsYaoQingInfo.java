/*
 * Public fields for one invitation record: buy and reward status, days gained, registration time
 * and invitee name.
 */
package com.solvito.newer.tiku.bean;

public class JsYaoQingInfo {
    public String BuyStatus;
    public int GainDays;
    public String RegTime;
    public String RewardStatus;
    public String ToUserName;
}
