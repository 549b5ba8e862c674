package imaging

/** Told how a store purchase ended: onStart on failure, onStop on success. */
typealias PurchaseCallback = app.analytics2.ActionCallback
