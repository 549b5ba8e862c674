// Pasted library internals moved aside from MultiModeHandler: out of the build (see README).
package app.callbacks

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.util.Base64
import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import app.calendar.MonthChangeListener
import app.common.StatusExceptions
import app.common.YearChangeListener
import app.runnables.ComponentFactory
import app.runnables.QualifiedType
import app.crash.UncaughtExceptionHook
import app.dropdown.ConfigListener
import app.errors.ErrorReport
import app.events.EventBuilders
import app.firestore.FirestoreException
import app.firestore.TaskStatus
import app.focus.FocusController
import app.guard.ExceptionGuard
import app.instrument.InstrumentReports
import app.inapp.context.DrawableLoader
import app.payload.EventPayload
import app.intent.PlatformBridge
import app.plugins.AddOn
import app.plugins.AddOnManager
import app.plugins.AddOnSet
import app.reports.ReportFiles
import app.requests.JsonRequests
import app.reporting.MemorySampler
import app.reporting.ReportComparator
import app.reporting.SamplerController
import app.sdk.AppConfig
import app.sdk.BatchRequest
import app.sdk.BatchRequestTask
import app.sdk.SdkStatus
import app.search.ResultSearchAdapter
import app.shield.CrashShieldState
import app.statement.ByteSource
import app.statement.StatementBinder
import app.statement.StatementValue
import app.status.ApiStatusException
import app.status.StatusException
import app.status.SuccessResult
import app.tasks.CrashFileFilter
import app.tasks.EventListener
import app.tasks.FeatureGate
import app.tasks.FeatureManager
import app.tasks.FeatureType
import app.tasks.RequestQueue
import app.transport.Priority
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar
import com.google.firebase.firestore.FirestoreRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements many single-method interfaces, and variant picks the behaviour wherever a method
 * branches on it. In onStateChanged, 0 uploads crash-shield reports, 1 uploads error reports and
 * any other value starts memory sampling. In apply, 19 reads transport contexts. In
 * createComponent, 3 and 18 delegate to Firebase registrars. In bind, 5 to 8 choose the statement
 * operation. In getEnvironmentInfo, 21 to 23 read app or device facts. Methods that do not check
 * variant behave the same for every instance.
 */
