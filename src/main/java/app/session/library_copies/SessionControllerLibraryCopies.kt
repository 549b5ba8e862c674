// Pasted library internals moved aside from SessionController: out of the build (see README).
package app.session

import actionmode.ActionModeCallback
import com.google.android.gms.tasks.Continuation
import crashanalytics.AnalyticsEventLogger
import crashanalytics.AnalyticsEventReceiver
import actionmode.ActionModeWrapper
import actionmode.SupportActionMode
import actor.ActorCompletion
import actor.ActorLoop
import actor.CompletionCallback
import actor.DataMessage
import actor.MessageConsumer
import android.app.Notification
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.core.graphics.drawable.IconCompat
import channel.BufferedChannel
import channel.ClosedResult
import channel.ClosedSendException
import channel.FailedResult
import checks.Checks
import collection.ArrayMap
import collection.ArraySet
import collection.LongSparseArray
import collection.SimpleArrayMap
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzach
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.recaptcha.RecaptchaAction
import com.google.firebase.auth.FirebaseAuth
import coroutine.HandlerAdapter
import coroutine.JobKeys
import coroutine.Launcher
import coroutine.TaskScope
import coroutine.WorkJob
import coroutine.WorkJobImpl
import crash.OriginEventLogger
import crashlog.CrashLogger
import dao.InsertAdapter
import dao.StatementAdapter
import database.Database
import database.IndexedRunnable
import drawable.IconCompats
import emoji.EmojiMetadata
import emoji.MetadataNode
import emojilist.MetadataList
import engine.Engine
import engine.EngineResource
import engine.EngineThreadFactory
import engine.ResourceListener
import engine.ResourceReference
import fragment.Fragment
import fragment.FragmentManagerState
import fragment.FragmentStateManager
import handler.HandlerCallback
import kotlin.coroutines.CoroutineContext
import menu.MenuBuilder
import menu.MenuItemWrapper
import menu.MenuWrapper
import menuitem.SupportMenuItem
import notification.NotificationAction
import notification.NotificationApi20
import notification.NotificationApi21
import notification.NotificationApi23
import notification.NotificationApi24
import notification.NotificationApi26
import notification.NotificationApi28
import notification.NotificationApi29
import notification.NotificationApi31
import notification.NotificationBuilder
import recaptcha.RecaptchaHelper
import recaptchaclient.ClientFactory
import resourcekey.ResourceKey
import sessionclient.SendMessagesTask
import sessionservice.LifecycleServiceConnection
import timeout.TimeoutCallback
import timeout.TimeoutRecord
import timeout.TransientBar
import work.TaskExecutor
import java.lang.ref.ReferenceQueue
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import maps.MapFactory
import maps.ServiceRegistry

/**
 * One class serves many unrelated roles, chosen by the constructor used: each constructor fills
 * the four untyped slots for its kind, and each method reads them back with casts. The roles here
 * are a main-thread timeout queue (11), a resource cache (12), an actor mailbox (13), an emoji
 * lookup (16), a lifecycle message buffer (17), a fragment store (21), an analytics latch (22), an
 * action-mode bridge (23), a notification builder (28), a service map holder (27), and the
 * recaptcha continuation in then.
 */
class SessionControllerLibraryCopies : Continuation<Any?, Any?>, AnalyticsEventLogger, AnalyticsEventReceiver, ActionModeCallback {
    /**
     * Every constructor sets this once. Methods do not branch on it, so calling a method only on
     * an instance of its own kind is the caller's duty.
     */
    @JvmField
    val kind: Int

    /**
     * The four slots are shared storage whose contents are fixed by the constructor and its kind.
     * Methods cast them directly to the types that kind stores.
     */
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /**
     * Each kind value stores different objects in the four slots, so every method below assumes
     * the slot layout of the kind it was built with. Calling a method meant for another kind fails
     * with a ClassCastException or a null dereference.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            11 -> {
                first = Any()
                // In kind 11, first is the lock for cancelTimeout and restoreTimeout, and second
                // is the main-thread handler that scheduleTimeout posts to. third holds the
                // current TimeoutRecord and fourth the pending one; both start null.
                second = Handler(Looper.getMainLooper(), HandlerCallback(this, 1))
            }
            // Kind 12 is the resource cache. second maps each ResourceKey to its
            // ResourceReference, third is the ReferenceQueue those references are built with, and
            // first is the single engine thread running an IndexedRunnable of this instance.
            // fourth is not set here, but onEntryReleased casts it to ResourceListener and Engine,
            // so it must be assigned before an entry is released.
            12 -> {
                // The executor is stored and both maps are set before the task is submitted, so
                // the task never sees an unset slot.
                val executor = Executors.newSingleThreadExecutor(EngineThreadFactory())
                second = HashMap<Any?, Any?>()
                third = ReferenceQueue<Any?>()
                first = executor
                executor.execute(IndexedRunnable(this, 9))
            }
            21 -> {
                // In kind 21, first lists added fragments, second maps keys to active state
                // managers, and third maps keys to saved state. fourth is not set here, but
                // addActiveFragment and removeActiveFragment cast it to FragmentManagerState when
                // a fragment is retained, so it must be assigned before that happens.
                first = ArrayList<Any?>()
                second = HashMap<Any?, Any?>()
                third = HashMap<Any?, Any?>()
            }
            else -> {
                first = ArrayMap()
                second = SparseArray<Any?>()
                third = LongSparseArray()
                fourth = ArrayMap()
            }
        }
    }

    /**
     * Leaves all four slots null; getInstance fills them in after construction.
     */
    constructor(kind: Int, uninitialized: Boolean) {
        this.kind = kind
    }

