package com.solvito.newer.tiku.tools;

import android.app.Activity;

import com.solvito.tiku.info.MiYaBDetailInfo;

/**
 * Subject chooser of the MiYaB product; the same sheet as TG2BuyDialog.
 */
public class MiyaBBuyDialog extends TG2BuyDialog {

    public MiyaBBuyDialog(Activity context, MiYaBDetailInfo info, boolean isGetCoupon, Listener listener) {
        super(context, info.ProductList, isGetCoupon, listener);
    }
}
