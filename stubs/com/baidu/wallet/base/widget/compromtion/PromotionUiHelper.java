// Stand-in for the Baidu wallet SDK's PromotionUiHelper: builds the view of a promotion; wallet promotions are not
// shown here, so it builds none.
package com.baidu.wallet.base.widget.compromtion;

import android.content.Context;

public class PromotionUiHelper {
	public static PromotionUiHelper createPromotionView(Context context, Object response) {
		return new PromotionUiHelper();
	}

	public CommonPromotionView createAdapterView(Context context) {
		return null;
	}
}
