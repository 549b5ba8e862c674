// Pasted library internals moved aside from DrawableLoader: out of the build (see README).
package app.inapp.context

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import appcore.AppInstance
import capture.CrashDataCapture
import capture.IdManager
import capture.SessionReport
import capture.SessionSubscriber
import colors.ColorMixer
import com.google.android.gms.internal.ads.zzcho
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.Metadata
import com.ralvalor.sdk.billingkit.BillingStrings
import common.ListHolder
import comparators.KeyComparator
import compat.ResourceCompat
import components.Component
import components.ComponentContainer
import components.Deferred
import components.Dependency
import components.Qualified
import components.RestrictedPublisher
import continuations.CoordinatorContinuation
import destinations.CctDestination
import encoding.Encoding
import errors.DependencyException
import events.Publisher
import executors.DirectExecutor
import handlers.AppData
import heartbeat.HeartbeatController
import heartbeat.HeartbeatInfo
import injection.Provider
import installations.InstallationToken
import installations.Installations
import installations.InstallationsImpl
import keys.KeysMap
import metadata.KeyValues
import metadata.LogFileManager
import metadata.LogStore
import metadata.RolloutAssignmentValue
import packages.PackageManagerWrapper
import persistence.FileStore
import persistence.ReportPersistence
import process.ProcessInfo
import reportmodel.AppInfo
import reportmodel.CustomAttribute
import reportmodel.Event
import reportmodel.EventBuilder
import reportmodel.EventData
import reportmodel.ExecutionData
import reportmodel.LogInfo
import reportmodel.ProcessDetailsData
import reportmodel.Report
import reportmodel.RolloutAssignmentBuilder
import reportmodel.RolloutVariant
import reportmodel.RolloutsState
import reportmodel.ThreadInfo
import retries.RetryContinuation
import rpc.MessengerClient
import rpc.ResponseUnwrapper
import rpc.RpcClient
import rpc.RpcExecutor
import rpc.RpcRequest
import runnables.SendReportRunnable
import sending.ReportQueue
import sending.ReportSender
import serialization.ReportJsonTransform
import settings.SettingsController
import stacktrace.TrimmingStrategy
import transport.TransportRegistry
import useragent.UserAgentPublisher
import widgets.DrawableTinting
import widgets.ResourceDrawables
import widgets.ThemeColors
import widgets.UserMetadata
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.HashSet
import java.util.Stack
import java.util.TreeMap
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicMarkableReference

/**
 * The six untyped slots mean different things depending on the constructor: resource-id groups for
 * tintList, app, metadata, RPC client, providers and installations for setDefaultAttributes and
 * send, and declared dependency sets plus a delegate for the ComponentContainer lookups.
 * writeEvent and sendReports instead expect capture, persistence, sender, log manager, user
 * metadata and id manager. Each method casts the slots to its own group's types, so calling it on
 * an instance built for another group throws ClassCastException.
 */
class DrawableLoaderLibraryCopies : ComponentContainer {
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    @JvmField
    var quaternary: Any? = null

    @JvmField
    var quinary: Any? = null

    @JvmField
    var senary: Any? = null

    // Groups of drawable resource ids used to pick a tint list.
    constructor() {
        primary = intArrayOf(2131165300, 2131165298, 2131165224)
        // tintList maps any id in this group to the themed color state list for 2130903306. The
        // quinary and senary groups below map to fixed color resources.
        secondary = intArrayOf(2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253)
        tertiary = intArrayOf(2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296)
        quaternary = intArrayOf(2131165273, 2131165239, 2131165272)
        quinary = intArrayOf(2131165291, 2131165301)
        senary = intArrayOf(2131165227, 2131165233, 2131165228, 2131165234)
    }

    constructor(
        app: AppInstance,
        metadata: Metadata,
        userAgentPublisher: Provider,
        heartbeatInfo: Provider,
        installations: Installations
    ) {
        app.checkNotDeleted()
        val context = app.context
        // The RPC client is built from the app's context and kept in tertiary, where send reads
        // its Play services info and its context.
        val rpc = RpcClient(context)
        primary = app
        secondary = metadata
        tertiary = rpc
        // These are stored as providers, not resolved values; setDefaultAttributes calls get on
        // each send, so a heartbeat or user agent that becomes available later is picked up.
        quaternary = userAgentPublisher
        quinary = heartbeatInfo
        senary = installations
    }

