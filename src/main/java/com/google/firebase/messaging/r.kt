package com.google.firebase.messaging

import app.action.Action
import app.action.CloseWithReasonAction
import app.action.ReturnToAppAction
import app.analytics2.ActionCallback
import app.analytics2.ImageLoader
import app.analytics2.LoginProvider
import app.analytics2.Payload
import app.analytics2.PurchaseManager
import app.analytics2.RequestSource
import app.analytics2.UserActionEvent as ReturnToAppReason
import app.analytics2.ScreenEvent
import app.auth.FactoryDispatcher
import app.child.screens.MiddleChildhoodZoneScope
import app.bootstrap.AppDependencyFactory
import app.di.ServiceContainer
import app.identifiers.UuidGenerator
import app.inapp.context.ActionExecutor
import app.inapp.context.ExecutionContext
import app.parentzone.access.ParentZoneAccessNavigator
import app.profile.ChildProfile
import time.TimeManager
import app.zenrira.DistantAssetTracker
import app.zenrira.LoaderInfo
import childselection.ChildConfirmationCallback
import com.ralvalor.sdk.accountkit.AccountClient
import com.ralvalor.sdk.accountkit.AccountType
import com.ralvalor.sdk.billingkit.BillingManager
import com.ralvalor.sdk.billingkit.PurchasedProduct
import java.util.concurrent.Executor

/**
 * Shared holder whose role is chosen by [kind]; the slots [b] to [g] keep the state of that role.
 *
 * - 0: operation chain. Every operation made by [k] belongs to the chain and gets the next index.
 * - 1: image load tracking of one page container.
 * - 2: parent access scope: [d] builds the parent zone access presenter, [e] the locked episode one.
 * - 3: single child confirmation scope: [e] builds its presenter.
 * - 4 to 9: result of an account or offer action started by an [ActionExecutor], built with the
 *   five-slot constructor: 4 e-mail login, 5 Facebook login, 6 premium pass offer, 7 e-mail
 *   register, 8 Facebook register, 9 register without password.
 * - 10: user qualifier, the user status read from the billing and account managers.
 * - 11: middle childhood home scope: [d] builds the home feed presenter, [e] the resume episode one.
 */
@Suppress("UNCHECKED_CAST")
class r : ActionCallback, PurchaseManager {

    @JvmField
    val kind: Int

    @JvmField
    var b: Any? = null

    @JvmField
    var c: Any? = null

    @JvmField
    var d: Any? = null

    @JvmField
    var e: Any? = null

    @JvmField
    var f: Any? = null

    @JvmField
    var g: Any? = null

    /**
     * Index the next operation of a kind 0 chain gets.
     */
    private var nextOperationIndex = 0

    constructor(uuidGenerator: UuidGenerator, origin: RequestSource) {
        kind = 0
        b = uuidGenerator
        c = origin
        d = uuidGenerator.generate()
    }

    constructor(
        distantAssetTracker: DistantAssetTracker,
        imageLoader: ImageLoader,
        pageContainerUuid: String,
        timeManager: TimeManager,
        uuidGenerator: UuidGenerator,
    ) {
        kind = 1
        b = distantAssetTracker
        c = imageLoader
        d = pageContainerUuid
        e = LoaderInfo(imageLoader.name, imageLoader.version)
        f = timeManager
        g = uuidGenerator
    }

    constructor(appScope: ServiceContainer, navigator: ParentZoneAccessNavigator) {
        kind = 2
        b = appScope
        c = navigator
        d = lazy(FactoryDispatcher(this, 21))
        e = lazy(AppDependencyFactory(18))
    }

    constructor(appScope: ServiceContainer, childProfile: ChildProfile, callback: ChildConfirmationCallback) {
        kind = 3
        b = appScope
        c = childProfile
        d = callback
        e = lazy(FactoryDispatcher(this, 8))
    }

    constructor(appScope: ServiceContainer, zoneScope: MiddleChildhoodZoneScope) {
        kind = 11
        b = appScope
        c = zoneScope
        d = lazy(FactoryDispatcher(this, 14))
        e = lazy(FactoryDispatcher(this, 22))
    }

    constructor(kind: Int) {
        this.kind = kind
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) {
        this.kind = kind
        b = first
        c = second
        d = third
        e = fourth
    }

    constructor(billingManager: BillingManager, accountClient: AccountClient, executor: Executor) {
        kind = 10
        b = billingManager
        c = accountClient
        d = executor
        e = ArrayList<Payload>()
    }

    /**
     * One operation of a kind 0 chain. The chain keeps the page it started from.
     */
    class Operation(
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: RequestSource,
        val operationChainOriginPageContainerId: String,
        val operationChainOriginPageId: String,
        val operationId: String,
        val operationOrigin: RequestSource,
    )

