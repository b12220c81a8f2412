package com.melnerio.android.hceclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

/**
 * Java side of an engine transaction: holds the engine handle and asks the engine for each value.
 */
class HcePaymentTransactionJNIBridge {

    private long engineObjectRef;
    private HceEngineObjects engineObjects;

    void setEngineObjectReference(long ref) {
        engineObjectRef = ref;
    }

    long getEngineObjectRef() {
        return engineObjectRef;
    }

    void setEngineObjects(HceEngineObjects objects) {
        engineObjects = objects;
    }

    public boolean isObjectValid() {
        return engineObjectRef != 0;
    }

    private Object data(String key) {
        return HceEngine.transactionData(engineObjectRef, key);
    }

    CPSPaymentTransaction.TransactionState getStateJNI() {
        return (CPSPaymentTransaction.TransactionState) data("state");
    }

    BigDecimal getPaymentAmountJNI() {
        return (BigDecimal) data("amount");
    }

    Currency getPaymentCurrencyJNI() {
        return (Currency) data("currency");
    }

    Date getPaymentDateTimeJNI() {
        return (Date) data("dateTime");
    }

    boolean pinUsedJNI() {
        return Boolean.TRUE.equals(data("pinUsed"));
    }

    JSONObject getPaymentTransactionDataJNI() {
        return (JSONObject) data("transactionData");
    }

    String getUnpredictableNumberJNI() {
        return (String) data("unpredictableNumber");
    }

    CPSPaymentTransaction.AuthorizationState getAuthorizationResultJNI() {
        return (CPSPaymentTransaction.AuthorizationState) data("authorization");
    }

    int getATCJNI() {
        Object value = data("atc");
        return value == null ? 0 : (Integer) value;
    }

    byte[] processCommandApduJNI(byte[] commandApdu) {
        return HceEngine.processApdu(engineObjectRef, commandApdu);
    }

    void abortPaymentTransactionJNI(int reason) {
        HceEngine.command(engineObjectRef, "abort", reason);
    }

    CPSPaymentTransaction.CPSError providePinJNI(String pin) {
        return (CPSPaymentTransaction.CPSError) HceEngine.command(engineObjectRef, "providePin", pin);
    }

    CPSPaymentCard getPaymentCardJNI() {
        for (HcePaymentCardBase card : engineObjects.paymentCards) {
            if (card.getPaymentTransactions().contains(this)) return card;
        }
        return null;
    }
}
