package com.solvito.tiku.info;

/**
 * 已购模块 (url_buy_menus Menus[]): ItemType 20 marks a bought module.
 */
public class BuyMenusInfo {
	private int ItemId;
	private int ItemType;
	private String ItemName;

	public int getItemId() {
		return ItemId;
	}

	public void setItemId(int itemId) {
		ItemId = itemId;
	}

	public int getItemType() {
		return ItemType;
	}

	public void setItemType(int itemType) {
		ItemType = itemType;
	}

	public String getItemName() {
		return ItemName;
	}

	public void setItemName(String itemName) {
		ItemName = itemName;
	}
}
