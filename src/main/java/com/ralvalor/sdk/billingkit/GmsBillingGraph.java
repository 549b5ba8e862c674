/*
 * Builds the Google Play billing graph once per context. A BillingClientHolder gets the
 * application context and is marked not started, a BillingManager2 is built over it, and the
 * holder's purchase listener then forwards each update to that manager's main handler. A converter
 * and a JSON parser are built alongside, and the getters hand out these same instances.
 */
package com.ralvalor.sdk.billingkit;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import client.BillingClientHolder;

@Keep
class GmsBillingGraph implements BillingModule$InternalGraph {

    private final BillingManager2 gmsBillingManager;
    private final TransactionValidatorConverterImpl transactionValidatorConverter;
    private final PurchaseJsonParser verifiedTransactionParser;

    @Keep
    public GmsBillingGraph(@NonNull Context context) {
        com.bumptech.glide.f_2.c(context);
        BillingClientHolder clientHolder = new BillingClientHolder();
        // The holder builds its client on first use from the application context; purchase
        // updates are handled on the manager's main handler.
        clientHolder.context = context.getApplicationContext();
        clientHolder.started = false;

        this.gmsBillingManager = new BillingManager2(clientHolder);
        // The listener is set after the manager exists because it posts to that manager's handler;
        // each update is passed on with its response code and purchase list in a
        // PurchaseCallbackTask.
        clientHolder.purchasesUpdatedListener = (result, purchases) -> gmsBillingManager.mainHandler.post(
                new PurchaseCallbackTask(gmsBillingManager, result.getResponseCode(), 0, purchases));
        this.transactionValidatorConverter = new TransactionValidatorConverterImpl();
        this.verifiedTransactionParser = new PurchaseJsonParser();
    }

    @Keep
    @Override
    public StoreBillingManager getStoreBillingManager() {
        // Each getter returns the instance built in the constructor, so repeated calls share it.
        return gmsBillingManager;
    }

    @Keep
    @Override
    public TransactionValidatorConverter getTransactionValidatorConverter() {
        return transactionValidatorConverter;
    }

    @Keep
    @Override
    public VerifiedTransactionParser getVerifiedTransactionParser() {
        return verifiedTransactionParser;
    }

}
