/*
 * Keeps Java wrappers for native engine objects, matched by their long engine handles. Payment
 * cards live in a list searched linearly by handle. At most one unattached "current" transaction
 * is held at a time. A current transaction is created with setCurrentPaymentTransaction and later
 * moved onto its card with addCurrentPaymentTransaction. addPaymentTransaction instead attaches a
 * new transaction straight to a card. Each wrapper receives this object so it can reach the shared
 * state.
 */
package com.melnerio.android.hceclient;

import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class HceEngineObjects {

    /**
     * The copy-on-write list lets findPaymentCard iterate over a snapshot while cards are added or
     * removed elsewhere.
     */
    CopyOnWriteArrayList<HcePaymentCardBase> paymentCards;

    HcePaymentTransactionBase currentPaymentTransaction = null;

    HceEngineObjects() {

        Log.d("CPEngineObjects", "Istantiated!!!!");

        paymentCards = new CopyOnWriteArrayList<>();
    }

    /**
     * Returns a read-only view over the live list, so later additions and deletions show through
     * it.
     */
    List<? extends CPSPaymentCard> getPaymentCards() {

        return Collections.unmodifiableList(paymentCards);
    }


    /**
     * Reuses an existing wrapper when the handle is already known, so repeated calls never
     * duplicate a card. A READY card rebuilds its transactions on each call, even when it already
     * existed.
     */
    HcePaymentCardBase addPaymentCard(long cardHandler) {

        HcePaymentCardBase paymentCard = findPaymentCard(cardHandler);

        if (paymentCard == null) {

            paymentCard = new HcePaymentCardBase();

            paymentCard.setEngineObjectReference(cardHandler);
            paymentCard.setEngineObjects(this);
            paymentCard.loadCardId();

            paymentCards.add(paymentCard);
        }

        if (paymentCard.getState() == CPSPaymentCard.CardState.READY) {
            paymentCard.buildTransactions();
        }

        return paymentCard;
    }


    /**
     * Wipes the card before removing it. If wipe throws, the exception is logged and the card
     * stays in the list. Returns null when no card matches.
     */
    HcePaymentCardBase deletePaymentCard(long paymentCardHandler) {

        HcePaymentCardBase paymentCard = findPaymentCard(paymentCardHandler);

        if (paymentCard != null) {
            try {
                paymentCard.wipe();
                if (!paymentCards.remove(paymentCard)) {
                    Log.w("CPEngineObjects", "deletePaymentCard error deleting payment card");
                } else {
                    Log.d("CPEngineObjects", "deletePaymentCard card deleted, paymentCardsCount:" + Integer.toString(paymentCards.size()));
                }
            } catch (Exception ex) {
                Log.e("CPEngineObjects", "deletePaymentCard:" + ex);
            }
        } else {
            Log.d("CPEngineObjects", "not found payment card for deletion");
        }

        return paymentCard;
    }


    /**
     * Returns the first card whose engine handle equals the argument, or null.
     */
    HcePaymentCardBase findPaymentCard(long paymentCardHandler) {

        HcePaymentCardBase paymentCardResult = null;

        for (HcePaymentCardBase paymentCard : paymentCards) {

            Log.d("CPEngineObjects", "findPaymentCard check with handler:" + Long.toString(paymentCard.getEngineObjectRef()));

            if (paymentCard.getEngineObjectRef() == paymentCardHandler) {
                paymentCardResult = paymentCard;
                break;
            }
        }

        return paymentCardResult;
    }


    /**
     * Requires a current transaction to be set; a different handle throws IllegalArgumentException
     * rather than returning null.
     */
    HcePaymentTransactionBase getCurrentPaymentTransaction(
            long paymentTransactionHandler) {

        HcePaymentTransactionBase paymentTransaction = null;

        if (currentPaymentTransaction.getEngineObjectRef() == paymentTransactionHandler) {
            paymentTransaction = currentPaymentTransaction;
        } else {
            throw new IllegalArgumentException("Current transaction does not match");
        }

        return paymentTransaction;
    }


    /**
     * Returns null without changing anything when a transaction is already pending or the handle
     * is 0. For example, a second call with handle 7 while handle 5 is pending gives null, and 5
     * stays current.
     */
    HcePaymentTransactionBase setCurrentPaymentTransaction(
            long paymentTransactionHandler) {

        HcePaymentTransactionBase paymentTransaction = null;

        if (currentPaymentTransaction != null || paymentTransactionHandler == 0) {
            return null;
        }

        currentPaymentTransaction = new HcePaymentTransactionBase();
        currentPaymentTransaction.setEngineObjectReference(paymentTransactionHandler);
        currentPaymentTransaction.setEngineObjects(this);
        paymentTransaction = currentPaymentTransaction;

        return paymentTransaction;
    }

    /**
     * Checks the transaction handle before looking up the card. If the card is missing it throws
     * and the transaction stays current. On success it is attached to the card and the slot is
     * cleared, so setCurrentPaymentTransaction can be used again.
     */
    HcePaymentTransactionBase addCurrentPaymentTransaction(
            long paymentCardHandler,
            long paymentTransactionHandler) {

        HcePaymentTransactionBase currentTransaction = null;

        if (currentPaymentTransaction.getEngineObjectRef() == paymentTransactionHandler) {
            currentTransaction = currentPaymentTransaction;
        } else {
            throw new IllegalArgumentException("Current transaction does not match");
        }

        HcePaymentCardBase paymentCard = findPaymentCard(paymentCardHandler);

        if (paymentCard != null) {
            paymentCard.addTransaction(currentPaymentTransaction);
            currentPaymentTransaction = null;
        } else {
            throw new IllegalArgumentException("Payment card not found");
        }

        return currentTransaction;
    }


    /**
     * Creates and attaches a wrapper without touching the current slot or checking whether the
     * handle was already added to that card.
     */
    HcePaymentTransactionBase addPaymentTransaction(
            long paymentCardHandler,
            long paymentTransactionHandler) {

        HcePaymentTransactionBase paymentTransaction = null;

        HcePaymentCardBase paymentCard = findPaymentCard(paymentCardHandler);

        if (paymentCard == null) {
            throw new IllegalArgumentException("Payment card not found");
        }

        paymentTransaction = new HcePaymentTransactionBase();

        paymentTransaction.setEngineObjectReference(
                paymentTransactionHandler);
        paymentTransaction.setEngineObjects(this);

        paymentCard.addTransaction(paymentTransaction);

        return paymentTransaction;
    }

}
