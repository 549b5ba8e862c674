// Pasted library internals moved aside from ToolbarFader: out of the build (see README).
package app.parentzone.library

import J1.u_2
import J1.v_2
import J1.w_2
import J1.x_2
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.text.TextUtils
import com.google.android.gms.internal.play_billing.zzai
import com.google.android.gms.internal.play_billing.zzb
import com.google.android.gms.internal.play_billing.zzgh
import com.google.android.gms.internal.play_billing.zzgl
import java.io.IOException
import va.b0_2
import xa.b2_2
import xa.d0_2

/**
 * Two separate flows share these untyped fields. The d0_2 overrides keep one payload in
 * alphaListener and hand it on in close. runWhenConnected, queryProductDetails and queryPurchases
 * cast toolbar to J1.a_2 and drive it. Every field is Any?, so each use casts, and a field holding
 * another type fails with ClassCastException at that cast.
 */
class ToolbarFaderLibraryCopies : d0_2 {

    var animator: Any? = null
    var background: Any? = null
    /**
     * Holds the payload bytes from the time d stores them until close hands them on and sets this
     * back to null.
     */
    var alphaListener: Any? = null
    /**
     * Only close sets this to true. c() reports it, and while it is true runWhenConnected runs the
     * task at once without touching toolbar.
     */
    var visible: Boolean = false
    /**
     * Must hold a J1.a_2 before the connecting branch of runWhenConnected, queryProductDetails or
     * queryPurchases is used. close clears it.
     */
    var toolbar: Any? = null

    /**
     * A null toolbar gives IllegalStateException here. A non-null toolbar of another type passes
     * this check and fails at the cast that follows it.
     */
    fun checkSetUp() {
        if ((toolbar as J1.a_2?) == null) {
            throw IllegalStateException("You should set up PlayBillingManager before calling this method")
        }
    }

    /**
     * The compressor is ignored and the same instance comes back, so calls can still be chained.
     */
    override fun b(compressor: va.h_2): d0_2 {
        return this
    }

    override fun c(): Boolean {
        return visible
    }

    override fun close() {
        visible = true
        // The condition handed along with the message is true only when d has already stored a
        // payload.
        K4.b_2.l("Lack of request message. GET request is only supported for unary requests", (alphaListener as ByteArray?) != null)
        (animator as ya.k).o.b(toolbar as b0_2?, alphaListener as ByteArray?)
        alphaListener = null
        toolbar = null
    }

