// Stand-in for the Baidu wallet SDK's PrecashierModifyPayTypeManager: the merchant whose default pay type is
// changed; none here.
package com.baidu.wallet.paysdk.precashier;

public class PrecashierModifyPayTypeManager {
	public static class TwoTupleForPrecashier<A, B> {
		public final A isFromChange;
		public final B datas;

		public TwoTupleForPrecashier(A isFromChange, B datas) {
			this.isFromChange = isFromChange;
			this.datas = datas;
		}
	}

	private static final PrecashierModifyPayTypeManager INSTANCE = new PrecashierModifyPayTypeManager();

	public static PrecashierModifyPayTypeManager getInstance() {
		return INSTANCE;
	}

	public String getSpNo() {
		return "";
	}
}
