package com.ralvalor.sdk.billingkit;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.android.billingclient.api.ConsumeParams;

import billing.PurchaseInfo;
import client.BillingClientHolder;
import connection.ConnectionChangeRunnable;
import details.ParamsBuilder;
import app.billing.BillingEventListener;
import app.inapp.context.DynamicSeekBarListener;
import listeners.ListenerRegistration2;
import app.billing.matching.BillingCallback;
import app.font.request.TaskRunnable;
import states.ConnectionStates;
import text.Strings;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * State lives in three places: connectionState under stateLock, purchasedProducts under its own
 * monitor, and the listener lists. Store work is posted to a dedicated worker thread, while
 * listener callbacks are routed to the main thread.
 */
public final class BillingManagerImpl implements BillingManager {

	// ---- INIT ----

	/**
	 * Store billing client.
	 */
	public final StoreBillingManager store;

	public final ProductFetcherFactory inAppFactory;
	public final ProductFetcherFactory subsFactory;
	public final CallbackAdapter historyHandler;

	/**
	 * Holds ProductType values; fetchProductDetails reads it to choose a fetcher for each item.
	 */
	public final List productTypes;

	public final ListenerRegistration2 loader;

	/**
	 * Always false from the constructor, so launchPurchaseFlow takes the immediate query branch.
	 */
	public final boolean delayedFlow;

	// ---- INITIALIZATION ----
	/**
	 * Purchase tracker.
	 */
	public volatile VerifiedPurchaseStore purchaseTracker;

	/**
	 * Product details cache.
	 */
	public volatile ParamsBuilder productDetailsRepository;

	/**
	 * Fetcher for the products whose type is not enabled in productTypes.
	 */
	public volatile ProductFetcher inAppFetcher;

	/**
	 * Fetcher for the products whose type is enabled in productTypes.
	 */
	public volatile ProductFetcher subsFetcher;

	/**
	 * Purchased products cache, keyed by product id, and it's lock.
	 */
	public final HashMap purchasedProducts;

	/**
	 * Store operation only update listeners.
	 */
	public final ArrayList updateListeners;

	/**
	 * Our purchase update listeners.
	 */
	public final ArrayList purchaseListeners;
	// ---- WORKER ----

	/**
	 * Manager's work handler to process all the enqueued operations.
	 */
	public final Handler workerHandler;

	/**
	 * Manager's main handler to notify listeners.
	 */
	public final Handler mainHandler;

	/**
	 * Manager's state lock.
	 */
	public final Object stateLock;

	/**
	 * Manager's connection state, guarded by the state lock.
	 */
	public volatile int connectionState = 1;

	// ---- HELPERS ----

	public final ManagerRef managerRef;
	public final ManagerHolder managerHolder;


	/**
	 * Only store is null-checked; the other arguments are stored exactly as given. Each instance
	 * starts its own worker thread.
	 */
	@SuppressWarnings("ConstantConditions")
	public BillingManagerImpl(StoreBillingManager store,
									  androidx.constraintlayout.core.state.b_2 inAppFactory,
									  CallbackAdapter subsFactory,
									  CallbackAdapter historyHandler,
									  ListenerRegistration2 loader,
									  ArrayList productTypes) {
		// Validate mandatory parameters first.
		Objects.requireNonNull(store);
		this.store = store;

		// Initialization
		this.stateLock = new Object();

		this.inAppFactory = inAppFactory;
		this.subsFactory = subsFactory;
		this.historyHandler = historyHandler;
		this.productTypes = productTypes;
		this.loader = loader;
		this.delayedFlow = false;

		// Purchased products cache
		this.purchasedProducts = new HashMap();

		// Update listeners and threading setup
		this.updateListeners = new ArrayList<>();
		this.purchaseListeners = new ArrayList<>();

		this.managerRef = new ManagerRef(this);
		this.managerHolder = new ManagerHolder(this);

		// Listener notifications raised off the main thread are posted to this handler.
		this.mainHandler = new Handler(Looper.getMainLooper());

		// Worker
		HandlerThread workerThread = new HandlerThread("BillingManager-Worker");
		// The thread must be started before getLooper, which waits until the thread's looper
		// exists.
		workerThread.start();
		this.workerHandler = new Handler(workerThread.getLooper());
	}

