// Stand-in for the Baidu wallet SDK's PriceInfo: one phone top-up face value (in fen) and its price; equal when
// the face value is.
package com.baidu.wallet.fastpay.datamodel;

import android.text.TextUtils;

import java.io.Serializable;

public class PriceInfo implements Serializable {
	public String face;
	public String sell_price;
	public String discount;
	public boolean isExist;

	public PriceInfo(String face, String sell_price, String discount) {
		this.face = face;
		this.sell_price = sell_price;
		this.discount = discount;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof PriceInfo && TextUtils.equals(face, ((PriceInfo) o).face);
	}

	@Override
	public int hashCode() {
		return face == null ? 0 : face.hashCode();
	}
}