    /**
     * Kind 15 keeps the database in first. second to fourth hold an insert adapter and two
     * statement adapters, all built over that same database.
     */
    constructor(database: Database) {
        kind = 15
        first = database
        second = InsertAdapter(database, 4)
        third = StatementAdapter(database, 1)
        fourth = StatementAdapter(database, 2)
    }

    /**
     * Kind 23 bridges support action-mode callbacks to a platform ActionMode.Callback. first is
     * the platform callback and second the context every wrapper is built with. third lists the
     * ActionModeWrapper objects kept by getActionModeWrapper, and fourth caches one wrapped Menu
     * per menu for onCreateActionMode2 and onPrepareActionMode2.
     */
    constructor(context: Context, actionModeCallback: ActionMode.Callback) {
        kind = 23
        second = context
        first = actionModeCallback
        third = ArrayList<Any?>()
        fourth = SimpleArrayMap()
    }

    /**
     * Two chars are reserved per entry because Character.toChars writes two chars for a
     * supplementary codepoint and one otherwise. For example, 3 entries give a 6-char array, and
     * entry 2 starts at index 4.
     */
    constructor(typeface: Typeface, metadataList: MetadataList) {
        // Kind 16 builds the emoji lookup. fourth is the typeface, first the metadata list, second
        // one char pair per entry, and third the root MetadataNode that each entry's codepoint
        // sequence is put into.
        kind = 16
        fourth = typeface
        first = metadataList
        third = MetadataNode(1024)
        val listOffset = metadataList.fieldOffset(6)
        val listLength: Int
        // A field offset of 0 means the field is absent, so the list is treated as empty.
        if (listOffset != 0) {
            // For example, field offset 8 on a table at position 100 reads the slot at 108. If
            // that slot holds 20, the vector starts at 128 and its length is the int stored there.
            val position = listOffset + metadataList.position
            // The slot at position holds an offset relative to itself; the vector length is the
            // first int at the target.
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(position) + position
            listLength = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            listLength = 0
        }
        second = CharArray(listLength * 2)
        // This reads the same field 6 as above, so count always equals listLength and the loop
        // fills every reserved char pair.
        val countOffset = metadataList.fieldOffset(6)
        val count: Int
        if (countOffset != 0) {
            val position = countOffset + metadataList.position
            val vectorStart = (metadataList.buffer as ByteBuffer).getInt(position) + position
            count = (metadataList.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            count = 0
        }
        // Entries are read in list order, so entry i owns chars 2i and 2i+1 of second and is put
        // into third under its own metadata.
        for (index in 0 until count) {
            val metadata = EmojiMetadata(this, index)
            val item = metadata.getMetadataItem()
            val idOffset = item.fieldOffset(4)
            // An entry without the id field gets codepoint 0.
            val codepoint = if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.position) else 0
            val charIndex = index * 2
            // A codepoint below 0x10000 writes only the first char of its pair, and the second
            // keeps its initial zero char. An invalid codepoint makes Character.toChars throw
            // IllegalArgumentException.
            Character.toChars(codepoint, second as CharArray, charIndex)
            Checks.checkArgument("invalid metadata codepoint length", metadata.getCodepointsLength() > 0)
            // The end index is inclusive. For example, 3 codepoints put the entry at indices 0 to
            // 2.
            val end = metadata.getCodepointsLength() - 1
            (third as MetadataNode).put(metadata, 0, end)
        }
    }

    /**
     * Kind 13 is an actor mailbox. collectChannel sends into the channel in third, counts sends
     * with the counter in fourth, and launches ActorLoop in the scope held in first. second is the
     * consumer handed each message.
     */
    constructor(scope: TaskScope, onComplete: CompletionCallback, consumeMessage: MessageConsumer) {
        kind = 13
        first = scope
        second = consumeMessage
        // The channel capacity is Int.MAX_VALUE, so a send is only refused once the channel is
        // closed.
        third = BufferedChannel(Int.MAX_VALUE, null)
        fourth = AtomicInteger(0)
        // The completion hook is registered only when the scope's context carries a job.
        val job = scope.getScopeContext().find(JobKeys.JOB) as WorkJob?
        if (job != null) {
            val completion = ActorCompletion(onComplete, this)
            (job as WorkJobImpl).addCompletionHandler(true, HandlerAdapter(completion, 1))
        }
    }

    /**
     * In kind 22, third is the lock for logAnalyticsEvent, and second is the unit for its 500
     * wait.
     */
    constructor(originLogger: OriginEventLogger, timeUnit: TimeUnit) {
        // first is the logger that logAnalyticsEvent forwards to, and fourth holds a
        // CountDownLatch only while such a call is waiting.
        kind = 22
        third = Any()
        first = originLogger
        second = timeUnit
    }

    /**
     * Kind 17 buffers lifecycle messages. queueMessage offers into the deque in third, and
     * sendLifecycleEvent drains it and launches the send in a scope built from the context in
     * first. fourth is a service connection built around this instance.
     */
    constructor(backgroundDispatcher: CoroutineContext) {
        kind = 17
        first = backgroundDispatcher
        // At most 20 messages are held; queueMessage drops and logs any message beyond that.
        third = LinkedBlockingDeque<Message>(20)
        fourth = LifecycleServiceConnection(this, 1)
    }

