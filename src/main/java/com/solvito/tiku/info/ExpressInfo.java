/*
 * Shipping request: order number, recipient name, phone and address, plus a flag saying whether
 * shipping is needed.
 */
package com.solvito.tiku.info;

/**
 * 参数实体
 */
public class ExpressInfo {

	public String OrderNo;
	public String ReceiveUserName;
	public String ReceiveUserTel;
	public String AddressDetail;
	public int NeedExpress;//  是否需要物流信息0-不需要1-需要
}