	/**
	 * Initialize manager.
	 */
	@Override
	public final void startConnection() {
		// Connection state
		synchronized (this.stateLock) {
			// Only a call made in state 1 proceeds; repeated calls return without posting any
			// work.
			if (this.connectionState != 1)
				return;

			// State changes inside the lock, so two callers cannot both pass the check. Java
			// monitors are reentrant, so setConnectionState can take stateLock again. On the main
			// thread, listeners are then notified while this lock is still held.
			setConnectionState(2);
		}

		// Initialize client
		this.workerHandler.post(new InitializationTask(this, 0));
	}

	/**
	 * Register a listener notified of purchased products and connection changes.
	 */
	@Override
	public final void addUpdateListener(BillingUpdateListener updateListener) {
		
		// Adding the same listener twice has no effect.
		if (!this.updateListeners.contains(updateListener))
			// Add listener
			this.updateListeners.add(updateListener);
	}

	/**
	 * Remove an update listener.
	 */
	@Override
	public final void removeUpdateListener(BillingCallback updateListener) {
		// Removal uses equals, so only a listener equal to a registered one is removed.
		this.updateListeners.remove(updateListener);
	}

	/**
	 * Validate the BillingManagerImpl, returning if the work can be performed.
	 *
	 * @throws IllegalStateException If instance is still starting up.
	 */
	public final void checkInitialized() {
		synchronized (this.stateLock) {
			// statusOf maps the raw state: 0 or 1 means still starting, 2 or 3 means usable, and
			// any other value throws.
			int connectionStatus = ConnectionStates.statusOf(this.connectionState);
			if ((connectionStatus == 0 || connectionStatus == 1))
				throw new IllegalStateException("Billing manager not fully initialized. Found ".concat(Strings.stateName(this.connectionState)));
			else if (connectionStatus != 2 && connectionStatus != 3)
				throw new IllegalStateException("Unknown Initialization: ".concat(Strings.stateName(this.connectionState)));
		}
	}

	/**
	 * Find the products that have neither cached managed details nor subscription details.
	 */
	public final HashSet findUnknownProducts(AbstractCollection productsIds) {
		// Ensure that we know about the product
		HashSet unknownProducts = new HashSet();
		// Elements are cast to String. A product is unknown only when both the managed and the
		// subscription lookups return null.
		for (String productId : (AbstractCollection<String>) productsIds) {
			// Throws on the first element when the repository is unset; an empty input returns an
			// empty set without checking.
			if (this.productDetailsRepository == null) {
				throw new IllegalStateException("Product details repository null. BillingManager is not fully initialized.");
			} else if (this.productDetailsRepository.getManagedDetails(productId) != null) {
				continue;
			}
			if (this.productDetailsRepository == null) {
				throw new IllegalStateException("Product details repository null. BillingManager is not fully initialized.");
			} else if (this.productDetailsRepository.getSubscriptionDetails(productId) != null) {
				continue;
			}
			unknownProducts.add(productId);
		}
		return unknownProducts;
	}

	/**
	 * Find the {@link PurchasedProduct} associated to the passed token, or null if not found ({@link #getPurchasedProducts()}).
	 */
	public final PurchasedProduct findPurchasedProduct(String purchaseToken) {
		PurchasedProduct product = null;
		Collection<PurchasedProduct> temp;
		synchronized (this.purchasedProducts) {
			temp = this.purchasedProducts.values();
		}
		for (PurchasedProduct purchasedProduct : temp) {
			// Linear scan over the cached purchases; the first token match wins, and null means no
			// match.
			if (purchasedProduct.purchaseToken.equals(purchaseToken)) {
				product = purchasedProduct;
				break;
			}
		}
		return product;
	}

