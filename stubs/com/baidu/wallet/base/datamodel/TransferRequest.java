// Stand-in for the Baidu wallet SDK's TransferRequest: the kind of transfer a payment is for.
package com.baidu.wallet.base.datamodel;

public class TransferRequest {
	public int mTransferType;
	public String mPayee_type;
}
