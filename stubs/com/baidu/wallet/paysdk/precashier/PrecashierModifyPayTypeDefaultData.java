// Stand-in for the Baidu wallet SDK's PrecashierModifyPayTypeDefaultData: the default pay type (balance or a card).
package com.baidu.wallet.paysdk.precashier;

import com.baidu.wallet.base.datamodel.CardData;
import com.baidu.wallet.base.datamodel.PayData;

public class PrecashierModifyPayTypeDefaultData {
	public String defaultType;
	private CardData.BondCard card;

	public void setDatas(String defaultType, boolean changed, PayData.DirectPayBalance balance, CardData.BondCard card) {
		this.defaultType = defaultType;
		this.card = card;
	}

	public String getDefaultType() {
		return defaultType;
	}

	public CardData.BondCard getCard() {
		return card;
	}
}
