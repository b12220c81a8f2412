package com.melnerio.android.hceclient;

import java.util.ArrayList;
import java.util.List;

/**
 * Java side of an engine card: holds the engine handle and asks the engine for each value.
 */
class HcePaymentCardJNIBridge {

    private long engineObjectRef;
    private HceEngineObjects engineObjects;
    private String cardId;
    private final List<HcePaymentTransactionBase> transactions = new ArrayList<>();

    void setEngineObjectReference(long ref) {
        engineObjectRef = ref;
    }

    long getEngineObjectRef() {
        return engineObjectRef;
    }

    void setEngineObjects(HceEngineObjects objects) {
        engineObjects = objects;
    }

    void loadCardId() {
        cardId = (String) HceEngine.cardData(engineObjectRef, "cardId");
    }

    /** Wraps the transactions the engine keeps for this card, replacing the earlier wrappers. */
    void buildTransactions() {
        transactions.clear();
        for (long handle : HceEngine.transactions(engineObjectRef)) {
            engineObjects.addPaymentTransaction(engineObjectRef, handle);
        }
    }

    void addTransaction(HcePaymentTransactionBase transaction) {
        transactions.add(transaction);
    }

    void wipe() {
        HceEngine.command(engineObjectRef, "wipe", null);
        engineObjectRef = 0;
    }

    public boolean isObjectValid() {
        return engineObjectRef != 0;
    }

    CPSPaymentCard.PaymentScheme getPaymentSchemeJNI() {
        return (CPSPaymentCard.PaymentScheme) HceEngine.cardData(engineObjectRef, "paymentScheme");
    }

    String getCardIdJNI() {
        return cardId;
    }

    String getPanJNI() {
        return getCardProfileDataAsStringJNI("cardData.pan");
    }

    CPSPaymentCard.CardState getStateJNI() {
        return (CPSPaymentCard.CardState) HceEngine.cardData(engineObjectRef, "state");
    }

    List<? extends CPSPaymentTransaction> getPaymentTransactionsJNI() {
        return transactions;
    }

    int getKeyTokensCountJNI() {
        return getCardProfileDataAsIntJNI("keyTokensCount");
    }

    CPSPaymentCard.PaymentReadinessState getPaymentReadinessStateJNI() {
        return (CPSPaymentCard.PaymentReadinessState) HceEngine.cardData(engineObjectRef, "readiness");
    }

    CPSPaymentTransaction startPaymentTransactionJNI(int mode) {
        return engineObjects.setCurrentPaymentTransaction(HceEngine.startTransaction(engineObjectRef, mode));
    }

    boolean isDefaultCardJNI() {
        return getCardProfileDataAsBooleanJNI("isDefault");
    }

    void enablePaymentJNI(boolean enable) {
        HceEngine.command(engineObjectRef, "enablePayment", enable);
    }

    byte[] getCardProfileDataAsByteArrayJNI(String key) {
        return (byte[]) HceEngine.cardData(engineObjectRef, key);
    }

    int getCardProfileDataAsIntJNI(String key) {
        Object value = HceEngine.cardData(engineObjectRef, key);
        return value == null ? 0 : (Integer) value;
    }

    boolean getCardProfileDataAsBooleanJNI(String key) {
        return Boolean.TRUE.equals(HceEngine.cardData(engineObjectRef, key));
    }

    String getCardProfileDataAsStringJNI(String key) {
        return (String) HceEngine.cardData(engineObjectRef, key);
    }

    String getImageIdJNI() {
        return getCardProfileDataAsStringJNI("cardData.imageId");
    }

    String getHolderNameJNI() {
        return getCardProfileDataAsStringJNI("cardData.holderName");
    }

    String getExpiryDateJNI() {
        return getCardProfileDataAsStringJNI("cardData.expiryDate");
    }
}
