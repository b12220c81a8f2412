package com.mitenia.bean;

/**
 * 客服组（listGroup表的一行），商品信息随组保存
 */
public class ChatGroupEntity
{
	private String	siteid;
	private String	sellerid;
	private String	customerid;
	private String	csid;
	private String	msgtype;
	private String	settingid;
	private String	url;
	private String	csgroup;
	private String	imageurl;
	private String	currency;
	private String	price;
	private String	stock;
	private String	category;
	private String	name;
	private String	csname;
	private String	total;

	public ChatGroupEntity()
	{
	}

	public ChatGroupEntity(String siteid, String sellerid, String csid, String msgtype, String settingid, String url, String csgroup, String total)
	{
		this.siteid = siteid;
		this.sellerid = sellerid;
		this.csid = csid;
		this.msgtype = msgtype;
		this.settingid = settingid;
		this.url = url;
		this.csgroup = csgroup;
		this.total = total;
	}

	public String getSiteid()
	{
		return siteid;
	}

	public void setSiteid(String siteid)
	{
		this.siteid = siteid;
	}

	public String getSellerid()
	{
		return sellerid;
	}

	public void setSellerid(String sellerid)
	{
		this.sellerid = sellerid;
	}

	public String getCustomerid()
	{
		return customerid;
	}

	public void setCustomerid(String customerid)
	{
		this.customerid = customerid;
	}

	public String getCsid()
	{
		return csid;
	}

	public void setCsid(String csid)
	{
		this.csid = csid;
	}

	public String getMsgtype()
	{
		return msgtype;
	}

	public void setMsgtype(String msgtype)
	{
		this.msgtype = msgtype;
	}

	public String getSettingid()
	{
		return settingid;
	}

	public void setSettingid(String settingid)
	{
		this.settingid = settingid;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public String getCsgroup()
	{
		return csgroup;
	}

	public void setCsgroup(String csgroup)
	{
		this.csgroup = csgroup;
	}

	public String getImageurl()
	{
		return imageurl;
	}

	public void setImageurl(String imageurl)
	{
		this.imageurl = imageurl;
	}

	public String getCurrency()
	{
		return currency;
	}

	public void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getStock()
	{
		return stock;
	}

	public void setStock(String stock)
	{
		this.stock = stock;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getCsname()
	{
		return csname;
	}

	public void setCsname(String csname)
	{
		this.csname = csname;
	}

	public String getTotal()
	{
		return total;
	}

	public void setTotal(String total)
	{
		this.total = total;
	}
}
