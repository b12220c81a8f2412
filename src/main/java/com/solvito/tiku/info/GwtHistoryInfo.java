/*
 * One purchasable offering with titles, prices, sale-window strings, view, buy and enter counts,
 * and status flags.
 */
package com.solvito.tiku.info;

public class GwtHistoryInfo {

	public int Id;
	public int SubjectLevelId;
	public int SubjectParentId;
	public String BigTitle;
	public String SmallTitle;
	public boolean Status;
	public boolean IsBuy;
	/**
	 * OriPrice and CurrentPrice are ints, so they hold only whole amounts.
	 */
	public int OriPrice;
	public int CurrentPrice;
	public String StopDate;
	public int TaskId;
	public String VideoValidity;
	public int ViewPeople;
	public int BuyPeople;
	public int AutoDays;
	public int GroupId;
	public int SubjectId;
	public int EnterPeople;
	public int ActivityStatus;

	public String BeginSaleDate;
	public String EndSaleDate;
}
