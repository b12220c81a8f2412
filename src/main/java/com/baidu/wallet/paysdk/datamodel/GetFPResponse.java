/*
 * Holds the fingerprint value returned by the server and persists it after decryption.
 * checkResponseValidity always accepts the response. storeResponse decrypts fp with SafePay and
 * writes the plain value to FingerprintStore only when the value is non-empty and differs from the
 * stored one.
 */
package com.baidu.wallet.paysdk.datamodel;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.armor.SafePay;
import com.baidu.apollon.beans.IBeanResponse;
import com.baidu.wallet.fingerprint.FingerprintStore;

/**
 * 
 *           {
 * 
 *               "fp":"xxxxxxxxxx"
 * 
 *           }
 */
public class GetFPResponse implements IBeanResponse {
    /**
     * Defaults to an empty string, so storeResponse does nothing when the server sent no fp.
     */
    public String fp="";//fp信息

    @Override
    public boolean checkResponseValidity() {
        return true;
    }
    @Override
    public void storeResponse(Context ctx) {
        if(!TextUtils.isEmpty(this.fp)){
            // 解密后的fp与已保存的不同时才更新
            String decString = SafePay.getInstance().decrypt(fp);
            // An empty decrypted value is never saved, so the previously stored fingerprint stays
            // in place.
            if(!TextUtils.isEmpty(decString)){
                if(!decString.equals(FingerprintStore.getFingerprint(ctx))){
                    FingerprintStore.saveFingerprint(ctx, decString);
                }
            }
        }
    }
}
