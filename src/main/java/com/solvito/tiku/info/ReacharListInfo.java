/*
 * Serializable holder of an order's name, amount and date, all kept as text, so any sums need
 * parsing first.
 */
package com.solvito.tiku.info;

import java.io.Serializable;

public class ReacharListInfo implements Serializable {
	/** 欲充值名称 **/
	public String OrderName;
	/** 欲交款 **/
	public String PaymentAmount;
	/** 创建时间 */
	public String CreateDate;
	private static final long serialVersionUID = 1L;
}
