// Pasted library internals moved aside from TaskRunner: out of the build (see README).
package app.tasks2

import app.callbacks.ResultCallback
import app.config.AppConfig
import app.events.EventContext
import app.events.EventData
import app.guard.ExceptionGuard
import app.inapp.context.DynamicSeekBarListener
import app.ml.MetaModel
import app.ml.ModelType
import app.persistence.EventStore
import app.prediction.PredictionLogger
import app.prediction.PredictionManager
import app.prediction.PredictionUtils
import app.scheduler.EventScheduler
import app.tasks.FeatureGate
import app.transport.DefaultBackend
import org.json.JSONObject
import java.util.Locale
import java.util.logging.Logger
import android.content.Context
import app.results.SessionResult
import app.session.SessionCallback
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ExecutionException

/**
 * Runs one of three tasks chosen by kind, with target and the first, second and third slots cast
 * to the types that task needs. Every kind other than 0 or 1 runs the prediction task.
 */
class TaskRunnerLibraryCopies(val target: Any?, val first: Any?, val second: Any?, val third: Any?, val kind: Int) : Runnable {

    override fun run() {
        val secondValue = second
        val firstValue = first
        val targetValue = target
        when (kind) {
            0 -> {
                // All four casts happen before the wait, so a wrong type fails at once rather than
                // after blocking.
                val source = firstValue as TaskCompletionSource<*>
                val context = secondValue as Context
                val callback = third as SessionCallback
                val holder = targetValue as SessionHolder
                try {
                    // Tasks.await blocks this thread until the task finishes, so this branch must
                    // run off the main thread; an interrupt or a failed task surfaces as a
                    // RuntimeException wrapping the cause.
                    val sessionResult = Tasks.await(source.task) as SessionResult?
                    holder.handleResult(context, sessionResult, callback)
                } catch (e: InterruptedException) {
                    // handleResult is skipped on either path, and the exception propagates out of
                    // run.
                    throw RuntimeException(e)
                } catch (e: ExecutionException) {
                    throw RuntimeException(e)
                }
            }
            1 -> {
                val eventContext = firstValue as EventContext
                val callback = secondValue as ResultCallback
                val event = third as EventData
                val scheduler = targetValue as EventScheduler
                // The scheduler's shared LOGGER receives both the missing-backend warning and any
                // caught error.
                val logger: Logger = EventScheduler.LOGGER
                try {
                    val backend = scheduler.backendRegistry.get(eventContext.backendName)
                    // An unregistered backend name is reported to the callback as an
                    // IllegalArgumentException, and nothing is stored.
                    if (backend == null) {
                        val message = "Transport backend '${eventContext.backendName}' is not registered"
                        logger.warning(message)
                        // No exception is thrown for a missing backend, and run returns normally
                        // after the callback.
                        callback.onSchedule(IllegalArgumentException(message))
                    } else {
                        // The task that runCritical receives gets the decorated event, not the
                        // original, together with the scheduler and the context.
                        val decorated = (backend as DefaultBackend).decorate(event)
                        (scheduler.guard as EventStore).runCritical(DynamicSeekBarListener(scheduler, eventContext, decorated, 5))
                        // Success is signalled only after runCritical has returned.
                        callback.onSchedule(null)
                    }
                } catch (e2: Exception) {
                    // Any exception from the lookup, the casts, decorate or runCritical is logged
                    // and passed to the callback instead of leaving run.
                    logger.warning("Error scheduling event " + e2.message)
                    callback.onSchedule(e2)
                }
            }
            else -> if (!ExceptionGuard.isObjectCrashing(PredictionManager::class.java)) {
                try {
                    val json = targetValue as JSONObject
                    val buttonText = firstValue as String
                    val manager = secondValue as PredictionManager
                    // pathId is used only as the key under which the prediction is logged.
                    val pathId = third as String
                    // Prediction errors are swallowed here, so the outer catch sees only failed
                    // casts and non-Exception throwables.
                    try {
                        // The app name is read from the application context on every run.
                        val appName: String = FeatureGate.appName(AppConfig.applicationContext())
                        // The name is lowercased with the default locale before it feeds both
                        // feature sets.
                        val lowerName: String = appName.lowercase(Locale.getDefault())
                        val features: FloatArray? = PredictionUtils.denseFeatures(lowerName, json)
                        // The text feature combines the button text, the manager's current
                        // screenName and the lowercased app name.
                        val textFeature = PredictionUtils.textFeature(buttonText, manager.screenName, lowerName)
                        // Without dense features, the model is not run at all.
                        if (features != null) {
                            // The model gets one row of dense features and one row of text, passed
                            // as parallel arrays.
                            val outputs = MetaModel.predict(ModelType.MTML_APP_EVENT_PREDICTION, arrayOf(features), arrayOf(
                                textFeature)
                            )
                            // A null output skips both the logging and the processing.
                            if (outputs != null) {
                                // There is one input row, so only the first output is read.
                                val prediction = outputs[0]
                                // The prediction is logged even when it is "other", which is not
                                // processed further.
                                PredictionLogger.addPrediction(pathId, prediction)
                                if (prediction != "other") { PredictionUtils.processPrediction(prediction, buttonText, features) }
                            }
                        }
                    } catch (e: Exception) {
                        // prediction failures are ignored
                    }
                } catch (e: Throwable) {
                    ExceptionGuard.handleThrowable(PredictionManager::class.java, e)
                }
            }
        }
    }
}