    constructor(builder: NotificationBuilder) {
        // Kind 28 turns a NotificationBuilder into a platform Notification.Builder, which ends in
        // second. first is the builder's context and third the source builder. fourth is an extras
        // Bundle that collects the builder extras and a copy of the car extensions.
        kind = 28
        ArrayList<Any?>()
        fourth = Bundle()
        third = builder
        val context = builder.context
        first = context
        val notificationBuilder: Notification.Builder
        // From API 26 the platform builder is created with the channel id.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationBuilder = NotificationApi26.createBuilder(context, builder.channelId)
        } else {
            val builderContext = builder.context
            notificationBuilder = Notification.Builder(builderContext)
        }
        second = notificationBuilder
        // The base notification's fields are copied first. Flag bits 2, 8 and 0x10 set ongoing,
        // only-alert-once and auto-cancel, and bit 0x80 is passed with a null full-screen intent.
        // For example, flags 0x12 give ongoing and auto-cancel but not only-alert-once. Content
        // info is cleared and progress is off.
        val notification = builder.notification
        (second as Notification.Builder).setWhen(notification.`when`)
            .setSmallIcon(notification.icon, notification.iconLevel).setContent(notification.contentView)
            .setTicker(notification.tickerText, null).setVibrate(notification.vibrate)
            .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
            .setOngoing((notification.flags and 2) != 0).setOnlyAlertOnce((notification.flags and 8) != 0)
            .setAutoCancel((notification.flags and 0x10) != 0).setDefaults(notification.defaults)
            .setContentTitle(builder.contentTitle)
            .setContentText(builder.contentText).setContentInfo(null).setContentIntent(builder.contentIntent)
            .setDeleteIntent(notification.deleteIntent)
            .setFullScreenIntent(null, (notification.flags and 0x80) != 0).setNumber(builder.number)
            .setProgress(0, 0, false)
        val platformBuilder = second as Notification.Builder
        // A null large icon is passed on as null. Otherwise it is converted to a platform Icon
        // with the builder's context.
        val largeIcon = builder.largeIcon
        NotificationApi23.setLargeIcon(platformBuilder, if (largeIcon == null) null else IconCompats.toIcon(largeIcon, context))
        (second as Notification.Builder).setSubText(null).setUsesChronometer(false).setPriority(builder.priority)
        // Each visible action is converted and added to the platform builder in list order. An
        // icon created from iconRes is written back to the action, so later builds reuse it.
        for (action in builder.actions as ArrayList<NotificationAction>) {
            if (action.icon == null) {
                val iconRes = action.iconRes
                // An action with no icon object is given one from its resource id; id 0 leaves it
                // without an icon.
                if (iconRes != 0) {
                    action.icon = IconCompat.b(iconRes)
                }
            }
            val icon = action.icon
            val actionBuilder = NotificationApi23.createActionBuilder(
                if (icon != null) IconCompats.toIcon(icon, null) else null,
                action.title,
                action.intent
            )
            // The action's own extras are copied, so the keys written below never land in
            // action.extras itself.
            val actionExtras = action.extras
            val bundle: Bundle
            if (actionExtras != null) {
                bundle = Bundle(actionExtras)
            } else {
                bundle = Bundle()
            }
            val allowGeneratedReplies = action.allowGeneratedReplies
            // The same values are written both to the platform builder and to the action bundle
            // under "android.support" keys.
            bundle.putBoolean("android.support.allowGeneratedReplies", allowGeneratedReplies)
            // semanticAction 0, contextual false and authentication-required false reach the
            // platform builder only from API 28, 29 and 31 respectively. The bundle always gets
            // the semanticAction and showsUserInterface keys.
            val sdkInt = Build.VERSION.SDK_INT
            NotificationApi24.setAllowGeneratedReplies(actionBuilder, allowGeneratedReplies)
            bundle.putInt("android.support.action.semanticAction", 0)
            if (sdkInt >= 28) {
                NotificationApi28.setSemanticAction(actionBuilder, 0)
            }
            if (sdkInt >= 29) {
                NotificationApi29.setContextual(actionBuilder, false)
            }
            if (sdkInt >= 31) {
                NotificationApi31.setAuthenticationRequired(actionBuilder, false)
            }
            bundle.putBoolean("android.support.action.showsUserInterface", action.showsUserInterface)
            NotificationApi20.addExtras(actionBuilder, bundle)
            NotificationApi20.addAction(second as Notification.Builder, NotificationApi20.build(actionBuilder))
        }
        // putAll copies the builder extras into fourth as they stand now. Of the later changes to
        // builder.extras, only the car extensions key below is mirrored there.
        val builderExtras = builder.extras
        if (builderExtras != null) {
            (fourth as Bundle).putAll(builderExtras)
        }
        val sdkInt = Build.VERSION.SDK_INT
        (second as Notification.Builder).setShowWhen(builder.showWhen)
        NotificationApi20.setLocalOnly(second as Notification.Builder, builder.localOnly)
        NotificationApi20.setGroup(second as Notification.Builder, null)
        NotificationApi20.setSortKey(second as Notification.Builder, null)
        NotificationApi20.setGroupSummary(second as Notification.Builder, false)
        NotificationApi21.setCategory(second as Notification.Builder, null)
        NotificationApi21.setColor(second as Notification.Builder, builder.color)
        NotificationApi21.setVisibility(second as Notification.Builder, builder.visibility)
        NotificationApi21.setPublicVersion(second as Notification.Builder, null)
        NotificationApi21.setSound(second as Notification.Builder, notification.sound, notification.audioAttributes)
        // peopleKeys are the person strings added to the platform builder. Below API 28 they are
        // merged with entries converted from persons.
        var people = builder.peopleKeys as ArrayList<Any?>?
        val persons = builder.persons
        if (sdkInt < 28) {
            val converted: ArrayList<Any?>?
            if (persons == null) {
                converted = null
            } else {
                val size = persons.size
                converted = ArrayList(size)
                val iterator = persons.iterator()
                if (iterator.hasNext()) {
                    BillingStrings.checkCast(iterator.next())
                    throw NullPointerException()
                }
            }
            // An empty persons list gives an empty converted list. With no peopleKeys that list
            // becomes people, and the isEmpty check below then adds nothing.
            if (converted != null) {
                if (people == null) {
                    people = converted
                } else {
                    val size = converted.size
                    // The ArraySet drops duplicates. For example, converted [a] and people [a, b]
                    // give two entries.
                    val capacity = people.size + size
                    val merged = ArraySet(capacity)
                    merged.addAll(converted)
                    merged.addAll(people)
                    people = ArrayList(merged as Collection<Any?>)
                }
            }
        }
        if (people != null && !people.isEmpty()) {
            for (person in people as ArrayList<String>) {
                NotificationApi21.addPerson(second as Notification.Builder, person)
            }
        }
        val invisibleActions = builder.invisibleActions
        // Invisible actions go under the car extensions bundle, keyed "0", "1" and so on by index.
        if (invisibleActions.size > 0) {
            // extras is created when absent so the car extensions can be read from it. An existing
            // car extensions bundle is reused, so its other keys survive.
            if (builder.extras == null) {
                builder.extras = Bundle()
            }
            var carExtensions = builder.extras.getBundle("android.car.EXTENSIONS")
            if (carExtensions == null) {
                carExtensions = Bundle()
            }
            // The copy is taken before "invisible_actions" is added, then both get the same
            // actionsBundle. builder.extras receives the original, and fourth receives the copy.
            val carExtensionsCopy = Bundle(carExtensions)
            val actionsBundle = Bundle()
            // For example, two invisible actions are stored under keys "0" and "1". Each action
            // bundle gets the icon (0 when there is none), title, intent, a copy of the extras
            // carrying allowGeneratedReplies, null remote inputs, showsUserInterface and
            // semanticAction 0.
            for (index in 0 until invisibleActions.size) {
                val key = Integer.toString(index)
                val action = invisibleActions[index] as NotificationAction
                val actionBundle = Bundle()
                if (action.icon == null) {
                    val iconRes = action.iconRes
                    if (iconRes != 0) {
                        action.icon = IconCompat.b(iconRes)
                    }
                }
                val icon = action.icon
                actionBundle.putInt("icon", if (icon != null) icon.c() else 0)
                actionBundle.putCharSequence("title", action.title)
                actionBundle.putParcelable("actionIntent", action.intent)
                val actionExtras = action.extras
                val extrasCopy: Bundle
                if (actionExtras != null) {
                    extrasCopy = Bundle(actionExtras)
                } else {
                    extrasCopy = Bundle()
                }
                extrasCopy.putBoolean("android.support.allowGeneratedReplies", action.allowGeneratedReplies)
                actionBundle.putBundle("extras", extrasCopy)
                actionBundle.putParcelableArray("remoteInputs", null)
                actionBundle.putBoolean("showsUserInterface", action.showsUserInterface)
                actionBundle.putInt("semanticAction", 0)
                actionsBundle.putBundle(key, actionBundle)
            }
            carExtensions.putBundle("invisible_actions", actionsBundle)
            carExtensionsCopy.putBundle("invisible_actions", actionsBundle)
            if (builder.extras == null) {
                builder.extras = Bundle()
            }
            builder.extras.putBundle("android.car.EXTENSIONS", carExtensions)
            (fourth as Bundle).putBundle("android.car.EXTENSIONS", carExtensionsCopy)
        }
        val currentSdk = Build.VERSION.SDK_INT
        (second as Notification.Builder).setExtras(builder.extras)
        NotificationApi24.setRemoteInputHistory(second as Notification.Builder, null)
        // From API 26 the badge icon, settings text, shortcut, timeout and group alert behavior
        // are set to 0 or null.
        if (currentSdk >= 26) {
            NotificationApi26.setBadgeIconType(second as Notification.Builder, 0)
            NotificationApi26.setSettingsText(second as Notification.Builder, null)
            NotificationApi26.setShortcutId(second as Notification.Builder, null)
            NotificationApi26.setTimeoutAfter(second as Notification.Builder, 0L)
            NotificationApi26.setGroupAlertBehavior(second as Notification.Builder, 0)
            // With a channel set on API 26+, sound, defaults, lights and vibration are cleared
            // because the channel supplies them.
            if (!TextUtils.isEmpty(builder.channelId)) {
                (second as Notification.Builder).setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null)
            }
        }
        if (currentSdk >= 28) {
            val iterator = persons.iterator()
            if (iterator.hasNext()) {
                BillingStrings.checkCast(iterator.next())
                throw NullPointerException()
            }
        }
        // From API 29 the builder's flag for system-generated contextual actions is passed on, and
        // no bubble metadata is set.
        if (currentSdk >= 29) {
            NotificationApi29.setAllowSystemGeneratedContextualActions(
                second as Notification.Builder,
                builder.allowSystemGeneratedActions
            )
            NotificationApi29.setBubbleMetadata(second as Notification.Builder, null)
        }
    }

    companion object {
        /**
         * These are process-wide singletons. getInstance fills instance under the class lock, and
         * getMainHandlerInstance fills mainHandlerInstance.
         */
        @JvmField
        var instance: SessionController? = null

        @JvmField
        var mainHandlerInstance: SessionController? = null

        /**
         * Of the messages with the given what, returns the one with the largest when, or null when
         * none match. For example, what-2 messages at when 100 and 300 give the one at 300. On a
         * tie, maxByOrNull keeps the first in list order.
         */
        @JvmStatic
        fun findLatestMessage(controller: SessionController, list: List<Message>, what: Int): Message? =
            list.filter { it.what == what }.maxByOrNull { it.`when` }

        /**
         * Later calls return that same kind 11 instance, whose handler posts to the main looper.
         */
        @JvmStatic
        fun getMainHandlerInstance(): SessionController {
            // Created lazily on first call as a kind 11 instance.
            if (mainHandlerInstance == null) {
                mainHandlerInstance = SessionController(11)
            }
            return mainHandlerInstance!!
        }

        @JvmStatic
        fun getInstance(context: Context, taskExecutor: TaskExecutor): SessionController {
            // Class-level locking makes concurrent first calls build only one instance.
            synchronized(SessionController::class.java) {
                if (instance == null) {
                    // The instance is built with empty slots and then given four action objects
                    // that share the application context and executor. Later calls return it and
                    // ignore their arguments.
                    val controller = SessionController(0, false)
                    // Only the application context is kept, so the singleton never holds the
                    // caller's context.
                    val applicationContext = context.applicationContext
                    controller.first = ContinueAction(applicationContext, taskExecutor)
                    controller.second = CloseWithReasonAction(applicationContext, taskExecutor)
                    controller.third = PurchaseProductAction(applicationContext, taskExecutor)
                    controller.fourth = ActionCandidate(applicationContext, taskExecutor)
                    instance = controller
                }
                return instance!!
            }
        }
    }

    /**
     * Kind 11. Returns true only when a current record exists in third and its weakly held
     * callback is the given one by identity. A null callback, no current record, or a collected
     * referent all give false.
     */
    fun isCurrentClient(callback: TimeoutCallback?): Boolean {
        val current = third as TimeoutRecord?
        return current != null && callback != null && current.callbackRef.get() === callback
    }

    /**
     * Kind 21. Registers a state manager in the active map under its fragment's key, and applies a
     * pending retain change to the FragmentManagerState in fourth.
     */
    fun addActiveFragment(stateManager: FragmentStateManager) {
        val fragment = stateManager.fragment
        val key = fragment.key
        val active = second as HashMap<String?, FragmentStateManager?>
        // A key that already maps to a non-null manager is left untouched, so adding twice is a
        // no-op.
        if (active[key] != null) {
            return
        }
        active[fragment.key] = stateManager
        // The retained-fragment change is applied once, then the flag is cleared so it is not
        // applied again.
        if (fragment.retainChanged) {
            if (fragment.retained) {
                (fourth as FragmentManagerState).addRetainedFragment(fragment)
            } else {
                (fourth as FragmentManagerState).removeRetainedFragment(fragment)
            }
            fragment.retainChanged = false
        }
        // The message is logged only when the FragmentManager tag is loggable at VERBOSE, level 2.
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Added fragment to active set $fragment")
        }
    }

    /**
     * Kind 21. Clears a manager from the active map only when it is the one registered under its
     * fragment's key.
     */
    fun removeActiveFragment(stateManager: FragmentStateManager) {
        val fragment = stateManager.fragment
        // The retained entry is removed even when this manager is not the active one for the key.
        if (fragment.retained) {
            (fourth as FragmentManagerState).removeRetainedFragment(fragment)
        }
        val active = second as HashMap<String?, FragmentStateManager?>
        // Identity comparison: a different manager registered under the same key, or none, leaves
        // the map untouched.
        if (active[fragment.key] !== stateManager) {
            return
        }
        // The key stays in the map with a null value. getActiveFragmentStateManagers skips it, but
        // getFragmentList reports it as null.
        if (active.put(fragment.key, null) == null) {
            return
        }
        if (Log.isLoggable("FragmentManager", 2)) {
            Log.v("FragmentManager", "Removed fragment from active set $fragment")
        }
    }

    /**
     * Kind 13. Queues a message for the actor. For example, three sends on a fresh instance see
     * counter values 0, 1 and 2, so only the first launches ActorLoop. A ClosedResult with no
     * cause throws ClosedSendException with the closed-normally message.
     */
    fun collectChannel(message: DataMessage?) {
        val result = (third as BufferedChannel).trySend(message)
        if (result is ClosedResult) {
            throw result.cause ?: ClosedSendException("Channel was closed normally")
        }
        // Since capacity is unbounded, a failed result here means a broken invariant, and check
        // throws.
        check(result !is FailedResult)
        // Start the consumer loop only for the first pending message.
        if ((fourth as AtomicInteger).getAndIncrement() == 0) {
            Launcher.launch(first as TaskScope, null, ActorLoop(this, null), 3)
        }
    }

    /**
     * Kind 11. Under the lock in first, pauses the current record's timeout when the callback owns
     * it. Callbacks that are not current are ignored.
     */
    fun cancelTimeout(callback: TimeoutCallback?) {
        synchronized(first!!) {
            if (isCurrentClient(callback)) {
                val record = third as TimeoutRecord
                // Pausing removes the posted timeout, matched by the record as the message object.
                // A record that is already paused is left alone.
                if (!record.paused) {
                    record.paused = true
                    (second as Handler).removeCallbacksAndMessages(record)
                }
            }
        }
    }

    /**
     * Kind 17. offer never blocks: with 20 messages already held it returns false at once, and the
     * new message is dropped with only a debug log. In both cases the log names the message by its
     * what code.
     */
    fun queueMessage(message: Message) {
        val queue = third as LinkedBlockingDeque<Message>
        Log.d(
            "SessionLifecycleClient",
            if (queue.offer(message)) "Queued message " + message.what + ". Queue size " + queue.size
            else "Failed to enqueue message " + message.what + ". Dropping."
        )
    }

    /**
     * Kind 11. This is the counterpart of cancelTimeout under the same lock in first. A record
     * that is not paused is left as is.
     */
    fun restoreTimeout(callback: TimeoutCallback?) {
        synchronized(first!!) {
            if (isCurrentClient(callback)) {
                val record = third as TimeoutRecord
                if (record.paused) {
                    record.paused = false
                    // Resuming schedules the full duration again, not the time that was left.
                    scheduleTimeout(record)
                }
            }
        }
    }

    fun scheduleTimeout(record: TimeoutRecord) {
        var duration = record.duration
        // A duration of -2 is never scheduled. -1 becomes 1500 ms, any other non-positive value
        // becomes 2750 ms, and positive values are used as given.
        if (duration == -2) {
            return
        }
        if (duration <= 0) {
            duration = if (duration == -1) 1500 else 2750
        }
        val handler = second as Handler
        // Earlier timeouts for this record are removed first, so at most one is pending.
        handler.removeCallbacksAndMessages(record)
        // For example, duration -1 posts what 0 carrying the record after 1500 ms, 0 or -5 posts
        // after 2750 ms, and 4000 posts after 4000 ms. The record is also the token that
        // removeCallbacksAndMessages matches, which is how cancelTimeout and postRetry find the
        // post.
        handler.sendMessageDelayed(Message.obtain(handler, 0, record), duration.toLong())
    }

    /**
     * Kind 17. drainTo empties the deque, and the new message is appended after the queued ones.
     * For example, two queued messages plus this code give a list of three, sent in that order by
     * SendMessagesTask.
     */
    fun sendLifecycleEvent(messageCode: Int) {
        val messages = ArrayList<Message>()
        (third as LinkedBlockingDeque<Message>).drainTo(messages)
        val message = Message.obtain(null, messageCode, 0, 0)
        messages.add(message)
        Launcher.launch(Launcher.scopeOf(first as CoroutineContext), null, SendMessagesTask(this, messages, null), 3)
    }

    /**
     * Kind 21. For example, saving bundle B under key k returns what k held before, or null.
     * Passing null afterwards removes k and returns B.
     */
    fun setSavedState(bundle: Bundle?, key: String?): Bundle? {
        val savedState = third as HashMap<String?, Bundle?>
        // A null bundle removes the key. The previous bundle is returned in both cases.
        return if (bundle != null) savedState.put(key, bundle) else savedState.remove(key)
    }

    /**
     * Kind 11. Does nothing when no record is pending in fourth. Otherwise the pending record
     * replaces the current one, and what 0 with the callback's owner is sent to TransientBar's
     * handler.
     */
    fun dispatchPending() {
        val next = fourth as TimeoutRecord?
        if (next != null) {
            // The pending record becomes current. If its callback was collected, current is
            // cleared and nothing is posted.
            third = next
            fourth = null
            val callback = next.callbackRef.get() as TimeoutCallback?
            if (callback != null) {
                val handler = TransientBar.handler
                handler.sendMessage(handler.obtainMessage(0, callback.owner))
            } else {
                third = null
            }
        }
    }

    /**
     * Kind 23. Forwards to the platform callback with the mode's wrapper. If the mode had no
     * wrapper yet, one is created, and it stays in third afterwards.
     */
    override fun onDestroyActionMode2(mode: SupportActionMode) {
        val wrapper = getActionModeWrapper(mode)
        (first as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    override fun onPrepareActionMode2(mode: SupportActionMode, menu: Menu): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleArrayMap
        // Wrappers are cached per menu, so repeated callbacks see the same wrapped menu.
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            // A menu seen here for the first time must be a MenuBuilder, or the cast throws
            // ClassCastException.
            wrappedMenu = MenuWrapper(second as Context, menu as MenuBuilder)
            menus.put(menu, wrappedMenu)
        }
        return (first as ActionMode.Callback).onPrepareActionMode(wrapper, wrappedMenu)
    }

    /**
     * Kind 12. Runs under this instance's monitor, the same one onEntryReleased takes, so a put
     * and a release of the same key never interleave. The new reference is built with the queue in
     * third.
     */
    @Synchronized
    fun putCacheEntry(key: ResourceKey, resource: EngineResource) {
        val entry = ResourceReference(key, resource, third as ReferenceQueue<Any?>)
        // The replaced reference has its resource and referent cleared, so onEntryReleased returns
        // early for it.
        val previous = (second as HashMap<ResourceKey, ResourceReference>).put(key, entry)
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    /**
     * Kind 21. Adding the same fragment twice throws IllegalStateException. On success the
     * fragment's added flag is set after it is in the list.
     */
    fun addFragment(fragment: Fragment) {
        val added = first as ArrayList<Fragment>
        // Duplicates are rejected before locking. The lock only guards the list against the copy
        // in addFragmentsInList.
        if (added.contains(fragment)) {
            throw IllegalStateException("Fragment already added: $fragment")
        }
        synchronized(added) {
            added.add(fragment)
        }
        fragment.added = true
    }

    /**
     * Kind 11. With a live callback, the record's posted timeouts are removed, and TransientBar's
     * handler gets what 1 with event as arg1 and the callback's owner.
     */
    fun postRetry(record: TimeoutRecord, event: Int): Boolean {
        // Returns false when the callback was collected; in that case, posted timeouts for the
        // record are kept.
        val callback = record.callbackRef.get() as TimeoutCallback?
        if (callback != null) {
            (second as Handler).removeCallbacksAndMessages(record)
            val handler = TransientBar.handler
            handler.sendMessage(handler.obtainMessage(1, event, 0, callback.owner))
            return true
        }
        return false
    }

    /**
     * Kind 12. The map entry is removed in every case, even when no release is reported. The
     * report itself runs outside the lock, to the Engine in fourth, with a new EngineResource
     * around the kept resource.
     */
    fun onEntryReleased(reference: ResourceReference) {
        val resource = synchronized(this) {
            (second as HashMap<ResourceKey, ResourceReference>).remove(reference.key)
            // Returns without notifying when the entry is not cacheable or its resource was
            // cleared.
            if (!reference.isCacheable) {
                return
            }
            reference.resource ?: return
        }
        val engineResource = EngineResource(resource, true, false, reference.key, fourth as ResourceListener)
        val listener = fourth as ResourceListener
        val key = reference.key
        (listener as Engine).onResourceReleased(key, engineResource)
    }

    /**
     * Kind 22. Concurrent calls run one at a time because of the lock in third, so at most one
     * latch exists at a time. For example, with MILLISECONDS in second, a call waits at most half
     * a second for the callback.
     */
    override fun logAnalyticsEvent(params: Bundle?) {
        synchronized(third!!) {
            val logger = CrashLogger.INSTANCE
            logger.debug("Logging event _ae to Firebase Analytics with params $params")
            // The latch is created before logging, so an "_ae" callback that fires during
            // logAnalyticsEvent still finds it.
            fourth = CountDownLatch(1)
            (first as OriginEventLogger).logAnalyticsEvent(params)
            logger.debug("Awaiting app exception callback from Analytics...")
            try {
                // Waits at most 500 in the unit from second. A timeout or an interrupt both fall
                // through to clearing fourth.
                if ((fourth as CountDownLatch).await(500, second as TimeUnit)) {
                    logger.debug("App exception callback received from Analytics listener.")
                } else {
                    logger.warn("Timeout exceeded while awaiting app exception callback from Analytics listener.", null)
                }
            } catch (e: InterruptedException) {
                Log.e(
                    "FirebaseCrashlytics",
                    "Interrupted while awaiting app exception callback from Analytics listener.",
                    null
                )
            }
            // After clearing, late "_ae" callbacks are ignored by onAnalyticsEvent.
            fourth = null
        }
    }

    /**
     * Kind 23. A new item wrapper is built on every click and is not cached, unlike menus. The
     * item must be a SupportMenuItem or the cast throws.
     */
    override fun onActionItemClicked2(mode: SupportActionMode, item: MenuItem): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val wrappedItem = MenuItemWrapper(second as Context, item as SupportMenuItem)
        return (first as ActionMode.Callback).onActionItemClicked(wrapper, wrappedItem)
    }

    /**
     * Kind 23. This shares the cache in fourth with onPrepareActionMode2, so create and prepare
     * see the same wrapped menu for the same menu.
     */
    override fun onCreateActionMode2(mode: SupportActionMode, menu: MenuBuilder): Boolean {
        val wrapper = getActionModeWrapper(mode)
        val menus = fourth as SimpleArrayMap
        var wrappedMenu = menus.getOrDefault(menu, null) as Menu?
        if (wrappedMenu == null) {
            wrappedMenu = MenuWrapper(second as Context, menu)
            menus.put(menu, wrappedMenu)
        }
        return (first as ActionMode.Callback).onCreateActionMode(wrapper, wrappedMenu)
    }

    /**
     * Kind 21. Looks up the active map by key. Returns null when the key is absent, or when
     * removeActiveFragment left a null value under it.
     */
    fun findFragmentByTag(key: String?): Fragment? {
        val stateManager = (second as HashMap<String?, FragmentStateManager?>)[key]
        if (stateManager != null) {
            return stateManager.fragment
        }
        return null
    }

    /**
     * Kind 21. A fragment whose own key matches is returned before its children are searched, and
     * null values left by removeActiveFragment are skipped. When several fragments share the key,
     * HashMap iteration order decides which one is found.
     */
    fun findFragmentRecursively(key: String): Fragment? {
        // Depth first: a fragment whose key differs is searched through its child manager's store.
        for (stateManager in (second as HashMap<String?, FragmentStateManager?>).values) {
            if (stateManager != null) {
                var fragment: Fragment? = stateManager.fragment
                if (key != fragment!!.key) {
                    fragment = fragment.childManager.store.findFragmentRecursively(key)
                }
                if (fragment != null) {
                    return fragment
                }
            }
        }
        return null
    }

    /**
     * The wrapper is looked up by mode identity, and a new one is created and kept when none
     * matches.
     */
    fun getActionModeWrapper(mode: SupportActionMode): ActionModeWrapper {
        // Kind 23. No method here removes wrappers from third, so the list grows by one for each
        // distinct mode seen.
        val wrappers = third as ArrayList<ActionModeWrapper?>
        val size = wrappers.size
        for (index in 0 until size) {
            val wrapper = wrappers[index]
            if (wrapper != null && wrapper.mode === mode) {
                return wrapper
            }
        }
        val wrapper = ActionModeWrapper(second as Context, mode)
        wrappers.add(wrapper)
        return wrapper
    }

    /**
     * Kind 22. Events with other names, or events arriving while no latch is held, are ignored.
     * params is not read.
     */
    override fun onAnalyticsEvent(params: Bundle?, name: String?) {
        val latch = fourth as CountDownLatch? ?: return
        // Only "_ae" counts down, and only while logAnalyticsEvent holds a latch in fourth.
        if ("_ae" == name) {
            latch.countDown()
        }
    }

    /**
     * Kind 21. Returns a new list on every call. For example, an active map of {a: m1, b: null}
     * gives [m1].
     */
    fun getActiveFragmentStateManagers(): ArrayList<FragmentStateManager> {
        val list = ArrayList<FragmentStateManager>()
        for (stateManager in (second as HashMap<String?, FragmentStateManager?>).values) {
            if (stateManager != null) {
                list.add(stateManager)
            }
        }
        return list
    }

    /**
     * The slots must hold the RecaptchaAction (possibly null), the FirebaseAuth instance, the
     * request key and the continuation to chain. The result is always a Task: the passed-through
     * result, a failed task, or the fallback chain.
     */
    override fun then(task: Task<Any?>): Any? {
        val action = first as RecaptchaAction?
        val auth = second as FirebaseAuth
        val requestKey = third as String?
        val continuation = fourth as Continuation<Any?, Task<Any?>>
        val result: Task<*>
        // A successful task is passed through as a completed task.
        if (task.isSuccessful) {
            result = Tasks.forResult(task.result)
        } else {
            val exception = Preconditions.checkNotNull(task.exception)
            // Only exceptions matching zzach.zzc take the fallback; all others are returned as
            // failed tasks.
            if (zzach.zzc(exception)) {
                if (Log.isLoggable("RecaptchaCallWrapper", 4)) {
                    Log.i("RecaptchaCallWrapper", "Falling back to recaptcha enterprise flow for action $action")
                }
                val current = synchronized(auth) { auth.j }
                // The helper is created once and stored on auth under its lock, then read back for
                // use.
                if (current == null) {
                    val app = auth.a
                    val clientFactory = ClientFactory()
                    val created = RecaptchaHelper(10, false)
                    created.cache = HashMap<Any?, Any?>()
                    created.app = app
                    created.auth = auth
                    created.clientFactory = clientFactory
                    synchronized(auth) {
                        auth.j = created
                    }
                }
                val helper = synchronized(auth) { auth.j }
                // The stored continuation must also be an AnalyticsTracker, since it is cast to
                // one and passed to r with the helper, key and action.
                val tracker = continuation as AnalyticsTracker
                val tokenTask = helper.fetchToken(requestKey, false, action)
                val retry = r(requestKey, helper, action, tracker, 17)
                // The token task runs first, then the stored continuation, then the retry step.
                result = tokenTask.continueWithTask(continuation).continueWithTask(retry)
            } else {
                Log.e(
                    "RecaptchaCallWrapper",
                    "Initial task failed for action " + action + "with exception - " + exception.message
                )
                result = Tasks.forException<Any?>(exception)
            }
        }
        return result
    }

    /**
     * Kind 21. Unlike getActiveFragmentStateManagers, keys left with null values give null
     * entries. For example, {a: m1, b: null} gives [m1's fragment, null] in HashMap order.
     */
    fun getFragmentList(): ArrayList<Fragment?> {
        val list = ArrayList<Fragment?>()
        for (stateManager in (second as HashMap<String?, FragmentStateManager?>).values) {
            list.add(stateManager?.fragment)
        }
        return list
    }

    /**
     * Kind 21. A non-empty result is a mutable snapshot, so fragments added later by addFragment
     * do not appear in it.
     */
    fun addFragmentsInList(): List<Fragment> {
        val added = first as ArrayList<Fragment>
        // An empty list gives an immutable empty result; otherwise a copy is taken under the list
        // lock.
        if (added.isEmpty()) {
            return Collections.emptyList()
        }
        synchronized(added) {
            return ArrayList(added)
        }
    }


    /**
     * Kind 27 keeps the registry in first and three fresh maps from MapFactory in the other slots.
     */
    constructor(registry: ServiceRegistry) {
        kind = 27
        second = MapFactory.newHashMap()
        third = MapFactory.newHashMap()
        fourth = MapFactory.newHashMap()
        first = registry
    }
}
