package com.melnerio.android.hceclient;

import java.util.List;

/**
 * A payment card held by the HCE engine.
 */
interface CPSPaymentCard {

    enum PaymentScheme { PBOC, VISA, MASTERCARD }

    enum CardState { INITIALIZED, READY, SUSPENDED, DELETED }

    enum PaymentReadinessState { READY, NO_KEY_TOKENS, NOT_READY }

    /** Passed to the engine by ordinal. */
    enum PaymentMode { CONTACTLESS, REMOTE }

    PaymentScheme getPaymentScheme();

    String getPaymentSchemeVersion();

    String getCardId();

    String getPan();

    CardState getState();

    List<? extends CPSPaymentTransaction> getPaymentTransactions();

    int getKeyTokensCount();

    PaymentReadinessState getPaymentReadinessState();

    CPSPaymentTransaction startPaymentTransaction(PaymentMode mode);

    boolean isDefaultCard();

    void enablePayment(boolean enable);

    boolean isObjectValid();

    String getImageId();

    String getHolderName();

    String getExpiryDate();

    boolean isSupportScreenLockPayment();
}