	/**
	 * Fetch product details for all given products, no ordering guarantees.
	 * <p>
	 * Products whose type is enabled in the product types go to the subscription fetcher,
	 * the others to the in-app fetcher.
	 *
	 * @param currentProducts Given collection of products to fetch.
	 */
	public final List fetchProductDetails(HashSet currentProducts) {
		// Call shortcut
		if (currentProducts.isEmpty())
			return Collections.emptyList();

		// Routing rule: acknowledged items go to subsFetcher when SUBSCRIPTION is enabled, and
		// unacknowledged ones go there when MANAGED_PRODUCT is enabled. Everything else goes to
		// inAppFetcher. For example, with only SUBSCRIPTION enabled, an unacknowledged item goes
		// to inAppFetcher.
		boolean shouldFetchSubs = productTypes.contains(ProductType.SUBSCRIPTION);
		boolean shouldFetchInApp = productTypes.contains(ProductType.MANAGED_PRODUCT);

		ArrayList subsProductFetch = new ArrayList();
		ArrayList inAppProductFetch = new ArrayList();

		for (PurchaseInfo purchase : (HashSet<PurchaseInfo>) currentProducts) {
			boolean isSub = purchase.acknowledged;
			if ((isSub && shouldFetchSubs) || (!isSub && shouldFetchInApp)) {
				subsProductFetch.add(purchase);
			} else {
				inAppProductFetch.add(purchase);
			}
		}

		// Fetch details synchronous
		ArrayList fetchedDetails = new ArrayList();
		// Each fetcher is called only for a non-empty batch and runs synchronously on the calling
		// thread; subscription results come first.
		if (!subsProductFetch.isEmpty())
			fetchedDetails.addAll(subsFetcher.fetchProducts(subsProductFetch));
		if (!inAppProductFetch.isEmpty())
			fetchedDetails.addAll(inAppFetcher.fetchProducts(inAppProductFetch));
		// A fresh mutable list, unlike the immutable empty list returned for empty input.
		return fetchedDetails;
	}

	// ---- BILLING METHODS ----

	/**
	 * Fetch product details for all given product skus.
	 *
	 * @param productSkus         list of product skus.
	 * @param productDetailsFetch listener notified with the fetched details.
	 */
	@Override
	public final void queryProductDetails(List productSkus,
														ProductDetailsListener productDetailsFetch) {
		// Validate before.
		checkInitialized();

		// Initialization is checked before this line, so no query goes to a store that is still
		// starting.
		fetchProductsFor(productSkus, new DynamicSeekBarListener(this, productSkus, productDetailsFetch, 11));
	}


	/**
	 * Queries products given the skus.
	 */
	public final void fetchProductsFor(List productSkus, PurchaseResultCallback productFetch) {
		// Empty input answers at once on the calling thread with two empty lists and no store
		// call. Otherwise store must be a BillingManager2, and it receives the same list as both
		// sku arguments.
		if (productSkus.isEmpty()) {
			productFetch.onPurchaseResult(new ArrayList(), new ArrayList());
			
		} else {
			// Start async query
			((BillingManager2) store).queryProductDetails(productSkus, productSkus, new ListenerRegistration2(13, this, productFetch));
		}
	}

	/**
	 * Launch a purchase flow for the provided product.
	 *
	 * @param activity   Activity to start the purchase flow.
	 * @param productSku Product sku string.
	 */
	@Override
	public final void launchPurchaseFlow(Activity activity, String productSku) {
		// Validate before.
		Objects.requireNonNull(productSku);
		checkInitialized();

		// The delayed branch posts to the main thread after 3500 ms; with delayedFlow false, the
		// query runs right away.
		if (delayedFlow) {
			mainHandler.postDelayed(new TaskRunnable(24, this, productSku), 3500);
		} else {
			// A one-item query whose result selects the product details passed to this listener.
			DynamicSeekBarListener selectionListener = new DynamicSeekBarListener(13, productSku, this, activity);
			ArrayList skus = new ArrayList();
			skus.add(productSku);

			// With kind 1, exactly one non-empty list yields type 1 or 2. Both lists empty or both
			// non-empty yield null with type 0.
			CallbackAdapter listener = new CallbackAdapter(selectionListener, 1);
			((BillingManager2) store).queryProductDetails(skus, skus, listener);
		}
	}

	@Override
	public final int getConnectionState() {
		// Read under stateLock, like every other access to the state.
		synchronized (this.stateLock) {
			return connectionState;
		}
	}

	/**
	 * Get the subscription details of a product id.
	 *
	 * @param productId Product String id.
	 * @return The cached subscription details.
	 */
	@Override
	public final SubscriptionDetails getProductDetails(String productId) {
		// Validate before.
		checkInitialized();

		// A usable state does not imply the repository is set, so it is checked on its own.
		if (this.productDetailsRepository == null) {
			throw new IllegalStateException("Product details repository null. BillingManager is not fully initialized.");
		}
		return this.productDetailsRepository.getSubscriptionDetails(productId);
	}

