// Stand-in for the Baidu wallet SDK's RefundNode: one step of a refund (state 1 done, -1 failed) and its time.
package com.baidu.wallet.personal.datamodel;

import java.io.Serializable;

public class RefundNode implements Serializable {
	public String node;
	public String time;
	public int state;
}
