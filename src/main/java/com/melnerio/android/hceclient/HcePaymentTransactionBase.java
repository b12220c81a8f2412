/*
 * Implements CPSPaymentTransaction on top of a native transaction object by forwarding each call
 * to a method inherited from HcePaymentTransactionJNIBridge. Amount, currency, time, state, ATC
 * and authorization result are all read from the engine on each call rather than cached here.
 * processCommandApdu hands a command APDU to the engine and returns its response bytes.
 */
package com.melnerio.android.hceclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

class HcePaymentTransactionBase extends HcePaymentTransactionJNIBridge implements CPSPaymentTransaction {

    public HcePaymentTransactionBase() {
    }

    @Override
    public TransactionState getState() {

        return super.getStateJNI();
    }

    @Override
    public BigDecimal getPaymentAmount() {

        return super.getPaymentAmountJNI();
    }

    @Override
    public Currency getPaymentCurrency() {

        return super.getPaymentCurrencyJNI();
    }

    @Override
    public Date getPaymentDateTime() {

        return super.getPaymentDateTimeJNI();
    }

    public boolean pinUsed() {

        return super.pinUsedJNI();
    }

    @Override
    public JSONObject getPaymentTransactionData() {

        return super.getPaymentTransactionDataJNI();
    }

    @Override
    public String getUnpredictableNumber() {
        return getUnpredictableNumberJNI();
    }

    public AuthorizationState getAuthorizationResult() {
        return super.getAuthorizationResultJNI();
    }

    @Override
    public int getATC() {
        return super.getATCJNI();
    }

    @Override
    public byte[] processCommandApdu(byte[] commandApdu) {

        return super.processCommandApduJNI(commandApdu);
    }


    @Override
    public void abortPaymentTransaction(AbortReason reason) {

        // The reason crosses JNI as its ordinal, so the declaration order of AbortReason's
        // constants must match what the engine expects.
        super.abortPaymentTransactionJNI(reason.ordinal());
    }


    public CPSError providePin(String pin) {

        return super.providePinJNI(pin);
    }

    @Override
    public CPSPaymentCard getPaymentCard() {
        return super.getPaymentCardJNI();
    }

    @Override
    public boolean isObjectValid() {

        return super.isObjectValid();
    }
}
