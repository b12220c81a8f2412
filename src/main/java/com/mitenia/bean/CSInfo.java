package com.mitenia.bean;

/**
 * T2D分配的客服
 */
public class CSInfo
{
	private String	userid;

	public String getUserid()
	{
		return userid;
	}

	public void setUserid(String userid)
	{
		this.userid = userid;
	}
}
