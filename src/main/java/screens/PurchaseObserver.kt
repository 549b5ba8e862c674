package screens

/** An observer of the store, told by the billing delegate's store listener when the store is ready. */
typealias PurchaseObserver = com.ralvalor.sdk.billingkit.PurchaseListener
