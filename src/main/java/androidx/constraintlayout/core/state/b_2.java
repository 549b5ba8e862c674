/*
 * Supplies billing with a product fetcher that needs no server validation. The one instance acts
 * as both the factory and the fetcher it returns. Each purchase handle is turned into a
 * PurchasedProduct in input order.
 */
package androidx.constraintlayout.core.state;

import billing.PurchaseInfo;
import com.ralvalor.sdk.billingkit.ProductFetcher;
import com.ralvalor.sdk.billingkit.ProductFetcherFactory;
import com.ralvalor.sdk.billingkit.PurchasedProduct;
import com.ralvalor.sdk.billingkit.VerifiedPurchaseStore;

import java.util.ArrayList;

/**
 * Product fetching for purchases that are not sent to the validation server; kind 13 is the
 * in-app fetcher factory of the billing manager.
 */
public final class b_2 implements ProductFetcherFactory, ProductFetcher {

    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    /**
     * The fetcher needs nothing from the store, so this instance serves as its own fetcher.
     */
    @Override
    public ProductFetcher createProductFetcher(VerifiedPurchaseStore verifiedPurchaseStore) {
        return this;
    }

    /**
     * Each purchase is reported as the store gave it, marked as not verified.
     */
    @Override
    public ArrayList fetchProducts(ArrayList handles) {
        // Sized to the input up front; an empty list gives an empty result.
        ArrayList products = new ArrayList(handles.size());
        for (Object handle : handles) {
            // Every handle must be a PurchaseInfo, or the cast throws a ClassCastException and no
            // products are returned.
            PurchaseInfo purchase = (PurchaseInfo) handle;
            products.add(new PurchasedProduct(purchase.getSku(), purchase.getQuantity(), purchase.getToken(), false));
        }
        return products;
    }
}
