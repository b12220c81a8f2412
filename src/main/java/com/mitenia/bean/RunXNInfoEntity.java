package com.mitenia.bean;

/**
 * 初始化参数（listInfoIn表的一行）
 */
public class RunXNInfoEntity
{
	private String	appKey;
	private String	diviceID;
	private String	siteId;
	private String	sellerId;
	private String	settingId;
	private String	groupName;
	private String	customerId;
	private String	customerName;
	private String	itemParam;
	private String	erpParam;
	private String	customerContent;
	private String	targetName;
	private String	packageName;
	private int	total;
	private String	nowStatus;

	public String getAppKey()
	{
		return appKey;
	}

	public void setAppKey(String appKey)
	{
		this.appKey = appKey;
	}

	public String getDiviceID()
	{
		return diviceID;
	}

	public void setDiviceID(String diviceID)
	{
		this.diviceID = diviceID;
	}

	public String getSiteId()
	{
		return siteId;
	}

	public void setSiteId(String siteId)
	{
		this.siteId = siteId;
	}

	public String getSellerId()
	{
		return sellerId;
	}

	public void setSellerId(String sellerId)
	{
		this.sellerId = sellerId;
	}

	public String getSettingId()
	{
		return settingId;
	}

	public void setSettingId(String settingId)
	{
		this.settingId = settingId;
	}

	public String getGroupName()
	{
		return groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

	public String getCustomerId()
	{
		return customerId;
	}

	public void setCustomerId(String customerId)
	{
		this.customerId = customerId;
	}

	public String getCustomerName()
	{
		return customerName;
	}

	public void setCustomerName(String customerName)
	{
		this.customerName = customerName;
	}

	public String getItemParam()
	{
		return itemParam;
	}

	public void setItemParam(String itemParam)
	{
		this.itemParam = itemParam;
	}

	public String getErpParam()
	{
		return erpParam;
	}

	public void setErpParam(String erpParam)
	{
		this.erpParam = erpParam;
	}

	public String getCustomerContent()
	{
		return customerContent;
	}

	public void setCustomerContent(String customerContent)
	{
		this.customerContent = customerContent;
	}

	public String getTargetName()
	{
		return targetName;
	}

	public void setTargetName(String targetName)
	{
		this.targetName = targetName;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public int getTotal()
	{
		return total;
	}

	public void setTotal(int total)
	{
		this.total = total;
	}

	public String getNowStatus()
	{
		return nowStatus;
	}

	public void setNowStatus(String nowStatus)
	{
		this.nowStatus = nowStatus;
	}
}
