package verification

/** The add-on callback the billing delegate hands to each purchase flow, named here by DrawableLoader. */
typealias PurchaseVerifier = addon.Clock
