package storeupdates

/** The billing delegate's store listener, removed from the billing manager by its concrete type. */
typealias StoreUpdateListener = app.billing.BillingEventListener
