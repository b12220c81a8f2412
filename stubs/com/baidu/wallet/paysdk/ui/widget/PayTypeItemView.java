// Stand-in for the Baidu wallet SDK's PayTypeItemView: one row of the pay-type list (balance, credit, a card or
// "add a card").
package com.baidu.wallet.paysdk.ui.widget;

import android.content.Context;
import android.widget.TextView;

import com.baidu.wallet.base.datamodel.CardData;

import java.io.Serializable;

public class PayTypeItemView extends TextView {
	public enum ItemViewType {
		BALANCE, CREDIT, BANKCARD, ADD_NEWCARD
	}

	public static class PayTypeItemViewData implements Serializable {
		public ItemViewType type;
		public String name;
		public String tips;
		public String logoUrl;
		public String jump_url;
		public boolean isAvaible;
		public boolean isChecked;
		public boolean highlight;
		public CardData.BondCard card;
	}

	public PayTypeItemViewData mData;

	public PayTypeItemView(Context context) {
		super(context);
	}
}
