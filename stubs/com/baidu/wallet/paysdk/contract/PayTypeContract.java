// Stand-in for the Baidu wallet SDK's PayTypeContract: the presenter of the pay-type screen.
package com.baidu.wallet.paysdk.contract;

import android.os.Bundle;

import com.baidu.apollon.beans.IBeanResponseCallback;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeDefaultData;
import com.baidu.wallet.paysdk.precashier.PrecashierModifyPayTypeManager;
import com.baidu.wallet.paysdk.ui.PayTypeActivity;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView;

public class PayTypeContract {
	public abstract static class Presenter implements IBeanResponseCallback {
		public Presenter(PayTypeActivity activity) {
		}

		public abstract void onCreate(Bundle savedInstanceState);

		public abstract void onSaveInstanceState(Bundle outState);

		public abstract void onDestroy();

		public abstract void calcPayamount(PayTypeItemView.PayTypeItemViewData itemViewData);

		public abstract void getData(PrecashierModifyPayTypeManager.TwoTupleForPrecashier<Boolean, PrecashierModifyPayTypeDefaultData> pair);

		public abstract void reOrderPay();

		public abstract void modifyPayType(PayTypeItemView.PayTypeItemViewData itemData, PrecashierModifyPayTypeDefaultData defaultData);
	}
}
