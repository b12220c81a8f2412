/*
 * A serializable record of two ids, a subject name, two prices and a parent id, held behind
 * getters and setters that only store their arguments. It is the element type of
 * TongGuanMiJuanResponse's product list, so serializing that response relies on this class being
 * Serializable.
 */
package com.solvito.newer.tiku.bean;

import java.io.Serializable;

public class ProductMYInfo implements Serializable {
	private int ProductId;
	private int SubjectId;
	private String SubjectName;
	private double SellPrice;
	private double CouponPrice;
	private int SubjectParentId;
	/**
	 * This is the only public field, so it is read and written directly rather than through
	 * accessors. It is serialized along with the private fields.
	 */
	public boolean isSelect;
	public int getSubjectParentId() {
		return SubjectParentId;
	}

	public void setSubjectParentId(int subjectParentId) {
		SubjectParentId = subjectParentId;
	}
	
	public void setProductId(int productId)
	{
		ProductId=productId;
	}
	
	public int getProductId()
	{
		return ProductId;
	}
	
	public void setSubjectId(int subjectId)
	{
		SubjectId=subjectId;
	}
	
	public int getSubjectId()
	{
		return SubjectId;
	}
	
	public void setSubjectName(String subjectName)
	{
		SubjectName=subjectName;
	}
	
	public String getSubjectName()
	{
		return SubjectName;
	}
	
	public void setSellPrice(double sellPrice)
	{
		SellPrice=sellPrice;
	}
	
	public double getSellPrice()
	{
		return SellPrice;
	}
	
	public void setCouponPrice(double couponPrice)
	{
		CouponPrice=couponPrice;
	}
	
	public double getCouponPrice()
	{
		return CouponPrice;
	}

}