    constructor(context: Context, identifier: String) {
        // Keeps the application context rather than the given one, so this object does not hold a
        // shorter-lived context such as an Activity. With this constructor, quaternary and quinary
        // stay null.
        primary = context.applicationContext
        secondary = identifier
        tertiary = TreeMap<Any?, Any?>()
        val packageName = context.packageName
        var versionInfo: String
        try {
            // Produces "<package>-<versionName>"; for example, package app.example at version 2.1
            // gives "app.example-2.1".
            versionInfo = packageName + "-" +
                PackageManagerWrapper.of(context).getPackageInfo(0, context.packageName).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            zzcho.zzh("Unable to get package version name for reporting", e)
            // When the package lookup fails, the suffix becomes "-missing", for example
            // "app.example-missing", so senary always ends up holding a string.
            versionInfo = packageName.toString() + "-missing"
        }
        senary = versionInfo
    }

    // Splits the component's dependencies by injection kind so each lookup can be checked.
    constructor(component: Component, delegate: ComponentContainer) {
        val directInterfaces = HashSet<Any?>()
        val providerInterfaces = HashSet<Any?>()
        val deferredInterfaces = HashSet<Any?>()
        val directSetInterfaces = HashSet<Any?>()
        val providerSetInterfaces = HashSet<Any?>()
        // Each dependency lands in exactly one set. Injection 0 goes to directSetInterfaces when
        // its type is 2, otherwise to directInterfaces. Injection 2 goes to deferredInterfaces
        // whatever its type. Any other injection goes to providerSetInterfaces when its type is 2,
        // otherwise to providerInterfaces; for example, injection 1 with type 2 becomes a provider
        // set. Repeated dependencies collapse because these are sets.
        for (dependency in component.dependencies as Set<Dependency>) {
            val injection = dependency.injection
            val isDirect = injection == 0
            val type = dependency.type
            val qualified = dependency.qualified
            if (isDirect) {
                if (type == 2) {
                    directSetInterfaces.add(qualified)
                    continue
                }
                directInterfaces.add(qualified)
                continue
            }
            if (injection == 2) {
                deferredInterfaces.add(qualified)
                continue
            }
            if (type == 2) {
                providerSetInterfaces.add(qualified)
                continue
            }
            providerInterfaces.add(qualified)
        }
        // A component that publishes events may always request a Publisher directly, even without
        // listing one; get then returns a RestrictedPublisher for it.
        if (!component.publishedEvents.isEmpty()) {
            directInterfaces.add(Qualified.of(Publisher::class.java))
        }
        // The declarations are frozen as unmodifiable sets, and the slot order matches the
        // lookups: get checks primary, getProvider secondary, getDeferred tertiary, setOf
        // quaternary and setOfProvider quinary.
        primary = Collections.unmodifiableSet(directInterfaces)
        secondary = Collections.unmodifiableSet(providerInterfaces)
        tertiary = Collections.unmodifiableSet(deferredInterfaces)
        quaternary = Collections.unmodifiableSet(directSetInterfaces)
        quinary = Collections.unmodifiableSet(providerSetInterfaces)
        // Every lookup goes to this delegate once its declaration check passes.
        senary = delegate
    }

    /**
     * Checks run in a fixed order: the single ids first, then membership in the secondary, quinary
     * and senary groups, then one last single id. Anything unmatched returns null, so callers must
     * treat null as no tint. Only works on an instance from the no-arg constructor, because it
     * casts those slots to IntArray.
     */
    fun tintList(context: Context, resId: Int): ColorStateList? {
        if (resId == 2131165244) {
            return ResourceCompat.getColorStateList(context, 2131034133)
        }
        if (resId == 2131165290) {
            return ResourceCompat.getColorStateList(context, 2131034136)
        }
        if (resId == 2131165289) {
            // There are three entries, for the disabled, checked and default states.
            // ColorStateList picks the first state that matches, so the empty default state must
            // stay last.
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val list = ThemeColors.themeColorStateList(context, 2130903356)
            // When the theme supplies a stateful list, its own disabled color and default color
            // are reused. Otherwise both are derived from the same theme attribute, with the
            // disabled one produced by disabledThemeColor.
            if (list != null && list.isStateful) {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = list.getColorForState(states[0], 0)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.themeColor(context, 2130903304)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = list.defaultColor
            } else {
                states[0] = ThemeColors.DISABLED_STATE
                colors[0] = ThemeColors.disabledThemeColor(context, 2130903356)
                states[1] = ThemeColors.CHECKED_STATE
                colors[1] = ThemeColors.themeColor(context, 2130903304)
                states[2] = ThemeColors.EMPTY_STATE
                colors[2] = ThemeColors.themeColor(context, 2130903356)
            }
            return ColorStateList(states, colors)
        }
        if (resId == 2131165232) {
            return createButtonColorStateList(context, ThemeColors.themeColor(context, 2130903302))
        }
        if (resId == 2131165226) {
            // A base color of 0 gives the default state color 0, and the highlight composited over
            // 0 for pressed and focused.
            return createButtonColorStateList(context, 0)
        }
        if (resId == 2131165231) {
            return createButtonColorStateList(context, ThemeColors.themeColor(context, 2130903300))
        }
        // These two ids skip the group checks and fall through to the final return, which gives
        // them their own color resource.
        if (resId != 2131165285 && resId != 2131165286) {
            if (arrayContains(resId, secondary as IntArray)) {
                return ThemeColors.themeColorStateList(context, 2130903306)
            }
            if (arrayContains(resId, quinary as IntArray)) {
                return ResourceCompat.getColorStateList(context, 2131034132)
            }
            if (arrayContains(resId, senary as IntArray)) {
                return ResourceCompat.getColorStateList(context, 2131034131)
            }
            if (resId == 2131165282) {
                return ResourceCompat.getColorStateList(context, 2131034134)
            }
            return null
        }
        return ResourceCompat.getColorStateList(context, 2131034135)
    }

