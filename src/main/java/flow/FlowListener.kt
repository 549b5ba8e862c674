package flow

/** The billing kit's purchase listener, named here by DrawableLoader for a purchase flow. */
typealias FlowListener = com.ralvalor.sdk.billingkit.PurchaseListener
