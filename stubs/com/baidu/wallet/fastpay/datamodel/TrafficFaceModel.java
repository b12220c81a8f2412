// Stand-in for the Baidu wallet SDK's TrafficFaceModel: one data package with its prices and terms.
package com.baidu.wallet.fastpay.datamodel;

import java.io.Serializable;

public class TrafficFaceModel implements Serializable {
	public int id;
	public String modelId;
	public String originalPrice;
	public String actualPrice;
	public String useProvince;
	public String huiTip;
	public String usePeriod;
	public String times;
	public String huiDesc;

	public boolean isCheeper() {
		try {
			return Double.parseDouble(actualPrice) < Double.parseDouble(originalPrice);
		} catch (Exception e) {
			return false;
		}
	}

	public String getactualPrice() {
		return actualPrice;
	}

	public String getUseProvince() {
		return useProvince;
	}

	public String getHuiTip() {
		return huiTip;
	}

	public String getUsePeriod() {
		return usePeriod;
	}

	public String getTimes() {
		return times;
	}

	public String getHuiDesc() {
		return huiDesc;
	}
}
