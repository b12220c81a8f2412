/*
 * Implements CPSPaymentCard on top of the native card object by forwarding almost every call to
 * the JNI methods inherited from HcePaymentCardJNIBridge. A few calls do their own work.
 * getPaymentSchemeVersion returns null and deletePaymentTransaction throws
 * UnsupportedOperationException. startPaymentTransaction checks the card state first.
 * isSupportScreenLockPayment reads a boolean profile entry. The typed profile getters pass the key
 * string straight to native code.
 */
package com.melnerio.android.hceclient;

import java.security.InvalidParameterException;
import java.util.List;

class HcePaymentCardBase extends HcePaymentCardJNIBridge implements CPSPaymentCard {

    @Override
    public PaymentScheme getPaymentScheme() {

        return getPaymentSchemeJNI();
    }

    @Override
    public String getPaymentSchemeVersion() {

        return null;
    }

    @Override
    public String getCardId() {
        return getCardIdJNI();
    }

    @Override
    public String getPan() {

        return  getPanJNI();
    }

    @Override
    public CardState getState() {
        return getStateJNI();
    }

    @Override
    public List<? extends CPSPaymentTransaction> getPaymentTransactions() {
        return getPaymentTransactionsJNI();
    }

    public void deletePaymentTransaction(CPSPaymentTransaction paymentTransaction) {

        throw new UnsupportedOperationException("Not yet supported");
    }

    @Override
    public int getKeyTokensCount() {

        return getKeyTokensCountJNI();
    }

    @Override
    public PaymentReadinessState getPaymentReadinessState() {

        return getPaymentReadinessStateJNI();
    }

    @Override
    public CPSPaymentTransaction startPaymentTransaction(PaymentMode mode) {
        // Only a READY card may start a transaction; other states give null. The mode crosses JNI
        // as its ordinal, so reordering PaymentMode's constants changes the value the engine
        // receives.
        if(this.getState()!= CardState.READY)
            return null;
        else
            return startPaymentTransactionJNI(mode.ordinal());
    }

    @Override
    public boolean isDefaultCard() {
        return isDefaultCardJNI();
    }

    @Override
    public void enablePayment(boolean enable) {
        enablePaymentJNI(enable);
    }

    public byte[] getCardProfileDataAsByteArray(String key)
            throws InvalidParameterException {

        return getCardProfileDataAsByteArrayJNI(key);
    }

    public int getCardProfileDataAsInt(String key)
            throws InvalidParameterException {

        return getCardProfileDataAsIntJNI(key);
    }

    public boolean getCardProfileDataAsBoolean(String key)
            throws InvalidParameterException {

        return getCardProfileDataAsBooleanJNI(key);
    }

    public String getCardProfileDataAsString(String key)
            throws InvalidParameterException {

        return getCardProfileDataAsStringJNI(key);
    }

    @Override
    public boolean isObjectValid() {
        return super.isObjectValid();
    }

    @Override
    public String getImageId() {
        return getImageIdJNI();
    }

    @Override
    public String getHolderName() {
        return getHolderNameJNI();
    }

    @Override
    public String getExpiryDate() {
        return getExpiryDateJNI();
    }

    @Override
    public boolean isSupportScreenLockPayment() {
        // Reads the profile entry under this exact key string, including its trailing space, so
        // the key must match the native profile byte for byte.
        boolean supportScreenLockPayment = getCardProfileDataAsBoolean("cardData.payWithoutUnlock ");
        return supportScreenLockPayment;
    }


}
