// Stand-in for the Baidu bank-card recogniser's native BankCardProcessing_bak: the native library is not part of
// this build, so the device reports no support and nothing is recognised.
package com.baidu.bankdetection;

import android.content.res.AssetManager;

public class BankCardProcessing_bak {
	public int checkNeonSupport() {
		return 0;
	}

	public int bankcardModelInit(AssetManager assets, String cdnnModel, String cdnnMean, String dtcModelFst,
			String dtcMeanFst, String dtcModelScd, String dtcMeanScd) {
		return -1;
	}

	public int bankcardCaptchaInit(AssetManager assets, String captchaPath) {
		return -1;
	}

	public BCResult_bak BankCardProcess(byte[] yuv, int height, int width, int left, int top, int right, int bottom,
			int cpuCores) {
		return null;
	}
}