    fun writeEvent(
        throwable: Throwable?,
        thread: Thread,
        sessionId: String,
        type: String,
        timestamp: Long,
        includeAllThreads: Boolean
    ) {
        // Only the exact type "crash" marks the persisted event as a crash; any other type string
        // is stored as a non-crash event.
        val isCrash = type == "crash"
        val dataCapture = primary as CrashDataCapture
        val context = dataCapture.context
        val orientation = context.resources.configuration.orientation
        val stack = Stack<Throwable>()
        // Pushing the outermost throwable first and then each cause means popping yields the
        // deepest cause first.
        var cause = throwable
        while (cause != null) {
            stack.push(cause)
            cause = cause.cause
        }
        // Builds the cause chain from the root cause outwards.
        var trimmed: Operation? = null
        while (!stack.isEmpty()) {
            val current = stack.pop()
            // For A caused by B caused by C, the pops give C, then B, then A. The result is A
            // wrapping B wrapping C, each with a trimmed stack trace, and trimmed ends as A. A
            // throwable with no cause yields a single entry.
            trimmed = Operation(
                current.localizedMessage,
                current.javaClass.name,
                dataCapture.trimmer.trim(current.stackTrace),
                trimmed,
                25
            )
        }
        val trimmer = dataCapture.trimmer
        val builder = EventBuilder()
        builder.type = type
        builder.timestamp = timestamp
        // Sets bit 1 of the builder's flags while keeping the other bits.
        builder.flags = (builder.flags.toInt() or 1).toByte()
        val processDetails = ProcessInfo.instance.currentProcessDetails(context)
        val importance = (processDetails as ProcessDetailsData).importance
        // An importance above 0 sets background to importance != 100, so 100 gives false and 200
        // gives true; 0 or below leaves background null.
        val background: Boolean? = if (importance > 0) importance != 100 else null
        val appProcesses = ProcessInfo.appProcessDetails(context)
        val threads = ArrayList<ThreadInfo>()
        // The crashing thread's frames come from the outermost throwable's trimmed trace, not from
        // the thread's live stack. It is listed first with 4 passed to framesOf; the other threads
        // get 0.
        val stackTrace = trimmed!!.stackTrace as Array<StackTraceElement>
        // A null thread name or frame list throws with a message naming the missing field, rather
        // than producing an incomplete event.
        val name = thread.name ?: throw NullPointerException("Null name")
        val frames = CrashDataCapture.framesOf(stackTrace, 4) ?: throw NullPointerException("Null frames")
        threads.add(ThreadInfo(name, 4, frames))
        if (includeAllThreads) {
            for ((key, value) in Thread.getAllStackTraces()) {
                // The crashing thread is skipped here so it is not listed twice.
                if (key != thread) {
                    val elements = trimmer.trim(value)
                    val otherName = key.name ?: throw NullPointerException("Null name")
                    val otherFrames = CrashDataCapture.framesOf(elements, 0)
                        ?: throw NullPointerException("Null frames")
                    threads.add(ThreadInfo(otherName, 0, otherFrames))
                }
            }
        }
        val threadList = Collections.unmodifiableList(threads)
        val exception = CrashDataCapture.exceptionOf(trimmed, 0)
        val signal = CrashDataCapture.signal()
        val binaries = dataCapture.binaries() ?: throw NullPointerException("Null binaries")
        val execution = ExecutionData(threadList, exception, null, signal, binaries)
        // Custom and internal attributes are left null here; withLogsAndKeys fills them in only
        // when there are any.
        builder.app = AppInfo(execution, null, null, background, processDetails, appProcesses, orientation)
        builder.device = dataCapture.device(orientation)
        val event = builder.build()
        val logFileManager = quaternary as LogFileManager
        val userMetadata = quinary as UserMetadata
        // withLogsAndKeys runs first because withRollouts takes the EventData it returns. The
        // final event is persisted under sessionId, with the crash flag from the type check.
        val finalEvent = withRollouts(withLogsAndKeys(event, logFileManager, userMetadata), userMetadata)
        (secondary as ReportPersistence).persistEvent(finalEvent, sessionId, isCrash)
    }

