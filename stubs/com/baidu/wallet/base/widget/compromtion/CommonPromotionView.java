// Stand-in for the Baidu wallet SDK's CommonPromotionView: the view of a wallet promotion.
package com.baidu.wallet.base.widget.compromtion;

import android.content.Context;
import android.widget.TextView;

public class CommonPromotionView extends TextView {
	public CommonPromotionView(Context context) {
		super(context);
	}
}
