/*
 * Public-field holder for one product row; prices are doubles and isSelect is a plain flag that
 * starts false.
 */
package com.solvito.tiku.info;

public class ProductListInfo {
	public int ProductId;
	/** 科目级别Id */
	public int SubjectId;
	/** 父级科目Id(0为根级产品) */
	public int SubjectParentId;
	/** 产品名称 */
	public String SubjectName;
	/** 折扣价格 */
	public double CouponPrice;
	/** 售价 */
	public double SellPrice;
	public boolean isSelect;
}
