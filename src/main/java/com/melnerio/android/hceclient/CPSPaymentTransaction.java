package com.melnerio.android.hceclient;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;

import org.json.JSONObject;

/**
 * A payment made with a card of the HCE engine.
 */
interface CPSPaymentTransaction {

    enum TransactionState { STARTED, PIN_REQUIRED, COMPLETED, ABORTED }

    enum AuthorizationState { UNKNOWN, APPROVED, DECLINED }

    /** Passed to the engine by ordinal. */
    enum AbortReason { USER, TIMEOUT, ERROR }

    enum CPSError { NO_ERROR, WRONG_PIN, PIN_BLOCKED, INVALID_STATE }

    TransactionState getState();

    BigDecimal getPaymentAmount();

    Currency getPaymentCurrency();

    Date getPaymentDateTime();

    JSONObject getPaymentTransactionData();

    String getUnpredictableNumber();

    int getATC();

    byte[] processCommandApdu(byte[] commandApdu);

    void abortPaymentTransaction(AbortReason reason);

    CPSPaymentCard getPaymentCard();

    boolean isObjectValid();
}
