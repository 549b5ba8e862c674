// Pasted library internals moved aside from DispatchRunnable: out of the build (see README).
package app.inapp.onboarding

import app.errors.ShareError
import app.errors.ShareRequestError
import app.firestore.FirestoreException
import app.fragment.AnimationInfo
import app.fragment.FragmentManagerHost
import app.fragment.FragmentOperation
import app.installation.InstallationCallback
import app.local.ListenSourceType
import app.local.ListenerRegistration
import app.local.MutationResult
import app.local.SyncEngine
import app.local.TargetIdAllocator
import app.mutation.Mutation
import app.share.ShareAppFailureHandler
import app.share.ShareRequest
import app.share.ShareRequestHandler
import tasks.CallbackDispatcher
import tasks.HttpCall
import tasks.HttpResponse
import app.tasks2.ListenTarget
import app.tasks2.ListenerCallback
import app.tasks2.RemoteStoreSession
import app.tasks2.SessionHolder
import app.tasks2.WriteMutationsOperation
import app.time.Timestamp
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.appsflyer.internal.AFa1bSDK
import com.appsflyer.internal.AFc1wSDK
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.IOException
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.Callable
import java.util.concurrent.Executor
import app.emoji.LoaderCallback
import app.emoji.MetadataLoader
import app.util.AppContextHelper
import java.util.concurrent.ThreadPoolExecutor

/**
 * A Runnable whose run() performs one of several unrelated jobs, picked by kind. target, primary
 * and secondary are cast to the types that kind expects, so a mismatched value fails with
 * ClassCastException inside run(). Kinds that no branch lists, such as 7, 14 or 15, make run() do
 * nothing.
 */
