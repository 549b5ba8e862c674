package purchases

import com.google.firebase.messaging.r

/**
 * Account listener of the user qualifier [holder]: on each account state change the account kit
 * dispatches the qualifier's registered payloads.
 */
open class PurchaseCallback(val holder: r)
