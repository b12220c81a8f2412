// Stand-in for the Baidu wallet SDK's PayTypeActivity: the pay-type screen; the wallet is not installed, so it
// pays nothing and only lists the rows it is given.
package com.baidu.wallet.paysdk.ui;

import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.wallet.core.BaseActivity;
import com.baidu.wallet.paysdk.contract.PayTypeContract;
import com.baidu.wallet.paysdk.ui.widget.PayTypeItemView;

import java.util.ArrayList;

public class PayTypeActivity extends BaseActivity {
	public PayTypeItemView mClickedItemView;

	public void setPresenter(PayTypeContract.Presenter presenter) {
	}

	public void reFreshUI(ArrayList<PayTypeItemView.PayTypeItemViewData> data) {
		ArrayList<String> names = new ArrayList<>();
		for (PayTypeItemView.PayTypeItemViewData d : data) names.add(d.name);
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		setContentView(list);
	}

	public void gotoPwdPay(boolean addCard) {
	}

	public void gotoOrderConfim() {
	}

	public void showLoading(int id) {
	}

	public void dismissLoading(int id) {
	}

	public void setPageClickable(boolean clickable) {
	}
}
