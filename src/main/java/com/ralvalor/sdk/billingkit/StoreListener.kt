package com.ralvalor.sdk.billingkit

/** The listener the billing delegate registers with the billing manager, named here by DrawableLoader. */
typealias StoreListener = PurchaseListener
