// Stand-in for the Baidu wallet SDK's TransfRecvRequest: the details of receiving a transfer.
package com.baidu.wallet.personal.datamodel;

public class TransfRecvRequest {
	public String recvAmount;
	public String idt;
	public String recv_card_num;
	public String phone;
	public String sms_code;
	public boolean isGatheringSuccess;
}
