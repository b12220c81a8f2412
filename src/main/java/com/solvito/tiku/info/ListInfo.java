/*
 * Serializable price option. The month strings default to empty, price and discount price are
 * doubles, and State and the selection flags are booleans.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ListInfo implements Serializable {

	public String month = "";
	public String monthinfo = "";
	public double price;
	public boolean State;
	public boolean IsRecommend;
	public int PriceType;
	public int Id;
	public int SubjectLevel;
	public int SubjectParentId;
	public boolean isSelect;
	public boolean isShowCU;
	public String PromotionStartTime;
	public double zhekouPrice;
	public String PromotionEndTime;
}
