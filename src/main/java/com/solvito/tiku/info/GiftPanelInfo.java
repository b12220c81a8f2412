/*
 * Selectable gift. GiftPrice is a boxed Double that may be null; GiftDisplayPrice is an int.
 */
package com.solvito.tiku.info;

public class GiftPanelInfo {
	public String GiftName;
	public String GiftImgUrl;
	public Double GiftPrice;
	public int GiftDisplayPrice;
	public boolean IsSelect;
	public int LiveGiftId;
}