class DispatchRunnableLibraryCopies(
    val target: Any?,
    val primary: Any?,
    val secondary: Any?,
    val kind: Int
) : Runnable {

    override fun run() {
        when (this.kind) {
            2 -> {
                val callback = this.target as ListenerCallback
                val value = this.primary
                val error = this.secondary as FirestoreException?
                if (!callback.muted) {
                    callback.delegate.onEvent(value, error)
                }
            }

            3 -> {
                val session = (this.target as SessionHolder).session as RemoteStoreSession
                session.assertCallback("writeMutations")
                val engine = session.syncEngine
                val timestamp = Timestamp(Date())
                val keys = HashSet<Any?>()
                val mutations = this.primary as List<Mutation>
                // The keys go into a HashSet, so two mutations on the same key add that key only
                // once.
                for (mutation in mutations) {
                    keys.add(mutation.key)
                }
                val operation = WriteMutationsOperation(engine, keys, mutations, timestamp)
                // The mutations are written locally in one persistence transaction. Its result
                // supplies both the batch id that keys the completion source and the changes that
                // are emitted below.
                val syncResult = engine.persistence.runTransaction("Locally write mutations", operation) as MutationResult
                val batchId = syncResult.batchId
                val callbacks = session.mutationCallbacks
                // The completion sources are grouped per current user, and a user's map is created
                // on first use. The source is stored under the batch id before the snapshots are
                // emitted and the write pipeline is filled.
                var batchCallbacks = callbacks[session.currentUser]
                if (batchCallbacks == null) {
                    batchCallbacks = HashMap()
                    callbacks[session.currentUser] = batchCallbacks
                }
                batchCallbacks[batchId] = this.secondary as TaskCompletionSource<Void>
                session.emitNewSnapshots(syncResult.changes, null)
                session.remoteStore.fillWritePipeline()
            }

            4 -> {
                val httpCall = (this.target as IpcBinderStub).second as HttpCall
                val canceled = httpCall.transmitter.isCanceled()
                val httpDispatcher = this.primary as CallbackDispatcher
                // A call that was cancelled before this ran reports an IOException("Canceled")
                // instead of the response, so the dispatcher hears exactly one of onFailure or
                // onResponse.
                if (canceled) {
                    httpDispatcher.onFailure(httpCall, IOException("Canceled"))
                } else {
                    httpDispatcher.onResponse(httpCall, this.secondary as HttpResponse)
                }
            }

            5 -> {
                val httpCall = (this.target as IpcBinderStub).second as HttpCall
                (this.primary as CallbackDispatcher).onFailure(httpCall, this.secondary as Throwable)
            }

            6 -> {
                // Target ids advance by two per allocation
                val syncEngine = this.target as SyncEngine
                val counter = syncEngine.targetIdGenerator
                // Example: with nextId 2, this listen gets target id 2 and the generator is left
                // at 4.
                val targetId = counter.nextId
                counter.nextId = targetId + 2

                val allocator = this.primary as TargetIdAllocator
                allocator.targetId = targetId
                // The registration pairs the listen target with the new id and the persistence's
                // current sequence number. It is then added to the target cache.
                allocator.registration = ListenerRegistration(
                    this.secondary as ListenTarget,
                    targetId,
                    syncEngine.persistence.referenceDelegate().currentSequenceNumber(),
                    ListenSourceType.LISTEN
                )
                syncEngine.targetCache.addTargetData(allocator.registration)
            }

            8 -> {
                val handler = this.target as ShareRequestHandler
                val shareRequest = this.primary as ShareRequest
                val parameters = this.secondary as Bundle
                // onComplete gets the parameters only when processResponse succeeds. On a
                // ShareError it gets null parameters and the error instead.
                try {
                    handler.processResponse(shareRequest, parameters)
                    handler.onComplete(shareRequest, parameters, null)
                } catch (e: ShareError) {
                    handler.onComplete(shareRequest, null, e)
                }
            }

            9 -> {
                val handler = this.target as ShareAppFailureHandler
                val shareRequest = this.primary as ShareRequest
                val intent = this.secondary as Bundle
                // A ShareRequestError is caught first, so its error type, message and code reach
                // handleError. Any other ShareError passes only its message, with null type and
                // code.
                try {
                    handler.processResponse(shareRequest, intent)
                    handler.handleSuccess(shareRequest, intent)
                } catch (e: ShareRequestError) {
                    val info = e.requestError
                    handler.handleError(shareRequest, info.errorType, info.errorMessage(), info.errorCode.toString())
                } catch (e: ShareError) {
                    handler.handleError(shareRequest, null, e.message, null)
                }
            }

            10 -> {
                // Loads the EmojiCompat font metadata; on failure reports it and shuts the executor down
                val appContextHelper = this.target as AppContextHelper
                val future = this.primary as androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback
                val executor = this.secondary as ThreadPoolExecutor
                try {
                    val context = appContextHelper.context
                    val provider = androidx.emoji2.text.DefaultEmojiCompatConfig.create(context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    provider.setLoadingExecutor(executor)
                    (provider.loader as MetadataLoader).load(LoaderCallback(future, executor))
                } catch (e: Throwable) {
                    future.onFailed(e)
                    executor.shutdown()
                }
            }

            11 -> {
                AFa1bSDK.e(this.target as AFa1bSDK, this.primary as Context?, this.secondary as Intent?)
            }

            12 -> {
                AFc1wSDK.b(this.target as AFc1wSDK, this.primary as Throwable?, this.secondary as String?)
            }

            13 -> {
                val service = this.target as com.google.firebase.messaging.g_2
                val intent = this.primary as Intent
                val taskCompletionSource = this.secondary as TaskCompletionSource<Any?>
                // The finally block completes the task with a null result even when handleIntent
                // throws. Any exception still leaves run().
                try {
                    service.handleIntent(intent)
                } finally {
                    taskCompletionSource.setResult(null as Void?)
                }
            }

            16 -> {
                val ops = this.target as MutableList<FragmentOperation>
                val operation = this.primary as FragmentOperation
                val manager = this.secondary as FragmentManagerHost
                // The final state is applied only while the operation is still in the list.
                // Removing it first means a second run for the same operation does nothing.
                if (ops.contains(operation)) {
                    ops.remove(operation)
                    val view = operation.fragment.view
                    val handler = operation.finalState
                    handler.applyState(view)
                }
            }

            17 -> {
                val manager = this.target as FragmentManagerHost
                val animationInfo = this.secondary as AnimationInfo
                // The view transition on the container is ended before the animation is marked
                // complete.
                manager.container.endViewTransition(this.primary as View)
                animationInfo.complete()
            }

            18 -> {
                val callable = this.target as Callable<*>
                val executor = this.primary as Executor
                val promise = this.secondary as TaskCompletionSource<Any?>
                try {
                    // call() must return a Task. Its continuation runs on the given executor and
                    // is passed the promise. An Exception from call() fails the promise directly,
                    // so no continuation is attached.
                    val inflight = callable.call() as Task<Any?>
                    inflight.continueWith(executor, InstallationCallback(promise, 2))
                } catch (e: Exception) {
                    promise.setException(e)
                }
            }
        }
    }
}