class MultiModeHandlerLibraryCopies(val variant: Int) :
    EventListener,
    ComponentFactory,
    YearChangeListener,
    StatementBinder,
    ConfigListener,
    MonthChangeListener,
    FocusController,
    ResultSearchAdapter,
    Interpolator,
    OnSuccessListener<Any>,
    Continuation<Any?, Any?> {
    /**
     * The payload is cast to String, so any other payload type throws ClassCastException here.
     */
    override fun onEvent(nativeModel: EventPayload) {
        val str = nativeModel as String
    }

    override fun onException(exception: Exception) {}

    /**
     * On failure, status exceptions are mapped through StatusExceptions. A FirestoreException is
     * rethrown unchanged and anything else is wrapped with UNKNOWN status. On success the result
     * is cast to Void?.
     */
    override fun then(task: Task<Any?>): Any? {
        // A failed task never returns normally, because every path inside this block throws.
        if (!task.isSuccessful()) {
            val exception = task.getException()
            // Both status exception types become the exception that StatusExceptions builds from
            // their status. Any other exception, including null, passes through as it is.
            val apiStatus = when (exception) {
                is StatusException -> StatusExceptions.toException(exception.status)
                is ApiStatusException -> StatusExceptions.toException(exception.status)
                else -> exception
            }
            // A FirestoreException, whether mapped or original, is thrown as it is, so it keeps
            // its own status instead of taking UNKNOWN.
            if (apiStatus is FirestoreException) throw apiStatus
            // If the task failed with a null exception, the !! throws NullPointerException here
            // instead.
            throw FirestoreException(
                apiStatus!!.message, TaskStatus.UNKNOWN, apiStatus
            )
        }
        // Void cannot be instantiated, so this cast succeeds only for a null result. A successful
        // task with any non-null result throws ClassCastException.
        return task.result as Void?
    }

    /**
     * Each variant acts only when z is true, so a false value does nothing in any branch.
     */
    override fun onStateChanged(z: Boolean) {
        when (variant) {
            0 -> {
                if (z) {
                    // Install the crash handler once
                    synchronized(UncaughtExceptionHook.LOCK) {
                        AppConfig.INSTANCE
                        // PlatformBridge is enabled whenever the SDK is enabled, even when the
                        // hook turns out to be installed already.
                        if (SdkStatus.isEnabled()) PlatformBridge.enable()
                        // A second enable only logs, so the existing hook is never wrapped inside
                        // another one.
                        if (UncaughtExceptionHook.instance != null) {
                            Log.w("G4.a", "Already enabled!")
                        } else {
                            // The handler that was the default until now is passed into the new
                            // hook before the hook replaces it as the default.
                            val previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                            UncaughtExceptionHook.instance = UncaughtExceptionHook(previousHandler)
                            Thread.setDefaultUncaughtExceptionHandler(UncaughtExceptionHook.instance)
                        }
                    }
                    // Send the stored crash shield reports
                    val featureManager = FeatureManager.INSTANCE
                    // CrashShield gates the state flag, the upload and the ExceptionGuard flag.
                    // When it is off, none of them change.
                    if (FeatureManager.isEnabled(FeatureType.CrashShield)) {
                        // The state flag is set before the SDK checks, so it becomes true even
                        // when nothing is uploaded.
                        CrashShieldState.enabled = true
                        if (SdkStatus.isEnabled() && !FeatureGate.isRestricted()) {
                            // Only files accepted by CrashFileFilter(3) are read here, while
                            // variant 1 scans the same directory with CrashFileFilter(4).
                            val crashFiles = ReportFiles.reportDir()
                            // A missing report directory or a null listFiles result both become an
                            // empty array, so no requests are built.
                            val files: Array<File> =
                                if (crashFiles == null) arrayOf() else crashFiles.listFiles(
                                    CrashFileFilter(3)) ?: arrayOf()
                            val arrayList = ArrayList<Any?>()
                            for (file in files) {
                                val crashShieldAdapter =
                                    InstrumentReports.load(file)
                                // Only valid reports are posted. A JSONException drops just that
                                // one report and the loop continues.
                                if (crashShieldAdapter.isValid()) {
                                    val params = JSONObject()
                                    try {
                                        // Each report is sent as its toString form under the
                                        // single key crash_shield, one POST request per report,
                                        // and all the requests are bundled into one batch below.
                                        params.put("crash_shield", crashShieldAdapter.toString())
                                        arrayList.add(
                                            JsonRequests.newPostRequest(null,
                                                String.format("%s/instruments", AppConfig.pathPrefix()),
                                                params,
                                                JsonPoster(crashShieldAdapter, 0)))
                                    } catch (unused: JSONException) {
                                    }
                                }
                            }
                            // No batch is created or validated when no report produced a request.
                            if (!arrayList.isEmpty()) {
                                val batchRequest =
                                    BatchRequest(arrayList)
                                // Validation runs before the batch is handed to AppConfig's
                                // executor, so a batch is never started without first passing
                                // through RequestQueue.validate.
                                RequestQueue.validate(batchRequest)
                                BatchRequestTask(batchRequest).executeOnExecutor(AppConfig.executor())
                            }
                        }
                        // This runs whenever CrashShield is enabled, even when the upload was
                        // skipped because the SDK was disabled or restricted.
                        ExceptionGuard.enabled = true
                    }
                    FeatureManager.isEnabled(FeatureType.ThreadCheck)
                }
            }
            // Variant 1 skips the CrashShield feature check and only needs an enabled,
            // unrestricted SDK.
            1 -> {
                if (z) {
                    AppConfig.INSTANCE
                    if (SdkStatus.isEnabled()) {
                        if (!FeatureGate.isRestricted()) {
                            val crashDirs = ReportFiles.reportDir()
                            val files: Array<File> =
                                if (crashDirs == null) arrayOf() else crashDirs.listFiles(
                                    CrashFileFilter(4)) ?: arrayOf()
                            val arrayList = ArrayList<ErrorReport>()
                            for (file in files) {
                                // Each file gets a report named after it, and its fields come from
                                // the file's JSON when ReportFiles can read it.
                                val errorReport = ErrorReport()
                                errorReport.filename = file.name
                                val json = ReportFiles.readFile(file.name)
                                if (json != null) {
                                    // optLong falls back to 0, so a readable file always gets a
                                    // timestamp and only a missing error_message drops it. An
                                    // unreadable file keeps the ErrorReport defaults.
                                    errorReport.timestamp = json.optLong("timestamp", 0L)
                                    errorReport.errorMessage = json.optString("error_message", null)
                                }
                                // A report is kept only when both fields are set. optString with a
                                // null fallback leaves errorMessage null when the key is absent.
                                if (errorReport.errorMessage != null && errorReport.timestamp != null) {
                                    arrayList.add(errorReport)
                                }
                            }
                            // Sorting happens before the cap, so the comparator decides which
                            // reports fall within the first 1000.
                            val reportCmp = ReportComparator(3)
                            // A list of zero or one report is already in order, so the sort is
                            // skipped.
                            if (arrayList.size > 1) {
                                Collections.sort(arrayList, reportCmp)
                            }
                            // Reports are added in sorted order, so the array's indexes match the
                            // list's indexes for the first 1000 entries.
                            val jSONArray = JSONArray()
                            var i = 0
                            // At most 1000 reports are sent. For example, 1500 valid files send
                            // the first 1000 after sorting. JsonPoster still receives the full
                            // list.
                            while (i < arrayList.size && i < 1000) {
                                jSONArray.put(arrayList[i])
                                i++
                            }
                            // Unlike variant 0, this send is not guarded by an emptiness check, so
                            // it goes out even when no report qualified, with an empty array.
                            ReportFiles.sendReports(
                                "error_reports",
                                jSONArray,
                                JsonPoster(arrayList, 1))
                        }
                    }
                }
            }
            else -> {
                if (z) {
                    val atomicBoolean = SamplerController.started
                    // The class lock plus getAndSet(true) start sampling at most once. started
                    // stays true even if initialize or scheduling throws, so later calls never
                    // retry.
                    synchronized(SamplerController::class.java) {
                        // Nothing runs while ExceptionGuard marks SamplerController as crashing.
                        if (ExceptionGuard.isCrashing(SamplerController::class.java)) return@synchronized
                        try {
                            if (!SamplerController.started.getAndSet(true)) {
                                AppConfig.INSTANCE
                                if (SdkStatus.isEnabled()) {
                                    // initialize runs only when the SDK is enabled, but the
                                    // sampling below is scheduled either way.
                                    SamplerController.initialize()
                                }
                                val samplerState = MemorySampler.state
                                // This is a separate check from the SamplerController one above,
                                // so initialize can have run while scheduling is still blocked for
                                // MemorySampler.
                                if (ExceptionGuard.isCrashing(MemorySampler::class.java)) return@synchronized
                                try {
                                    // Samples run immediately, then every 500 ms.
                                    MemorySampler.executor.scheduleAtFixedRate(
                                        MemorySampler.task,
                                        0,
                                        500,
                                        TimeUnit.MILLISECONDS)
                                } catch (th2: Throwable) {
                                    // Scheduling errors go to ExceptionGuard and are not
                                    // propagated to the caller.
                                    ExceptionGuard.handle(MemorySampler::class.java, th2)
                                }
                            }
                        } catch (th3: Throwable) {
                            // Anything thrown between the flag check and the scheduling setup is
                            // reported under SamplerController and is not propagated to the
                            // caller.
                            ExceptionGuard.handle(SamplerController::class.java, th3)
                        }
                    }
                }
            }
        }
    }

    /**
     * Calling get throws IllegalStateException for every variant.
     */
    override fun get(): Any = throw IllegalStateException()

    /**
     * Only variants 26 to 28 pick a specific curve. Every other value uses Transition.e.
     */
    override fun getInterpolation(f: Float): Float = when (variant) {
        26 -> Transition.a(f)
        27 -> Transition.h(f)
        28 -> Transition.f(f)
        else -> Transition.e(f)
    }

    /**
     * Variant 19 expects a SQLiteDatabase and returns a list of built events. Every other variant
     * expects a Cursor and returns a Boolean, so a caller must know the variant in order to use
     * the result.
     */
    override fun apply(obj: Any): Any {
        when (variant) {
            19 -> {
                // The join returns only transport contexts that have at least one event. distinct
                // removes the repeats from multiple events.
                val cursor = (obj as SQLiteDatabase).rawQuery(
                    "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    arrayOf())
                val arrayList = ArrayList<Any?>()
                try {
                    while (cursor.moveToNext()) {
                        // A fresh builder is made for each row, so no field carries over from one
                        // row to the next.
                        val builder = EventBuilders.builder()
                        builder.setName(cursor.getString(1))
                        // Columns are read by their index in the SELECT list: 1 is backend_name, 2
                        // is priority and 3 is extras. Column 0, the id, is not read.
                        builder.priority = Priority.fromValue(cursor.getInt(2))
                        // extras is stored as Base64 (flag 0, the default alphabet). A NULL column
                        // leaves metadata null.
                        builder.metadata =
                            cursor.getString(3)?.let { Base64.decode(it, 0) }
                        arrayList.add(builder.build())
                    }
                } finally {
                    // The cursor is closed even when building a row throws.
                    cursor.close()
                }
                return arrayList
            }
            else -> {
                // Every other variant reports whether the cursor has any row.
                return (obj as Cursor).count > 0
            }
        }
    }

    /**
     * Variants 3 and 18 hand the loader to a Firebase registrar. Every other variant builds an
     * AddOnSet over the shared AddOnManager.
     */
    override fun createComponent(loader: DrawableLoader): Any {
        when (variant) {
            3 -> {
                return FirestoreRegistrar.a(loader)
            }
            18 -> {
                return FirebaseInstallationsRegistrar.a(loader)
            }
            else -> {
                // Double-checked creation: a lock-free read first, then a re-read under the class
                // lock, so only one AddOnManager is stored.
                val set = loader.setOf(QualifiedType.of(AddOn::class.java))
                // Lazily create the shared manager
                var instance = AddOnManager.instance
                if (instance == null) {
                    synchronized(AddOnManager::class.java) {
                        // Re-reading under the lock catches a manager that another thread stored
                        // between the first check and entry to the lock.
                        instance = AddOnManager.instance
                        if (instance == null) {
                            instance = AddOnManager(0)
                            AddOnManager.instance = instance
                        }
                    }
                }
                // Every call returns a new AddOnSet, but the manager behind it is the single
                // shared instance.
                return AddOnSet(set, instance)
            }
        }
    }

    /**
     * Variants 5, 6, 7 and 8 choose add, set, remove and start. Any variant not listed, for
     * example 0, calls finish.
     */
    override fun bind(statement: ByteSource, value: StatementValue) {
        when (variant) {
            5 -> statement.add(value)
            6 -> statement.set(value)
            7 -> statement.remove(value)
            8 -> statement.start()
            else -> statement.finish()
        }
    }


    /**
     * Returns one piece of app or device information as text and never null, with an empty string
     * standing for a missing value.
     */
    fun getEnvironmentInfo(androidContext: Context): String {

        return when (this.variant) {
            // A null applicationInfo gives an empty string. Otherwise the target SDK level is
            // returned as decimal text.
            21 -> androidContext.applicationInfo?.targetSdkVersion?.toString() ?: ""
            23 -> {
                // A device with none of the four features, or with only the embedded feature on a
                // release before O, gets an empty string.
                val sdkInt = Build.VERSION.SDK_INT
                val pm = androidContext.packageManager
                // The first matching feature wins, so a device reporting several features gets the
                // earliest label. FEATURE_EMBEDDED exists only from Android O.
                when {
                    pm.hasSystemFeature(PackageManager.FEATURE_TELEVISION) -> "tv"
                    pm.hasSystemFeature(PackageManager.FEATURE_WATCH) -> "watch"
                    pm.hasSystemFeature(PackageManager.FEATURE_AUTOMOTIVE) -> "auto"
                    sdkInt >= Build.VERSION_CODES.O &&
                            pm.hasSystemFeature(PackageManager.FEATURE_EMBEDDED) -> "embedded"
                    else -> ""
                }
            }
            // Works like variant 21 but reads the minimum SDK level.
            22 -> androidContext.applicationInfo?.minSdkVersion?.toString() ?: ""
            else -> {
                // Any variant other than 21, 22 and 23 ends up here.
                val installerPackageName = androidContext.packageManager
                    .getInstallerPackageName(androidContext.packageName)
                // When no installer package is recorded, the result is an empty string.
                if (installerPackageName != null) FirebaseCommonRegistrar.a(installerPackageName) else ""
            }
        }
    }

    /**
     * The result must be a SuccessResult, which is then completed. A null or any other type throws
     * ClassCastException.
     */
    override fun onSuccess(obj: Any?) {
        (obj as SuccessResult).complete()
    }
}