	/**
	 * Get the managed product details of a product id.
	 *
	 * @param productId Product String id.
	 * @return The cached managed product details.
	 */
	@Override
	public final ManagedProductDetails getCachedProductDetails(String productId) {
		// Validate before.
		checkInitialized();

		if (this.productDetailsRepository == null) {
			throw new IllegalStateException("Product details repository null. BillingManager is not fully initialized.");
		}
		return this.productDetailsRepository.getManagedDetails(productId);
	}

	/**
	 * Request a consume operation of the given purchase token.
	 *
	 * @param purchaseToken Purchase token to consume.
	 * @throws IllegalStateException For unknown tokens.
	 */
	@Override
	public final void consumePurchase(String purchaseToken, ConsumeListener consumeListener) {
		// Validate before.
		Objects.requireNonNull(purchaseToken);
		checkInitialized();

		// Only tokens present in the purchased cache can be consumed; any other token throws
		// before a store call.
		if (findPurchasedProduct(purchaseToken) == null) {
			throw new IllegalStateException("Unknown purchase token used to consume a product: ".concat(purchaseToken));
		}

		// Consume product.
		ListenerRegistration2 apiListener = new ListenerRegistration2(11, this, consumeListener);
		// Assumes store is a BillingManager2; the cast throws otherwise.
		BillingManager2 gmsManager = (BillingManager2) this.store;
		BillingClientHolder clientHolder = gmsManager.billingClient;
		// Makes sure the client exists before clientHolder.client is read below.
		clientHolder.ensureClient();
		ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
		// A client that is not ready answers the listener with an error code.
		clientHolder.client.consumeAsync(consumeParams, apiListener);
	}

	/**
	 * Add a purchase update listener.
	 *
	 * @param listener Listener to be notified.
	 */
	@Override
	public final void addPurchaseListener(PurchaseListener listener) {
		// Guarded by the list's own monitor; duplicates are ignored.
		synchronized (this.purchaseListeners) {
			if (!this.purchaseListeners.contains(listener)) {
				this.purchaseListeners.add(listener);
			}
		}
	}

	/**
	 * Remove a purchase update listener.
	 */
	@Override
	public final void removePurchaseListener(BillingEventListener listener) {
		synchronized (this.purchaseListeners) {
			this.purchaseListeners.remove(listener);
		}
	}

	/**
	 * No ordering guarantees.
	 */
	@Override
	public final List getPurchasedProducts() {
		// Validate before.
		checkInitialized();

		// The copy is taken under the lock, so callers can iterate it without holding the lock.
		synchronized (this.purchasedProducts) {
			return new ArrayList(this.purchasedProducts.values());
		}
	}

	// ---- NOTIFICATIONS ----

	public final void notifyPurchaseListenersReady() {
		// Copy and notify in order.
		ArrayList purchaseListenersCopy;
		synchronized (this.purchaseListeners) {
			// Runnables may modify the listeners while being iterated.
			purchaseListenersCopy = new ArrayList<>(this.purchaseListeners);
		}
		for (Object listener : purchaseListenersCopy) {
			((PurchaseListener) listener).onReady();
		}
	}
	
	/**
	 * Set the connection state; if it has changed, purchase listeners are notified on the main thread.
	 */
	public final void setConnectionState(int newConnectionState) {
		synchronized (this.stateLock) {
			// Setting the same value returns without notifying anyone.
			if (this.connectionState == newConnectionState)  // Avoid unnecessary callbacks.
				return;

			// Change state
			this.connectionState = newConnectionState;
		}

		// Notify
		if (this.mainHandler.getLooper().getThread() == Thread.currentThread()) {
			// On the main thread, listeners run synchronously and already see the new state.
			notifyPurchaseListenersReady();
		} else {
			// Off the main thread, the notification is posted to the main handler.
			this.mainHandler.post(new InitializationTask(this, 1));
		}
	}

	/**
	 * Notifies purchase error
	 */
	public final void notifyPurchaseListenersError(IllegalStateException billingException) {
		// Copy and notify error.
		ArrayList purchaseListenersCopy;
		synchronized (this.purchaseListeners) {
			// Runnables may modify the listeners while being iterated.
			purchaseListenersCopy = new ArrayList<>(this.purchaseListeners);
		}
		for (Object listener : purchaseListenersCopy) {
			((PurchaseListener) listener).onError(billingException);
		}
	}

