/*
 * Wraps a native bank-card recognizer: the constructor loads the recognition models from app
 * assets, and decodeBankCard runs one camera frame through it, turning the recognized digits into
 * a string. On a usable result it also stores the processed image in a static bitmap that
 * getDetectCompBitmap hands out. mState, set by initModel, decides whether a decode call runs,
 * retries initialization or returns one of the two failure strings, which checkDecode tells apart
 * from real results.
 */
package com.baidu.bankdetection.bankcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.bankdetection.BCResult_bak;
import com.baidu.bankdetection.BankCardProcessing_bak;
import com.baidu.wallet.base.camera.util.BitmapUtil;

public final class BankCardDecode {
    private static final String TAG = BankCardDecode.class.getName();
    /**
     * Returned by decodeBankCard in place of digits; checkDecode treats this and
     * RESULT_NOT_SUPPORTED as failures, so callers compare against these constants rather than
     * only testing for null.
     */
    public static final String RESULT_INIT_MODEL_FAILURE = "init model failure";
    public static final String RESULT_NOT_SUPPORTED = "the device is not supported for bankcard detection";
    private Context mContext = null;
    BankCardProcessing_bak mProcessing = null;
    String mCdnnModelPath = "model/wallet_bankdetection_cdnn_model_bank_card";
    String mCdnnMeanPath = "mean/wallet_bankdetection_data_mean_32_bank_card";
    String mDtcModelFstPath = "model/wallet_bankdetection_dtc_model_bank_card_fst";
    String mDtcMeanFstPath = "mean/wallet_bankdetection_dtc_mean_32_bank_card_fst";
    String mDtcModelScdPath = "model/wallet_bankdetection_dtc_model_bank_card_scd";
    String mDtcMeanScdPath = "mean/wallet_bankdetection_dtc_mean_32_bank_card_scd";
    String mCaptchaPath = "model/wallet_bankdetection_bank_card_captcha.txt";
    /**
     * Static, so shared by all instances: the last accepted decode from any BankCardDecode
     * overwrites it, and it stays set until clearDetectCompBitmap resets it to null.
     */
    public static Bitmap mDetectBitmap = null;
    // 0: models ready, 1: model init failed, 2: device not supported
    public int mState = 0;

    public BankCardDecode(Context context) {
        if (null == mProcessing) {
            this.mContext = context;
            this.initModel();
        }
    }

    /**
     * Builds a fresh processor on each call. Without NEON support the state becomes 2 and nothing
     * is loaded. Model files load only while mState is 0, and the captcha file only after the
     * models return 0, so mState ends at 0 only if both steps succeed.
     */
    private synchronized void initModel() {
        this.mProcessing = new BankCardProcessing_bak();
        if (this.mProcessing.checkNeonSupport() == 1) {
            if (this.mState == 0) {
                int nInitState = this.mProcessing.bankcardModelInit(this.mContext.getAssets(), this.mCdnnModelPath, this.mCdnnMeanPath, this.mDtcModelFstPath, this.mDtcMeanFstPath, this.mDtcModelScdPath, this.mDtcMeanScdPath);
                switch (nInitState) {
                    case 0: {
                        int captchaState = this.mProcessing.bankcardCaptchaInit(this.mContext.getAssets(), this.mCaptchaPath);
                        if (captchaState != 0) {
                            this.mState = 1;
                            break;
                        }
                        this.mState = 0;
                        break;
                    }
                    // A model result of 1 leaves mState at whatever value it already had.
                    case 1: {
                        break;
                    }
                    default: {
                        this.mState = 1;
                    }
                }
            }
        } else {
            this.mState = 2;
        }
    }

    public static Bitmap getDetectCompBitmap() {
        return mDetectBitmap;
    }

    public static void clearDetectCompBitmap() {
        mDetectBitmap = null;
    }

    /**
     * Null or empty also counts as failure, so a frame where nothing was recognized, which yields
     * an empty string, is rejected like the two error strings.
     */
    public boolean checkDecode(String result) {
        return !TextUtils.isEmpty(result) && !result.equals(RESULT_INIT_MODEL_FAILURE) && !result.equals(RESULT_NOT_SUPPORTED);
    }

    public String decodeBankCard(byte[] yuvData, int yuvImageHeight, int yuvImageWidth, int rectLeft, int rectTop, int rectRight, int rectBottom, int cpuCores) {
        String result = null;
        if (this.mState == 2) {
            return RESULT_NOT_SUPPORTED;
        }
        // State 1 calls initModel again, and the frame is processed only if that leaves mState at
        // 0.
        if (this.mState == 1) {
            this.initModel();
            if (this.mState != 0) {
                return RESULT_INIT_MODEL_FAILURE;
            }
        }
        long t1 = System.currentTimeMillis();
        BCResult_bak bcResult = this.mProcessing.BankCardProcess(yuvData, yuvImageHeight, yuvImageWidth, rectLeft, rectTop, rectRight, rectBottom, cpuCores);
        // A null native result is passed on as null, which checkDecode also rejects.
        if (bcResult == null) {
            return null;
        }
        long t2 = System.currentTimeMillis();
        result = "";
        // Each recognized value is appended as decimal text, followed by a space where its blank
        // flag is 1. Example: values {6,2,2,8} with flags {0,0,0,1} give "6228 ".
        for (int i = 0; i < bcResult.nTotalRecogNum; ++i) {
            result = result + Integer.toString(bcResult.nRecogResultArr[i]);
            if (bcResult.nBlankFlagArr[i] != 1) continue;
            result = result + " ";
        }
        // The bitmap is built only for accepted results, so a failed frame leaves the previous
        // bitmap in place.
        if (this.checkDecode(result)) {
            BankCardDecode.mDetectBitmap = BitmapUtil.createBitmap(bcResult.pbDstImg, bcResult.nDstWidth, bcResult.nDstHeight);
        }
        String report = "Decode reports cost time : " + String.valueOf(t2 - t1);
        report = report + " ms\n\n";
        report = report + " Bank Card Recog Result: \n";
        report = report + " nTotalRecogNum = ";
        report = report + Integer.toString(bcResult.nTotalRecogNum);
        report = report + "\n";
        for (int i = 0; i < bcResult.nTotalRecogNum; ++i) {
            report = report + "nID = ";
            report = report + Integer.toString(i + 1);
            report = report + "     Label = ";
            report = report + Integer.toString(bcResult.nRecogResultArr[i]);
            report = report + "\n";
        }
        report = report + "\n\n";
        report = report + "\u4f7f\u7528NEON\u6307\u4ee4\n";
        // Resets the state after every processed frame, then drops the native image buffer once
        // the bitmap has been built from it.
        this.mState = 0;
        bcResult.pbDstImg = null;
        return result;
    }
}
