// Pasted library internals moved aside from AnalyticsTracker: out of the build (see README).
package app.analytics

import transportruntime.TransportFactoryImpl
import modelloading.ModelLoaderFactory
import modelloading.ModelLoader
import modelloading.MultiModelLoaderFactory
import addonloading.AddOnModelLoader
import addons.AddOnManager
import android.util.Log
import sessions.SessionEvent
import com.google.android.gms.common.api.internal.t_2
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.fido.zzp
import com.google.android.gms.internal.fido.zzs
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import measurement.UploadCallback
import measurement.EventStoreHelper
import fragment.FragmentManager
import fragment.LaunchedFragmentInfo
import fido.FidoApiClient
import fido.TaskResultCallback
import fidorequest.RequestOptions
import app.inflate.AppEventStore
import inject.ProvidedValue
import app.callbacks.MultiModeHandler
import encoders.FailureListener
import transport.Encoding
import transport.Event
import transport.Priority
import transport.TransportFactory
import recaptcha.RecaptchaTokenRequest
import requestmanager.RequestManagerFragment
import requestmanager.RequestManagerTreeNode
import activityresult.ActivityResultCallback
import java.io.IOException
import java.util.Collections
import java.util.HashMap

/**
 * Each instance plays one callback role, chosen by kind, and target holds that role's object.
 * Every method casts target to the type its own role needs. A method called on an instance built
 * for another kind therefore throws at the cast.
 */
class AnalyticsTrackerLibraryCopies(val kind: Int, var target: Any?) : ModelLoaderFactory,
    t_2,
    RequestManagerTreeNode,
    UploadCallback,
    Continuation,
    ActivityResultCallback {
    /**
     * The no-argument path always holds an AddOnManager, which build relies on.
     */
    constructor() : this(1, AddOnManager(26))

    /**
     * The session map is copied into a new HashMap before being wrapped read-only. Later changes
     * to the store's map do not show up here.
     */
    constructor(availableSessions: AppEventStore) : this(
        14,
        Collections.unmodifiableMap(HashMap(availableSessions.sessions)),
    )

    /**
     * Kind 13 keeps the provider itself in target, not its value. Only log reads it.
     */
    constructor(transportFactoryProvider: ProvidedValue<*>) : this(13, transportFactoryProvider)

    /**
     * Only the options are kept; accept later casts target back to RequestOptions. The client
     * argument is not stored.
     */
    constructor(client: FidoApiClient, options: RequestOptions) : this(7, options)

    /**
     * Kind 26 keeps only the helper, which onResponse reports to. The csvBuilderFactory string is
     * not kept.
     */
    constructor(
        eventStoreHelper: EventStoreHelper,
        csvBuilderFactory: String,
    ) : this(26, eventStoreHelper)

    /**
     * Needs an instance built with RequestOptions (kind 7). o must be a zzp whose service is a
     * zzs, and o2 a TaskCompletionSource, or one of the casts throws.
     */
    override fun accept(
        o: Any?,
        o2: Any?,
    ) {
        // The GMS client calls this with the client and the completion source. The callback
        // completes that source once the service answers.
        val client = o as zzp
        val taskCompletionSource = o2 as TaskCompletionSource<*>
        val callback = TaskResultCallback(taskCompletionSource)
        (client.service as zzs).zzc(callback, target as RequestOptions)
    }

    /**
     * The URL and headers are ignored. The first argument is always passed as true.
     */
    override fun onResponse(
        url: String?,
        status: Int,
        exception: IOException?,
        body: ByteArray?,
        headers: Map<*, *>?,
    ) {
        (target as EventStoreHelper).handleUploadResult(true, status, exception, body)
    }

    /**
     * Keys and values come from the same unmodified map, so their iteration orders line up. For
     * example, {CAMERA=true, MIC=false} gives grantResults [0, -1], matching the platform's
     * granted and denied codes.
     */
    override fun onActivityResult(o: Any?) {
        @Suppress("UNCHECKED_CAST")
        val map = o as Map<String, Boolean>
        val permissions = map.keys.toTypedArray()
        val list = ArrayList(map.values)
        // An empty map gives two empty arrays, which are still passed on if a request is pending.
        val grantResults = IntArray(list.size)
        for (index in list.indices) {
            grantResults[index] = if (list[index]) 0 else -1
        }
        // target must be the FragmentManager whose launchedFragments queue holds the pending
        // permission requests.
        val fragmentManager = target as FragmentManager
        // Requests are matched first-in, first-out. Each result consumes the oldest pending entry,
        // and an empty queue only logs a warning.
        val requestInfo = fragmentManager.launchedFragments.pollFirst() as LaunchedFragmentInfo?
        if (requestInfo == null) {
            // The message text comes from toString, which adds the fragment only for kind 20.
            Log.w("FragmentManager", "No permissions were requested for $this")
        } else {
            val who = requestInfo.who
            // The fragment is looked up by its who key at delivery time. A fragment that has gone
            // since the request gets the warning below instead of a callback.
            val fragment = fragmentManager.fragmentStore.findFragmentByWho(who)
            if (fragment == null) {
                Log.w("FragmentManager", "Permission request result delivered for unknown Fragment $who")
            } else {
                fragment.onRequestPermissionsResult(requestInfo.requestCode, permissions, grantResults)
            }
        }
    }

    /**
     * Schedules one JSON-encoded session event at default priority on the named transport. target
     * must be the kind 13 ProvidedValue, and its value must be a TransportFactoryImpl, or a cast
     * throws.
     */
    fun log(sessionEvent: SessionEvent) {
        // The factory is resolved on every call, not cached, so each log reads the value currently
        // provided.
        val transportFactory = (target as ProvidedValue<*>).get() as TransportFactory
        val encoding = Encoding("json")
        val transformer = FailureListener(this, 13)
        (transportFactory as TransportFactoryImpl).getTransport("FIREBASE_APPQUALITY_SESSION", encoding, transformer)
            .schedule(Event(sessionEvent, Priority.DEFAULT, null), MultiModeHandler(16))
    }

    /**
     * Each call builds a new loader over the same AddOnManager. The factory argument is not used.
     */
    override fun build(factory: MultiModelLoaderFactory): ModelLoader {
        return AddOnModelLoader(target as AddOnManager)
    }

    /**
     * A failed token request does not fail the chain. It logs the error and continues with a
     * placeholder token, so the request always proceeds.
     */
    override fun then(task: Task<*>): Any? {
        // target must be a RecaptchaTokenRequest. Its continueWithToken result becomes this
        // continuation's value.
        val successful = task.isSuccessful
        val request = target as RecaptchaTokenRequest
        val token: String
        if (!successful) {
            val exception = task.exception
            // checkNotNull throws when a failed task carries no exception, so the message below
            // always has one to read.
            Preconditions.checkNotNull(exception)
            Log.e(
                "RecaptchaCallWrapper",
                "Failed to get Recaptcha token, error - " + exception!!.message +
                    "\n\n Failing open with a fake token.",
            )
            token = "NO_RECAPTCHA"
        } else {
            // On success the task result is cast to String, so a result of any other type throws
            // here.
            token = task.result as String
        }
        return request.continueWithToken(token)
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 20 holds a fragment in target, so only that kind appends it. The cast
            // would fail for any other kind.
            20 -> super.toString() + "{fragment=" + target as RequestManagerFragment + "}"
            else -> super.toString()
        }
    }
}