	/**
	 * On the main thread notifyConnectionChanged runs inline, otherwise it is posted; z is passed
	 * on as the connected flag.
	 */
	public final void dispatchConnectionState(boolean z) {
		if (Thread.currentThread() == this.mainHandler.getLooper().getThread()) {
			notifyConnectionChanged(z);
		} else {
			this.mainHandler.post(new ConnectionChangeRunnable(this, z));
		}
	}

	/**
	 * On the main thread the update runs inline; otherwise it is posted to the main handler.
	 */
	public final void dispatchPurchasesUpdated() {
		if (Thread.currentThread() == this.mainHandler.getLooper().getThread()) {
			notifyPurchasesUpdated();
		} else {
			this.mainHandler.post(new InitializationTask(this, 2));
		}
	}

	/**
	 * Same rule: inline on the main thread, otherwise posted with the same arguments.
	 */
	public final void dispatchPurchaseResults(List list, ArrayList arrayList, boolean z) {
		if (Thread.currentThread() == this.mainHandler.getLooper().getThread()) {
			notifyPurchaseResults(list, arrayList, z);
		} else {
			this.mainHandler.post(new MonthChangeListener(this, list, arrayList, z));
		}
	}

	/**
	 * Purchases and listeners are both copied under their locks before calling out, so listeners
	 * may register or unregister during the callback. Every listener receives the same list
	 * instance.
	 */
	public final void notifyPurchasesUpdated() {
		ArrayList arrayList;
		synchronized (this.purchasedProducts) {
			arrayList = new ArrayList(this.purchasedProducts.values());
		}
		ArrayList arrayList2;
		synchronized (this.updateListeners) {
			arrayList2 = new ArrayList(this.updateListeners);
		}
		for (BillingUpdateListener purchasesUpdated : (ArrayList<BillingUpdateListener>) arrayList2) {
			purchasesUpdated.onPurchasesUpdated(arrayList);
		}
	}

	public final void notifyConnectionChanged(boolean z) {

		// Copy and notify.
		ArrayList updateListenersCopy;
		synchronized (this.updateListeners) {
			updateListenersCopy = new ArrayList(this.updateListeners);
		}
		Iterator s = updateListenersCopy.iterator();
		while (s.hasNext()) {
			((BillingUpdateListener) s.next()).onConnectionChanged(z);
		}
	}

	/**
	 * Notify every purchase listener of each given purchase record.
	 */
	public final void notifyPurchaseResults(List list, ArrayList arrayList, boolean z) {

		// Copy and notify success.
		ArrayList purchaseListenersCopy;
		synchronized (this.purchaseListeners) {
			// Runnables may modify the listeners while being iterated.
			purchaseListenersCopy = new ArrayList(this.purchaseListeners);
		}
		// Notify
		Iterator it = list.iterator();
		// Outer loop over purchases, inner over listeners, so each listener gets one call per
		// purchase. For example, 2 purchases and 3 listeners make 6 calls.
		while (it.hasNext()) {
			PurchasedProduct purchase = (PurchasedProduct) it.next();
			Iterator it2 = purchaseListenersCopy.iterator();
			while (it2.hasNext()) {
				String str = purchase.productId;
				PurchaseListener purchaseListener = (PurchaseListener) it2.next();
				// The history flag is true when the product id appears in arrayList.
				purchaseListener.onPurchaseUpdated(str, purchase.purchaseToken, arrayList.contains(str));
			}
		}
	}

	/**
	 * Stores purchases internally, keyed by product id, and dispatches the update if requested.
	 */
	public final void storePurchases(List purchases, boolean isRestoreRequest) {
		Iterator it = purchases.iterator();
		while (it.hasNext()) {
			PurchasedProduct next = (PurchasedProduct) it.next();
			PurchasedProduct obj = new PurchasedProduct(next.productId, next.quantity, next.purchaseToken, next.verified);
			synchronized (this.purchasedProducts) {
				// Keyed by productId, so a later record for the same product replaces the earlier
				// one; entries are only added or replaced here.
				this.purchasedProducts.put(next.productId, obj);
			}
		}
		// Listeners are notified only for restore requests; other batches update the cache without
		// telling anyone.
		if (isRestoreRequest) {
			dispatchPurchasesUpdated();
		}
	}
}
