// Stand-in for the Baidu wallet SDK's TransRecord: one wallet transaction record as the server sends it.
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

public class TransRecord implements Serializable {
	public int biz_type;
	public int state;
	public String state_name;
	public String order_no;
	public String goods_name;
	public String goods_amount;
	public String goods_url;
	public String mobile_number;
	public String sp_name;
	public String create_time;
	public String pay_time;
	public String end_time;
	public String trans_di;
	public String trans_type_name;
	public String pay_info;
	public String pay_url;
	public String pay_desc;
	public String service_tel;
	public String save_amount;
	public String fee_amount;
	public String remark_k;
	public String remark_v;
	public String off_msg;
	public String payee_recv_type;
	public String received_flag;
	public String recv_name;
	public String recv_bank_name;
	public String recv_card_num;
	public String recv_mobile;
	public String result_page;
	public RefundInfo[] refund_info;

	/** The latest refund, whose state the detail screen shows. */
	public RefundInfo getRefundState() {
		return refund_info == null || refund_info.length == 0 ? null : refund_info[refund_info.length - 1];
	}

	public boolean isGotoResultActivity() {
		return "1".equals(result_page);
	}
}