    override fun d(stream: Ca.a_2) {
        // The condition is true only while no payload is stored yet, which is why this check comes
        // before the read that fills alphaListener.
        K4.b_2.l("writePayload should not be called multiple times", (alphaListener as ByteArray?) == null)
        try {
            // A checked IOException from the read is rethrown wrapped in an unchecked
            // RuntimeException.
            alphaListener = U6.g_2.b(stream)
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
        // Every element of tracer.a is walked four times, each time with the same byte count. For
        // example, a 120-byte payload gives i(0), then j(0, 120, 120), then k(120), then l(120).
        val tracer = background as b2_2
        for (g in tracer.a) {
            g.i(0)
        }
        val payload = alphaListener as ByteArray
        val size = payload.size.toLong()
        val sizeAgain = payload.size.toLong()
        for (g in tracer.a) {
            g.j(0, size, sizeAgain)
        }
        val uncompressedSize = (alphaListener as ByteArray).size.toLong()
        val tracers = tracer.a
        for (g in tracers) {
            g.k(uncompressedSize)
        }
        val wireSize = (alphaListener as ByteArray).size.toLong()
        for (g in tracers) {
            g.l(wireSize)
        }
    }

    override fun e(i: Int) {}

    // Runs the task directly when connected, otherwise starts the billing connection first
    fun runWhenConnected(runnable: Runnable) {
        if (visible) {
            runnable.run()
        } else {
            checkSetUp()
            val client = toolbar as J1.a_2
            // This one listener is used on every branch below. The already-connected and failing
            // branches report to it directly through K.
            val listener = Z0.k(5, this, runnable, false)
            // When already connected, the code logs the event from v_2.b(6) through Z and passes
            // x_2.i to the listener without binding again.
            if (client.a()) {
                zzb.zzk("BillingClient", "Service connection is valid. No need to re-initialize.")
                val logger: w_2 = client.f
                val event: zzgl = v_2.b(6)
                (logger as O7.f_2).Z(event)
                listener.K(x_2.i)
            } else {
                val state = client.a
                var code = 1
                val logger: w_2
                val result: J1.f_2
                val event: zzgh
                // State 1 means a connection is already under way. The listener gets x_2.d, and
                // the event code is 37.
                if (state == 1) {
                    zzb.zzl("BillingClient", "Client is already in the process of connecting to billing service.")
                    logger = client.f
                    result = x_2.d
                    event = v_2.a(37, 6, result)
                } else if (client.a != 3) {
                    client.a = 1
                    zzb.zzk("BillingClient", "Starting in-app billing setup.")
                    client.h = u_2(client, listener)
                    // The explicit package limits the lookup to one package. Only the first
                    // service that resolves is used.
                    val intent = Intent("com.android.vending.billing.InAppBillingService.BIND")
                    intent.setPackage("com.android.vending")
                    val list: List<ResolveInfo>? = client.e.packageManager.queryIntentServices(intent, 0)
                    if (list != null && !list.isEmpty()) {
                        val serviceInfo: ServiceInfo? = list[0].serviceInfo
                        if (serviceInfo != null) {
                            val packageName = serviceInfo.packageName
                            val name = serviceInfo.name
                            if ("com.android.vending" == packageName && name != null) {
                                val component = ComponentName(packageName, name)
                                val intent2 = Intent(intent)
                                intent2.component = component
                                intent2.putExtra("playBillingLibraryVersion", client.b)
                                // After a successful bind the method returns without calling the
                                // listener. client.h holds the connection built with that
                                // listener.
                                if (client.e.bindService(intent2, client.h, 1)) {
                                    zzb.zzk("BillingClient", "Service was bonded successfully.")
                                    return
                                }
                                zzb.zzl("BillingClient", "Connection to Billing service is blocked.")
                                // The codes are 39 when the bind is refused, 40 for another
                                // package or a null name, and 41 when no service resolves. The
                                // code stays 1 when the first match has a null serviceInfo.
                                code = 39
                            } else {
                                zzb.zzl("BillingClient", "The device doesn't have valid Play Store.")
                                code = 40
                            }
                        }
                    } else {
                        code = 41
                    }
                    // Each failed setup path sets the state back to 0, so a later call can try
                    // again. The listener gets x_2.c together with the chosen code.
                    client.a = 0
                    zzb.zzk("BillingClient", "Billing service unavailable on device.")
                    logger = client.f
                    result = x_2.c
                    event = v_2.a(code, 6, result)
                } else {
                    // State 3 cannot be reused. The listener gets x_2.j, and the event code is 38.
                    zzb.zzl("BillingClient",
                            "Client was already closed and can't be reused. Please create another instance.")
                    logger = client.f
                    result = x_2.j
                    event = v_2.a(38, 6, result)
                }
                (logger as O7.f_2).Y(event)
                listener.K(result)
            }
        }
    }

    override fun flush() {}

    fun queryProductDetails(params: J5.i_2, listener: J1.n_2) {
        checkSetUp()
        val client = toolbar as J1.a_2
        val list: ArrayList<Any>
        // Each early failure logs an event of type 7 and leads to listener.p with an empty list.
        // Not connected gives code 2, and a false client.p gives code 20.
        if (!client.a()) {
            val logger: w_2 = client.f
            val event: zzgh = v_2.a(2, 7, x_2.j)
            (logger as O7.f_2).Y(event)
            list = ArrayList()
        } else if (!client.p) {
            zzb.zzl("BillingClient", "Querying product details is not supported.")
            val logger: w_2 = client.f
            val event: zzgh = v_2.a(20, 7, x_2.p)
            (logger as O7.f_2).Y(event)
            list = ArrayList()
        } else {
            // A non-null result from client.e means the task was submitted with 30000L and a
            // Gb.p_2 built with 5. The method then returns and skips the empty-list callback.
            if (client.e(J1.q_2(client, params, listener, 1), 30000L, Gb.p_2(5, client, listener), client.b()) != null) {
                return
            }
            // On a null result, the failure from client.d() is logged with code 25 before the
            // empty list is delivered.
            val failure: J1.f_2 = client.d()
            val logger: w_2 = client.f
            val event: zzgh = v_2.a(25, 7, failure)
            (logger as O7.f_2).Y(event)
            list = ArrayList()
        }
        listener.p(list)
    }

    fun queryPurchases(params: E0.a_2, listener: com.ralvalor.sdk.billingkit.p_2) {
        checkSetUp()
        val client = toolbar as J1.a_2
        // The checks follow queryProductDetails with event type 9. Not connected gives code 2, and
        // an empty or null product type gives code 50 with x_2.e. Every path that does not return
        // ends in listener.a(zzai.zzk()).
        if (!client.a()) {
            val logger: w_2 = client.f
            val event: zzgh = v_2.a(2, 9, x_2.j)
            (logger as O7.f_2).Y(event)
        } else {
            val productType = params.b
            if (!TextUtils.isEmpty(productType)) {
                if (client.e(J1.q_2(client, productType, listener, 2), 30000L, Gb.p_2(3, client, listener), client.b()) != null) {
                    return
                }
                val failure: J1.f_2 = client.d()
                val logger: w_2 = client.f
                val event: zzgh = v_2.a(25, 9, failure)
                (logger as O7.f_2).Y(event)
            } else {
                zzb.zzl("BillingClient", "Please provide a valid product type.")
                val logger: w_2 = client.f
                val event: zzgh = v_2.a(50, 9, x_2.e)
                (logger as O7.f_2).Y(event)
            }
        }
        listener.a(zzai.zzk())
    }

}