    fun sendReports(sessionId: String?, executor: Executor): Task<*> {
        val files = (secondary as ReportPersistence).finalizedReportFiles()
        val reports = ArrayList<SessionReport>()
        for (file in files as ArrayList<File>) {
            // A file that cannot be read is logged and deleted, so one bad report does not block
            // the others and is never retried.
            try {
                val json = ReportPersistence.readTextFile(file)
                val report = ReportJsonTransform.parseReport(json)
                val name = file.name
                reports.add(SessionReport(report, name, file))
            } catch (e: IOException) {
                Log.w("FirebaseCrashlytics", "Could not load report file $file; deleting", e)
                file.delete()
            }
        }
        val tasks = ArrayList<Task<*>>()
        for (entry in reports) {
            var report = entry
            // With a sessionId, only that session's reports are sent; with null, every finalized
            // report is sent.
            if (sessionId != null && sessionId != report.sessionId) {
                continue
            }
            val sender = tertiary as ReportSender
            val data = report.report as Report
            var hasRoom = true
            // Fills in the installation id and token when the stored report lacks them.
            if (data.installationId == null || data.authToken == null) {
                // The ids are applied in two build passes, installation id first and then auth
                // token. The rebuilt report keeps its session id and file.
                val ids = (senary as IdManager).fetchInstallIds(true)
                val builder = data.toBuilder()
                builder.installationId = ids.installationId
                val rebuilt = builder.build().toBuilder()
                rebuilt.authToken = ids.authToken
                report = SessionReport(rebuilt.build(), report.sessionId, report.file)
            }
            // A non-null sessionId takes the bounded queue path below. A null one uses sendReport,
            // which receives source to complete.
            val flush = sessionId != null
            val reportQueue = sender.reportQueue
            val source: TaskCompletionSource<Any?>
            // Locking on the pending list keeps the size check and the enqueue together against
            // other senders using the same queue.
            synchronized(reportQueue.pending) {
                source = TaskCompletionSource()
                if (flush) {
                    (reportQueue.counters.recorded as AtomicInteger).getAndIncrement()
                    // With a capacity of 10 and 10 reports pending, this report is dropped; with 9
                    // pending, it is enqueued.
                    if (reportQueue.pending.size >= reportQueue.capacity) {
                        hasRoom = false
                    }
                    if (hasRoom) {
                        val logger = ProcessInfo.logger
                        logger.debug("Enqueueing report: " + report.sessionId)
                        logger.debug("Queue size: " + reportQueue.pending.size)
                        reportQueue.executor.execute(SendReportRunnable(reportQueue, report, source, 26))
                        logger.debug("Closing task for report: " + report.sessionId)
                        // The task completes with the report as soon as the runnable is handed to
                        // the executor, without waiting for the send itself.
                        source.trySetResult(report)
                    } else {
                        reportQueue.onQueueFull()
                        val message = "Dropping report due to queue being full: " + report.sessionId
                        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                            Log.d("FirebaseCrashlytics", message, null)
                        }
                        (reportQueue.counters.dropped as AtomicInteger).getAndIncrement()
                        // A dropped report still completes its task with the report, so a full
                        // queue does not make the combined task fail.
                        source.trySetResult(report)
                    }
                } else {
                    reportQueue.sendReport(report, source)
                }
            }
            // Each per-report task is continued on the given executor. whenAll completes once all
            // of them have, and with no matching reports it has nothing to wait for.
            tasks.add(source.task.continueWith(executor, CoordinatorContinuation(this, 23)))
        }
        return Tasks.whenAll(tasks)
    }

    /**
     * Fills the request bundle with scope, sender, app id, versions, installation token and id,
     * and heartbeat headers; send calls it first. A failed token wait is caught here, but a failed
     * id wait is not, so that ExecutionException or InterruptedException reaches send.
     */
    fun setDefaultAttributes(sender: String, scope: String, bundle: Bundle) {
        bundle.putString("scope", scope)
        bundle.putString("sender", sender)
        // The subtype field repeats the sender value.
        bundle.putString("subtype", sender)
        val app = primary as AppInstance
        app.checkNotDeleted()
        bundle.putString("gmp_app_id", app.options.applicationId)
        val metadata = secondary as Metadata
        // A gmsVersionCode of 0 means not fetched yet. The lookup runs under the metadata lock so
        // concurrent calls fetch once; if the package info is null, the code stays 0 and the
        // lookup is retried on the next call.
        val gmsVersion = synchronized(metadata) {
            if (metadata.gmsVersionCode == 0) {
                val info = metadata.getPackageInfo("com.google.android.gms")
                if (info != null) {
                    metadata.gmsVersionCode = info.versionCode
                }
            }
            metadata.gmsVersionCode
        }
        bundle.putString("gmsv", Integer.toString(gmsVersion))
        bundle.putString("osv", Integer.toString(Build.VERSION.SDK_INT))
        bundle.putString("app_ver", (secondary as Metadata).getAppVersionCode())
        val versionMetadata = secondary as Metadata
        // Same lazy pattern: version info is populated only while appVersionName is still null,
        // under the metadata lock.
        val versionName = synchronized(versionMetadata) {
            if (versionMetadata.appVersionName == null) {
                versionMetadata.populateAppVersionInfo()
            }
            versionMetadata.appVersionName
        }
        bundle.putString("app_ver_name", versionName)
        val namedApp = primary as AppInstance
        namedApp.checkNotDeleted()
        val appName = namedApp.name
        // This placeholder is sent only if SHA-1 is unavailable; otherwise it is replaced by the
        // Base64 form of the app name's SHA-1 digest.
        var nameHash = "[HASH-ERROR]"
        try {
            nameHash = Base64.encodeToString(MessageDigest.getInstance("SHA-1").digest(appName.toByteArray()), 11)
        } catch (e: NoSuchAlgorithmException) {
        }
        bundle.putString("firebase-app-name-hash", nameHash)
        try {
            // Tasks.await blocks until the token task completes and refuses to run on the main
            // thread, so this method needs a worker thread. An empty token is logged and left out
            // of the bundle, and a failed wait is only logged.
            val token = (Tasks.await((senary as InstallationsImpl).getToken()) as InstallationToken).token
            if (!TextUtils.isEmpty(token)) {
                bundle.putString("Goog-Firebase-Installations-Auth", token)
            } else {
                Log.w("FirebaseMessaging", "FIS auth token is empty")
            }
        } catch (e: ExecutionException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        } catch (e: InterruptedException) {
            Log.e("FirebaseMessaging", "Failed to get FIS auth token", e)
        }
        // Unlike the token, a failure while waiting for the id propagates out of this method.
        bundle.putString("appid", Tasks.await((senary as InstallationsImpl).getId()) as String)
        bundle.putString("cliv", "fcm-24.0.0")
        val heartbeat = (quinary as Provider).get() as HeartbeatInfo?
        val userAgent = (quaternary as Provider).get() as UserAgentPublisher?
        if (heartbeat != null && userAgent != null) {
            val code = (heartbeat as HeartbeatController).heartbeatCode()
            if (code != 1) {
                // The header value is the decimal string of EnumOrdinals.ordinal(code).
                bundle.putString("Firebase-Client-Log-Type", Integer.toString(EnumOrdinals.ordinal(code)))
                bundle.putString("Firebase-Client", userAgent.userAgent())
            }
        }
    }

    /**
     * A wait failure inside setDefaultAttributes is returned as a failed task instead of being
     * thrown.
     */
    fun send(sender: String, scope: String, bundle: Bundle): Task<*> {
        try {
            setDefaultAttributes(sender, scope, bundle)
        } catch (e: InterruptedException) {
            return Tasks.forException<Any>(e)
        } catch (e: ExecutionException) {
            return Tasks.forException<Any>(e)
        }
        val rpc = tertiary as RpcClient
        val gmsInfo = rpc.gmsInfo
        val version = gmsInfo.versionCode()
        val callbackExecutor = RpcExecutor.INSTANCE
        val task: Task<*>
        // Older Play services builds are reached through the legacy request path.
        if (version < 12000000) {
            // On the legacy path, an instanceIdState of 0 yields a task that fails with
            // IOException "MISSING_INSTANCEID_SERVICE". Otherwise the request is continued with
            // RetryContinuation, which receives the client and the same bundle.
            task = if (gmsInfo.instanceIdState() != 0) {
                rpc.sendRequest(bundle).continueWithTask(callbackExecutor, RetryContinuation(17, rpc, bundle))
            } else {
                Tasks.forException<Any>(IOException("MISSING_INSTANCEID_SERVICE"))
            }
        } else {
            val client = MessengerClient.getInstance(rpc.context)
            // The post-increment under the client's lock gives each concurrent send its own id: a
            // call that finds 0 uses 0 and leaves 1 for the next.
            val requestId = synchronized(client) {
                client.nextRequestId++
            }
            // The response is unwrapped on the RPC executor before the returned task completes.
            task = client.send(RpcRequest(requestId, 1, bundle, 1)).continueWith(callbackExecutor, ResponseUnwrapper.INSTANCE)
        }
        return task
    }

    /**
     * Every lookup first checks the matching declared set from the component constructor and
     * throws DependencyException for anything undeclared; only then does it ask senary.
     */
    override fun get(type: Class<*>): Any? {
        val qualified = Qualified.of(type)
        if (!(primary as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency $type.")
        }
        val value = (senary as ComponentContainer).get(type)
        // A Publisher request returns a new RestrictedPublisher instead of the delegate's
        // instance, though the delegate's value is still fetched and cast first.
        if (type != Publisher::class.java) {
            return value
        }
        value as Publisher
        return RestrictedPublisher()
    }

    override fun setOfProvider(qualified: Qualified): Provider {
        if (!(quinary as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Provider<Set<$qualified>>.")
        }
        return (senary as ComponentContainer).setOfProvider(qualified)
    }

    override fun get(qualified: Qualified): Any? {
        if (!(primary as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency $qualified.")
        }
        return (senary as ComponentContainer).get(qualified)
    }

    override fun getProvider(type: Class<*>): Provider {
        // Both Class overloads convert to Qualified, so they share the same declaration check as
        // the Qualified versions.
        return getProvider(Qualified.of(type))
    }

    override fun getDeferred(qualified: Qualified): Deferred {
        if (!(tertiary as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Deferred<$qualified>.")
        }
        return (senary as ComponentContainer).getDeferred(qualified)
    }

    override fun getProvider(qualified: Qualified): Provider {
        if (!(secondary as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Provider<$qualified>.")
        }
        return (senary as ComponentContainer).getProvider(qualified)
    }

    override fun setOf(qualified: Qualified): Set<*> {
        if (!(quaternary as Set<*>).contains(qualified)) {
            throw DependencyException("Attempting to request an undeclared dependency Set<$qualified>.")
        }
        return (senary as ComponentContainer).setOf(qualified)
    }

    override fun getDeferred(type: Class<*>): Deferred {
        return getDeferred(Qualified.of(type))
    }

    /**
     * The returned task completes only after CoordinatorContinuation has run on the DirectExecutor
     * created here.
     */
    fun continueTask(task: Task<*>): Task<*> {
        return task.continueWith(
            DirectExecutor(1),
            CoordinatorContinuation(this, 15)
        )
    }


    companion object {
        @JvmStatic
        fun toSortedAttributes(map: Map<*, *>): List<CustomAttribute> {
            val list = ArrayList<CustomAttribute>()
            list.ensureCapacity(map.size)
            for (entry in map.entries) {
                val key = entry.key as String? ?: throw NullPointerException("Null key")
                val value = entry.value as String? ?: throw NullPointerException("Null value")
                list.add(CustomAttribute(key, value))
            }
            Collections.sort(list, KeyComparator(14))
            return Collections.unmodifiableList(list)
        }

        @JvmStatic
        fun tint(drawable: Drawable, color: Int) {
            val mode: PorterDuff.Mode = DrawableTinting.DEFAULT_MODE
            val porterDuffColorFilter = DrawableTinting.colorFilter(color, mode)
            // mutate comes first so the color filter changes only this drawable, not others that
            // share its constant state.
            drawable.mutate().setColorFilter(porterDuffColorFilter)
        }

        @JvmStatic
        fun withLogsAndKeys(event: EventData, logFileManager: LogFileManager, userMetadata: UserMetadata): EventData {
            val builder = event.toBuilder()
            // Missing log data is not an error; the event is built without a log, and a verbose
            // note is written only when that level is enabled.
            val log = (logFileManager.logStore as LogStore).readLog()
            if (log != null) {
                builder.log = LogInfo(log)
            } else if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                Log.v("FirebaseCrashlytics", "No log data to include with this event.", null)
            }
            val customKeys = ((userMetadata.customKeys as KeysMap).reference as AtomicMarkableReference<*>)
                .reference as KeyValues
            // The map is copied under the KeyValues lock, so the snapshot cannot change while the
            // event is built, and the copy is read-only.
            val customKeyMap = synchronized(customKeys) {
                Collections.unmodifiableMap(HashMap(customKeys.values))
            }
            val customAttributes = toSortedAttributes(customKeyMap)
            val internalKeys = ((userMetadata.internalKeys as KeysMap).reference as AtomicMarkableReference<*>)
                .reference as KeyValues
            val internalKeyMap = synchronized(internalKeys) {
                Collections.unmodifiableMap(HashMap(internalKeys.values))
            }
            val internalAttributes = toSortedAttributes(internalKeyMap)
            // AppInfo is rebuilt only when at least one kind of key exists; its other fields are
            // copied over unchanged. An AppInfo without execution data makes this throw
            // IllegalStateException.
            if (!customAttributes.isEmpty() || !internalAttributes.isEmpty()) {
                val app = event.app as AppInfo
                val execution = app.execution
                if (execution == null) {
                    val missing = StringBuilder()
                    missing.append(" execution")
                    throw IllegalStateException(BillingStrings.concat("Missing required properties:", missing))
                }
                builder.app = AppInfo(
                    execution as ExecutionData,
                    customAttributes,
                    internalAttributes,
                    app.background,
                    app.currentProcess,
                    app.appProcesses,
                    app.uiOrientation
                )
            }
            return builder.build()
        }

        @JvmStatic
        fun withRollouts(event: EventData, userMetadata: UserMetadata): Event {
            val holder = userMetadata.rollouts as ListHolder
            // The list is snapshotted under the holder's lock, so concurrent rollout updates do
            // not affect the loop.
            val assignments = synchronized(holder) {
                Collections.unmodifiableList(ArrayList(holder.items as ArrayList<*>))
            }
            val rollouts = ArrayList<Any?>()
            for (i in 0 until assignments.size) {
                val assignment = assignments[i] as RolloutAssignmentValue
                val builder = RolloutAssignmentBuilder()
                // Any null id, key or value in an assignment throws, so one incomplete assignment
                // fails the whole event.
                val variantId = assignment.variantId ?: throw NullPointerException("Null variantId")
                val rolloutId = assignment.rolloutId ?: throw NullPointerException("Null rolloutId")
                builder.variant = RolloutVariant(rolloutId, variantId)
                val parameterKey = assignment.parameterKey ?: throw NullPointerException("Null parameterKey")
                builder.parameterKey = parameterKey
                val parameterValue = assignment.parameterValue ?: throw NullPointerException("Null parameterValue")
                builder.parameterValue = parameterValue
                builder.templateVersion = assignment.templateVersion
                builder.flags = (builder.flags.toInt() or 1).toByte()
                rollouts.add(builder.build())
            }
            // With no assignments the event is returned unchanged, so only events that have
            // rollouts get a rollouts field.
            if (rollouts.isEmpty()) {
                return event
            }
            val builder = event.toBuilder()
            builder.rollouts = RolloutsState(rollouts)
            return builder.build()
        }

        @JvmStatic
        fun arrayContains(id: Int, ids: IntArray): Boolean {
            // A linear scan; an empty array gives false.
            for (value in ids) {
                if (value == id) {
                    return true
                }
            }
            return false
        }

        @JvmStatic
        fun create(
            context: Context,
            idManager: IdManager,
            fileStore: FileStore,
            appData: AppData,
            logFileManager: LogFileManager,
            userMetadata: UserMetadata,
            trimmingStrategy: TrimmingStrategy,
            settingsController: SettingsController,
            onDemandCounter: AssetStore,
            sessionSubscriber: SessionSubscriber
        ): DrawableLoader {
            // Wires the reporting pipeline: capture and persistence are built from the given
            // stores, a JSON transport carries crash reports, a queue built from the current
            // settings sits on that transport, and a sender wraps the queue.
            val dataCapture = CrashDataCapture(context, idManager, appData, trimmingStrategy, settingsController)
            val persistence = ReportPersistence(fileStore, settingsController, sessionSubscriber)
            // initialize must run before getInstance.
            TransportRegistry.initialize(context)
            val transport = TransportRegistry.getInstance()
                .newFactory(CctDestination(ReportSender.ENDPOINT, ReportSender.API_KEY))
                .getTransport("FIREBASE_CRASHLYTICS_REPORT", Encoding("json"), ReportSender.TRANSFORMER)
            val reportQueue = ReportQueue(transport, settingsController.currentSettings(), onDemandCounter)
            val reportSender = ReportSender(reportQueue)
            // This argument order defines the slots that writeEvent and sendReports read: capture,
            // persistence, sender, log manager, user metadata, id manager.
            return DrawableLoader(dataCapture, persistence, reportSender, logFileManager, userMetadata, idManager)
        }

        @JvmStatic
        fun createButtonColorStateList(context: Context, baseColor: Int): ColorStateList {
            // The four entries are disabled, pressed, focused and default, in that order; the
            // empty default state comes last so it matches only when no other state does.
            val colors = IntArray(4)
            val highlight = ThemeColors.themeColor(context, 2130903305)
            colors[0] = ThemeColors.disabledThemeColor(context, 2130903302)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = ThemeColors.DISABLED_STATE
            states[1] = ThemeColors.PRESSED_STATE
            // Pressed and focused both get the highlight composited over the base color, so the
            // two states look the same.
            val pressedColor = ColorMixer.composite(highlight, baseColor)
            states[2] = ThemeColors.FOCUSED_STATE
            val focusedColor = ColorMixer.composite(highlight, baseColor)
            states[3] = ThemeColors.EMPTY_STATE
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        @JvmStatic
        fun createProgressLayers(drawables: ResourceDrawables, context: Context, dimenId: Int): LayerDrawable {
            // Both layers become square bitmaps whose side is this dimension in pixels.
            val dimensionPixelSize = context.resources.getDimensionPixelSize(dimenId)
            val drawableStart = drawables.getDrawable(context, 2131165287)
            val drawableEnd = drawables.getDrawable(context, 2131165288)

            // Reuse the start drawable when it already has the target size.
            val primaryDrawable: BitmapDrawable
            val progressDrawable: BitmapDrawable
            // For example, with a 16px dimension, a 16x16 bitmap drawable is reused as it is,
            // while a 24x24 or non-bitmap drawable is drawn into a fresh 16x16 ARGB_8888 bitmap.
            if (drawableStart is BitmapDrawable
                && drawableStart.intrinsicWidth == dimensionPixelSize
                && drawableStart.intrinsicHeight == dimensionPixelSize
            ) {
                primaryDrawable = drawableStart
                // The progress layer wraps the same bitmap in its own BitmapDrawable, so changing
                // its tile mode does not affect the background layer.
                progressDrawable = BitmapDrawable(drawableStart.bitmap)
            } else {
                val bitmap = Bitmap.createBitmap(
                    dimensionPixelSize, dimensionPixelSize,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawableStart.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)

                drawableStart.draw(canvas)

                primaryDrawable = BitmapDrawable(bitmap)
                progressDrawable = BitmapDrawable(bitmap)
            }

            // Repeating along X tiles the icon across the bar's width instead of stretching it.
            progressDrawable.setTileModeX(Shader.TileMode.REPEAT)

            // Reuse the end drawable when it already has the target size.
            val secondaryDrawable: BitmapDrawable

            if (drawableEnd is BitmapDrawable
                && drawableEnd.intrinsicWidth == dimensionPixelSize
                && drawableEnd.intrinsicHeight == dimensionPixelSize
            ) {
                secondaryDrawable = drawableEnd
            } else {
                val bitmap = Bitmap.createBitmap(
                    dimensionPixelSize, dimensionPixelSize,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                drawableEnd.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize)

                drawableEnd.draw(canvas)

                secondaryDrawable = BitmapDrawable(bitmap)
            }

            // The layer order and ids match what ProgressBar looks up: background, secondary
            // progress and progress.
            val layers = arrayOf<Drawable>(primaryDrawable, secondaryDrawable, progressDrawable)
            val layerDrawable = LayerDrawable(layers)
            layerDrawable.setId(0, android.R.id.background)
            layerDrawable.setId(1, android.R.id.secondaryProgress)
            layerDrawable.setId(2, android.R.id.progress)

            return layerDrawable
        }
    }
}
