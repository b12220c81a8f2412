/*
 * Membership privilege record kept in private fields, with one getter and one setter per field.
 * Each accessor reads or writes one field unchanged, with no checks. So VipLevel can be set to any
 * int, not only 6, 7 or 8, and any string may be null.
 */
package com.solvito.tiku.info;

/**
 * 新版会员权益
 */
public class MemberNewInfo {
	/** 会员权益id */
	private int VipPrivilegeId;
	/** 会员等级  6为普通会员 7高级会员  8vip会员 */
	private int VipLevel;
	/** 排序 */
	private int OrderNumber;
	/** 短描述 */
	private String ShortDesc;
	/** 长描述 */
	private String LongDesc;
	/** 权益标题 */
	private String ShortTitle;
	/** 图标 */
	private String IconUrl;
	/** 图片 */
	private String ImgUrl;
	/** 更新时间 */
	private String UpdateTime;
	/** 会员权益名 */
	private String PrivilegeName;
	/** 无效图标 */
	private String InvalidIcon;
	/** 有效图标 */
	private String ValidIcon;
	
	
 
	/**
	 * Setters come before getters for every field except ImgUrl, whose getter comes first. Each
	 * pair still serves exactly one field.
	 */
	public void setVipPrivilegeId(int vipPrivilegeId) {
		VipPrivilegeId = vipPrivilegeId;
	}
	public int getVipPrivilegeId() {
		return VipPrivilegeId;
	}
	
	
	 
	/**
	 * There is no range check, so a level such as 5 or 9 is stored as given, and callers that map
	 * levels must handle values outside 6 to 8.
	 */
	public void setVipLevel(int vipLevel) {
		VipLevel = vipLevel;
	}
	public int getVipLevel() {
		return VipLevel;
	}
	
	
	 
	/**
	 * OrderNumber is only stored here; this class does no sorting on it.
	 */
	public void setOrderNumber(int orderNumber) {
		OrderNumber = orderNumber;
	}
	public int getOrderNumber() {
		return OrderNumber;
	}
	
	
	 
	public void setShortDesc(String shortDesc) {
		ShortDesc = shortDesc;
	}
	public String getShortDesc() {
		return ShortDesc;
	}
	
	
	 
	public void setLongDesc(String longDesc) {
		LongDesc = longDesc;
	}
	public String getLongDesc() {
		return LongDesc;
	}
	
	
	 
	public void setShortTitle(String shortTitle) {
		ShortTitle = shortTitle;
	}
	public String getShortTitle() {
		return ShortTitle;
	}
	
	
	 
	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}
	public String getIconUrl() {
		return IconUrl;
	}
	
	
	 
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	
	
	 
	public void setUpdateTime(String updateTime) {
		UpdateTime = updateTime;
	}
	public String getUpdateTime() {
		return UpdateTime;
	}
	
	
	 
	public void setPrivilegeName(String privilegeName) {
		PrivilegeName = privilegeName;
	}
	public String getPrivilegeName() {
		return PrivilegeName;
	}
	
	
	 
	public void setInvalidIcon(String invalidIcon) {
		InvalidIcon = invalidIcon;
	}
	public String getInvalidIcon() {
		return InvalidIcon;
	}
	
	
	 
	public void setValidIcon(String validIcon) {
		ValidIcon = validIcon;
	}
	public String getValidIcon() {
		return ValidIcon;
	}
	
	
	
	
}
