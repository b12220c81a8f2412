// Stand-in for the Baidu wallet SDK's RefundInfo: one refund of an order with its steps.
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

public class RefundInfo implements Serializable {
	public String refund_title;
	public String refund_state_name;
	public int refund_state;
	public String refund_amount;
	public String refund_result_msg;
	public String refund_to_desc;
	public String cashback_desc;
	public RefundNode[] refund_nodes;
}