    /**
     * Kind 0: a new operation of this chain, run from the page of [executionContext].
     */
    fun k(executionContext: ExecutionContext, source: RequestSource): Operation {
        val index = synchronized(this) {
            if (nextOperationIndex == 0) {
                e = executionContext.pageContainerId
                f = executionContext.pageId
            }
            nextOperationIndex++
        }
        return Operation(
            d as String,
            index,
            c as RequestSource,
            e as String,
            f as String,
            (b as UuidGenerator).generate(),
            source
        )
    }

    fun createOperation(executionContext: ExecutionContext, source: RequestSource): Operation =
        k(executionContext, source)

    /**
     * Kinds 4 to 9: the action failed. Loading stops and the failure is tracked.
     */
    override fun onStart() {
        val executor = b as ActionExecutor
        executor.addOn.setLoading(false)
        val operation = (c as r).k(d as ExecutionContext, RequestSource.BACKGROUND)
        val operationManager = executor.layerOperationManager
        when (kind) {
            4 -> operationManager.trackLoginFailed(operation, LoginProvider.MWM)
            5 -> operationManager.trackLoginFailed(operation, LoginProvider.FACEBOOK)
            6 -> Unit
            8 -> operationManager.trackRegisterFailed(operation, LoginProvider.FACEBOOK)
            else -> operationManager.trackRegisterFailed(operation, LoginProvider.MWM)
        }
    }

    /**
     * Kinds 4 to 9: the action succeeded. Loading stops, the success is tracked, and the next
     * actions run, close and return-to-app actions carrying the reason of this result.
     */
    override fun onStop() {
        val executor = b as ActionExecutor
        executor.addOn.setLoading(false)
        val executionContext = d as ExecutionContext
        val operation = (c as r).k(executionContext, RequestSource.BACKGROUND)
        val operationManager = executor.layerOperationManager
        val closeReason: ScreenEvent
        val returnToAppReason: ReturnToAppReason
        when (kind) {
            4 -> {
                operationManager.trackLoginSucceeded(operation, LoginProvider.MWM)
                closeReason = ScreenEvent.LOGIN_COMPLETED
                returnToAppReason = ReturnToAppReason.LOGIN_COMPLETED
            }
            5 -> {
                operationManager.trackLoginSucceeded(operation, LoginProvider.FACEBOOK)
                closeReason = ScreenEvent.LOGIN_WITH_FACEBOOK_COMPLETED
                returnToAppReason = ReturnToAppReason.LOGIN_WITH_FACEBOOK_COMPLETED
            }
            6 -> {
                closeReason = ScreenEvent.OFFER_PREMIUM_PASS_COMPLETED
                returnToAppReason = ReturnToAppReason.OFFER_PREMIUM_PASS_COMPLETED
            }
            8 -> {
                operationManager.trackRegisterSucceeded(operation, LoginProvider.FACEBOOK)
                closeReason = ScreenEvent.REGISTER_WITH_FACEBOOK_COMPLETED
                returnToAppReason = ReturnToAppReason.REGISTER_WITH_FACEBOOK_COMPLETED
            }
            else -> {
                operationManager.trackRegisterSucceeded(operation, LoginProvider.MWM)
                closeReason = ScreenEvent.REGISTER_COMPLETED
                returnToAppReason = ReturnToAppReason.REGISTER_COMPLETED
            }
        }
        val action = e as Action
        for (nextAction in executor.actionPrioritizer.getNextActions(action.nextActionCandidates)) {
            if (nextAction is CloseWithReasonAction) {
                nextAction.closeReason = closeReason
            } else if (nextAction is ReturnToAppAction) {
                nextAction.returnToAppReason = returnToAppReason
            }
            executor.execute(nextAction, executionContext)
        }
    }

    /**
     * Kind 10: the user owns at least one product.
     */
    override fun isSupported(): Boolean = (b as BillingManager).purchasedProducts.isNotEmpty()

    /**
     * Kind 10: the account is validated.
     */
    override fun isReady(): Boolean = (c as AccountClient).accountState.flag

    /**
     * Kind 10: the account is registered.
     */
    override fun isConnected(): Boolean = (c as AccountClient).accountState.first == AccountType.Registered

    /**
     * Kind 10: one of the products is owned.
     */
    override fun isPurchased(purchases: List<*>): Boolean =
        (b as BillingManager).purchasedProducts.any { (it as PurchasedProduct).productId in purchases }

    /** Kind 10: every registered subscriber reads the user status again. */
    fun l() {
        val subscribers = payloads
        for (payload in synchronized(subscribers) { ArrayList(subscribers) }) {
            payload.dispatch()
        }
    }

    /** The subscribers registered through [register]. */
    val payloads: List<Payload>
        get() = e as ArrayList<Payload>

    override fun register(subscriber: Payload) {
        val subscribers = e as ArrayList<Payload>
        synchronized(subscribers) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber)
            }
        }
    }

    override fun unregister(subscriber: Payload) {
        val subscribers = e as ArrayList<Payload>
        synchronized(subscribers) {
            subscribers.remove(subscriber)
        }
    }
}
