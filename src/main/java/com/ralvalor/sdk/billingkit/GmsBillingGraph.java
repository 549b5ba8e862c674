package com.ralvalor.sdk.billingkit;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import appcontext.ContextProvider;
import client.BillingClientHolder;
import providers.LazyProvider;

/**
 * Keep preserves this class and its Context constructor from code shrinking.
 */
@Keep
class GmsBillingGraph implements BillingModule$InternalGraph {

    private final BillingManager2 gmsBillingManager;
    private final TransactionValidatorConverterImpl transactionValidatorConverter;
    private final PurchaseJsonParser verifiedTransactionParser;

    @Keep
    public GmsBillingGraph(@NonNull Context context) {
        com.bumptech.glide.f_2.c(context);
        ContextProvider contextProvider = new ContextProvider(context, 3);
        LazyProvider contextSupplier = new LazyProvider(contextProvider, 17);
        BillingClientHolder clientHolder = new BillingClientHolder();
        // The holder gets a lazy context supplier and a client supplier that refers back to the
        // holder itself.
        clientHolder.contextSupplier = contextSupplier;
        clientHolder.clientSupplier = new LazyProvider(clientHolder, 18);
        clientHolder.started = false;

        // Built once per graph; each getter always returns these same instances.
        this.gmsBillingManager = new BillingManager2(clientHolder);
        this.transactionValidatorConverter = new TransactionValidatorConverterImpl();
        this.verifiedTransactionParser = new PurchaseJsonParser();
    }

    @Keep
    @Override
    public StoreBillingManager getStoreBillingManager() {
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
