/*
 * Coordinates billing through one static BillingHandlerImpl client, shared with static lists of
 * registered products, listeners and pending purchase callbacks. initialize creates the client
 * once, wires it to the ListenerBroadcaster and starts the connection. Each later request checks
 * that a client exists, usually checks isReady, then wraps the caller's ResultCallback in a
 * BillingListener (CONNECTION, TOKEN, PURCHASE, PRODUCT or HISTORY) that forwards only the event
 * of that operation. Broadcast events go to every added listener, and a successful connection
 * triggers loads of product details, purchases and history. onDestroy ends the connection and
 * clears the shared state.
 */
package billing;

import static billing.ProductType.IN_APP_CONSUME;
import static billing.ProductType.IN_APP_NO_CONSUME;
import static billing.ProductType.SUBS;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingManager implements BillingApi2 {

    /**
     * Null until initialize runs and again after onDestroy. Most operations check it first and log
     * and return when it is null, so calls made before initialize are dropped, not queued.
     */
    @Nullable
    public static BillingHandlerImpl client;
    /**
     * Given to the client at construction as its listener, so the events the client sends it reach
     * listeners and pendingPurchaseCallbacks.
     */
    public static final ListenerBroadcaster broadcaster = new ListenerBroadcaster();
    /**
     * Copy-on-write lists let broadcasts iterate a snapshot while other code adds or removes
     * entries, without ConcurrentModificationException.
     */
    public static final CopyOnWriteArrayList<BillingListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Callbacks queued by launchBillingFlow and held until the broadcaster's next
     * onPurchasesQueried, which calls them all and then clears them.
     */
    public static final CopyOnWriteArrayList<ResultCallback<List<Purchase>>> pendingPurchaseCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Registered products, kept free of repeated productIds by addProductConfig. The same list
     * object is handed to the client in initialize.
     */
    public static final CopyOnWriteArrayList<ProductConfig> products = new CopyOnWriteArrayList<>();

    /**
     * Sends two product-detail queries: one with the IN_APP_CONSUME ids and one with the SUBS ids,
     * each tagged with the billing type client.toBillingType gives that category. Both share one
     * PRODUCT wrapper, so callBack may run once per query rather than once overall. There is no
     * isReady check here; queryProductDetailsAsync makes that check before calling this method.
     */
    public static void queryProductDetails(
            @Nullable ResultCallback<List<ProductInfo>> callBack
    ) {
        // Logs and returns without calling callBack, so a caller waiting on it hears nothing
        // before initialize.
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        PRODUCT productListener = new PRODUCT(callBack);
        List<String> productTypes = getProductIds(IN_APP_CONSUME);
        List<String> subIds = getProductIds(SUBS);
        client.queryProductDetails(productTypes, client.toBillingType(IN_APP_CONSUME), productListener);
        client.queryProductDetails(subIds, client.toBillingType(SUBS), productListener);
    }

    /**
     * Returns the live shared list, not a copy, so changes made through it affect later
     * broadcasts.
     */
    public static CopyOnWriteArrayList<BillingListener> getListeners() {
        return listeners;
    }

    /**
     * The refresh methods take a raw ResultCallback and pass it on unchecked. The broadcaster
     * calls all three with null after a successful connection.
     */
    public static void refreshProductDetails(ResultCallback callback) {
        queryProductDetails(callback);
    }

    public static void refreshPurchases(ResultCallback callback) {
        fetchPurchases(callback);
    }

    public static void refreshPurchaseHistory(ResultCallback callback) {
        fetchPurchaseHistory(callback);
    }

    public static CopyOnWriteArrayList<ResultCallback<List<Purchase>>> getPendingPurchaseCallbacks() {
        return pendingPurchaseCallbacks;
    }

    /**
     * A null callback is skipped, so launchBillingFlow called without a callback queues nothing.
     */
    public static void addPendingPurchaseCallback(@Nullable ResultCallback<List<Purchase>> callback) {
        if (callback == null) return;
        pendingPurchaseCallbacks.add(callback);
    }

    public static void clearPendingPurchaseCallbacks() {
        pendingPurchaseCallbacks.clear();
    }

    /**
     * Linear scan that returns the first config whose id equals productId, or null when none
     * matches; in that case launchBillingFlow does nothing.
     */
    @Nullable
    public static ProductConfig findProduct(@NonNull String productId) {
        for (int i = 0; i < products.size(); i++) {
            ProductConfig product = products.get(i);
            if (product.getProductId().equals(productId)) {
                return product;
            }
        }
        return null;
    }

    /**
     * Filters by the ProductType value, not the billing type. For example, with configs (SUBS,
     * "a") and (IN_APP_CONSUME, "b"), getProductIds(SUBS) returns ["a"]. When nothing matches, the
     * result is an empty list.
     */
    public static List<String> getProductIds(final @ProductType String productType) {
        List<String> list = new ArrayList<>();
        for (ProductConfig item : products) {
            if (item.getProductType().equals(productType)) {
                list.add(item.getProductId());
            }
        }
        return list;
    }

    /**
     * Maps all three ProductType values through the client and removes duplicates, so if both
     * in-app kinds map to one billing type, the result has two entries.
     */
    public static List<String> getAllProductTypes() {
        return toBillingTypes(IN_APP_CONSUME, IN_APP_NO_CONSUME, SUBS);
    }

    /**
     * Keeps first-seen order and uses a contains check to skip repeats. It reads client without a
     * null check, so initialize must already have run.
     */
    public static List<String> toBillingTypes(String... productTypes) {
        List<String> billingTypes = new ArrayList<>();
        for (String type : productTypes) {
            String billingType = client.toBillingType(type);
            if (!billingTypes.contains(billingType)) {
                billingTypes.add(billingType);
            }
        }
        return billingTypes;
    }

    /**
     * Queries purchases of every billing type, but only when the client reports ready; results
     * reach callBack through a PURCHASE wrapper. When the client is not ready, nothing is sent and
     * this method never calls callBack.
     */
    public static void fetchPurchases(
            @Nullable ResultCallback<List<Purchase>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        // The CONNECTION passed here has no callback, so any connection result delivered to it is
        // dropped.
        if (client.isReady(new CONNECTION())) {
            PURCHASE purchaseListener = new PURCHASE(callBack);
            client.queryPurchases(getAllProductTypes(), purchaseListener);
        }
    }

    /**
     * Unlike fetchPurchases, this sends the query without checking isReady.
     * queryPurchaseHistoryAsync checks before calling it; the broadcaster's post-connect refresh
     * does not.
     */
    public static void fetchPurchaseHistory(
            @Nullable ResultCallback<List<PurchaseHistoryRecord>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        HISTORY historyListener = new HISTORY(callBack);
        client.queryPurchaseHistory(getAllProductTypes(), historyListener);
    }

    /**
     * Removes the first equal entry. A broadcast already iterating its snapshot may still reach
     * the listener once.
     */
    public void removeListener(
            @NonNull BillingListener listener
    ) {
        listeners.remove(listener);
    }

    /**
     * Same as initialize with a null callback, so the caller learns the connection result only
     * through added listeners.
     */
    @Override
    public void connect(
            @NonNull Context context
    ) {
        initialize(context, null);
    }

    /**
     * Clears registered products and the client's cache but keeps the client and its connection.
     * onDestroy calls this after nulling client, so in that path only products are cleared.
     */
    @Override
    public void endConnection() {
        products.clear();
        if (client != null) {
            client.clearCache();
        }
    }

    /**
     * The result arrives through TOKEN.onConsumeResult together with the token; nothing is sent
     * while the client is not ready.
     */
    @Override
    public void consumePurchase(
            @NonNull String purchaseToken,
            @Nullable ResultCallback<String> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            TOKEN tokenListener = new TOKEN(callBack);
            client.consumePurchase(purchaseToken, tokenListener);
        }
    }

    /**
     * Follows the same path as fetchPurchases, but through the client's queryPurchasesAsync.
     */
    @Override
    public void queryPurchasesAsync(
            @Nullable ResultCallback<List<Purchase>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            PURCHASE purchaseListener = new PURCHASE(callBack);
            client.queryPurchasesAsync(getAllProductTypes(), purchaseListener);
        }
    }

    /**
     * The first config for an id wins: a later config with the same id but a different type is
     * ignored, not merged. This also works before initialize; such configs reach the client
     * through setProductConfigs instead of registerProduct.
     */
    @Override
    public void addProductConfig(
            @NonNull ProductConfig productConfig
    ) {
        // The scan direction does not matter; any equal id stops the add.
        for (int i = products.size() - 1; i >= 0; i--) {
            if (products.get(i).getProductId().equals(productConfig.getProductId())) {
                return;
            }
        }
        products.add(productConfig);
        if (client != null) {
            client.registerProduct(productConfig);
        }
    }

    /**
     * Checks readiness here, and fetchPurchases checks it again with a second CONNECTION before
     * querying.
     */
    @Override
    public void queryPurchases(
            @Nullable ResultCallback<List<Purchase>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            fetchPurchases(callBack);
        }
    }

    /**
     * Runs only while client is null, so later calls and their callBack are ignored until
     * onDestroy clears it. The client is built around broadcaster, given the shared products list,
     * set up with context and then asked to connect; callBack receives outcome.success through
     * CONNECTION.
     */
    @Override
    public void initialize(
            @NonNull Context context,
            ResultCallback<Boolean> callBack
    ) {
        if (client == null) {
            client = new BillingHandlerImpl(broadcaster);
            client.setProductConfigs(products);
            client.connect(context);
            client.startConnection(new CONNECTION(callBack));
        }
    }

    /**
     * The result arrives through TOKEN.onAcknowledgeResult.
     */
    @Override
    public void acknowledgePurchase(
            @NonNull String purchaseToken,
            @Nullable ResultCallback<String> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            TOKEN tokenListener = new TOKEN(callBack);
            client.acknowledgePurchase(purchaseToken, tokenListener);
        }
    }

    /**
     * The readiness check lives here because queryProductDetails skips it.
     */
    @Override
    public void queryProductDetailsAsync(
            @Nullable ResultCallback<List<ProductInfo>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            queryProductDetails(callBack);
        }
    }

    /**
     * An unknown product id or a client that is not ready ends the call without invoking callBack.
     * For a known id, callBack is queued before the flow starts and fires on the broadcaster's
     * next onPurchasesQueried; the billing type comes from the product's registered ProductType.
     */
    @Override
    public void launchBillingFlow(
            @NonNull Activity activity,
            @NonNull String productId,
            @Nullable ResultCallback<List<Purchase>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            ProductConfig product = findProduct(productId);
            if (product != null) {
                addPendingPurchaseCallback(callBack);
                client.launchBillingFlow(activity, productId, client.toBillingType(product.getProductType()));
            }
        }
    }

    @Override
    public void queryPurchaseHistoryAsync(
            @Nullable ResultCallback<List<PurchaseHistoryRecord>> callBack
    ) {
        if (client == null) {
            BillingLog.log("billingHandler is null");
            return;
        }
        if (client.isReady(new CONNECTION())) {
            fetchPurchaseHistory(callBack);
        }
    }

    /**
     * The client's connection is ended before client is nulled, and nulling it lets a later
     * initialize build a fresh client. Listeners and pending callbacks are dropped without being
     * called.
     */
    @Override
    public void onDestroy() {
        if (client != null) {
            client.endConnection();
            client = null;
        }

        clearListeners();
        clearPendingPurchaseCallbacks();
        endConnection();
    }

    /**
     * There is no duplicate check, so a listener added twice gets each broadcast twice and needs
     * two removals.
     */
    public void addListener(
            @NonNull BillingListener listener
    ) {
        listeners.add(listener);
    }

    public void clearListeners() {
        listeners.clear();
    }

    // Forwards every handler event to the registered listeners.
    public static class ListenerBroadcaster implements BillingListener {

        @Override
        public void onServiceDisconnected() {
            for (BillingListener listener : getListeners()) {
                listener.onServiceDisconnected();
            }
        }

        @Override
        public void onPurchasesQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            // Pending launchBillingFlow callbacks run before listeners, and each one receives this
            // result whatever query produced it.
            for (ResultCallback<List<Purchase>> callback : getPendingPurchaseCallbacks()) {
                callback.onResult(outcome, purchases);
            }
            // Cleared after the loop, not per item. The loop walks a snapshot, so a callback
            // queued while it runs is not called but is still removed here.
            getPendingPurchaseCallbacks().clear();
            for (BillingListener listener : getListeners()) {
                listener.onPurchasesQueried(outcome, purchases);
            }
        }

        @Override
        public void onPurchasesUpdated(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            for (BillingListener listener : getListeners()) {
                listener.onPurchasesUpdated(outcome, purchases);
            }
        }

        @Override
        public void onConnectionResult(
                @NonNull BillingOutcome outcome
        ) {
            // Listeners hear the outcome before any refresh starts.
            for (BillingListener listener : getListeners()) {
                listener.onConnectionResult(outcome);
            }
            // Once connected, load products, purchases and history.
            if (outcome.success) {
                // With null callbacks, the wrappers discard whatever comes back to them.
                refreshProductDetails(null);
                refreshPurchases(null);
                refreshPurchaseHistory(null);
            }
        }

        @Override
        public void onAcknowledgeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            for (BillingListener listener : getListeners()) {
                listener.onAcknowledgeResult(outcome, purchaseToken);
            }
        }

        @Override
        public void onPurchaseHistoryQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<PurchaseHistoryRecord> records
        ) {
            for (BillingListener listener : getListeners()) {
                listener.onPurchaseHistoryQueried(outcome, records);
            }
        }

        @Override
        public void onProductDetailsQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<ProductInfo> products
        ) {
            for (BillingListener listener : getListeners()) {
                listener.onProductDetailsQueried(outcome, products);
            }
        }

        @Override
        public void onConsumeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            for (BillingListener listener : getListeners()) {
                listener.onConsumeResult(outcome, purchaseToken);
            }
        }
    }

    /**
     * Wraps an optional Boolean callback for startConnection and isReady. Only onConnectionResult
     * acts, passing outcome.success as the data; every other event goes to the empty defaults.
     */
    public static class CONNECTION implements BillingListener {
        /**
         * Null for the instances made for isReady checks, which then ignore the result.
         */
        @Nullable
        public ResultCallback<Boolean> callback;

        public CONNECTION(
                @Nullable ResultCallback<Boolean> callback
        ) {
            this.callback = callback;
        }

        /**
         * Leaves callback null; used for the isReady probes.
         */
        public CONNECTION() {
        }

        @Override
        public void onServiceDisconnected() {
            BillingListenerDefaults.defaultServiceDisconnected(this);
        }

        @Override
        public void onPurchasesQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesQueried(this, outcome, purchases);
        }

        @Override
        public void onPurchasesUpdated(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesUpdated(this, outcome, purchases);
        }

        @Override
        public void onConsumeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultConsumeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onConnectionResult(
                @NonNull BillingOutcome outcome
        ) {
            if (callback == null) return;
            callback.onResult(outcome, outcome.success);
        }

        @Override
        public void onAcknowledgeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultAcknowledgeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onPurchaseHistoryQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<PurchaseHistoryRecord> records
        ) {
            BillingListenerDefaults.defaultPurchaseHistoryQueried(this, outcome, records);
        }

        @Override
        public void onProductDetailsQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<ProductInfo> products
        ) {
            BillingListenerDefaults.defaultProductDetailsQueried(this, outcome, products);
        }
    }

    /**
     * Serves both acknowledge and consume: either result passes the outcome and the token to the
     * same callback.
     */
    public static class TOKEN implements BillingListener {
        @Nullable
        public final ResultCallback<String> callback;

        public TOKEN(
                @Nullable ResultCallback<String> purchaseCallback
        ) {
            callback = purchaseCallback;
        }

        @Override
        public void onServiceDisconnected() {
            BillingListenerDefaults.defaultServiceDisconnected(this);
        }

        @Override
        public void onPurchasesQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesQueried(this, outcome, purchases);
        }

        @Override
        public void onPurchasesUpdated(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesUpdated(this, outcome, purchases);
        }

        @Override
        public void onAcknowledgeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            if (callback == null) return;
            callback.onResult(outcome, purchaseToken);
        }

        @Override
        public void onConnectionResult(
                @NonNull BillingOutcome outcome
        ) {
            BillingListenerDefaults.defaultConnectionResult(this, outcome);
        }

        @Override
        public void onConsumeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            if (callback == null) return;
            callback.onResult(outcome, purchaseToken);
        }

        @Override
        public void onPurchaseHistoryQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<PurchaseHistoryRecord> records
        ) {
            BillingListenerDefaults.defaultPurchaseHistoryQueried(this, outcome, records);
        }

        @Override
        public void onProductDetailsQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<ProductInfo> products
        ) {
            BillingListenerDefaults.defaultProductDetailsQueried(this, outcome, products);
        }
    }

    /**
     * Delivers both onPurchasesQueried and onPurchasesUpdated to the same callback.
     */
    public static class PURCHASE implements BillingListener {
        @Nullable
        public final ResultCallback<List<Purchase>> callback;

        public PURCHASE(
                @Nullable ResultCallback<List<Purchase>> purchaseCallback
        ) {
            callback = purchaseCallback;
        }

        @Override
        public void onServiceDisconnected() {
            BillingListenerDefaults.defaultServiceDisconnected(this);
        }

        @Override
        public void onPurchasesQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            if (callback == null) return;
            callback.onResult(outcome, purchases);
        }

        @Override
        public void onPurchasesUpdated(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            if (callback == null) return;
            callback.onResult(outcome, purchases);
        }

        @Override
        public void onConsumeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultConsumeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onConnectionResult(
                @NonNull BillingOutcome outcome
        ) {
            BillingListenerDefaults.defaultConnectionResult(this, outcome);
        }

        @Override
        public void onAcknowledgeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultAcknowledgeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onPurchaseHistoryQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<PurchaseHistoryRecord> records
        ) {
            BillingListenerDefaults.defaultPurchaseHistoryQueried(this, outcome, records);
        }

        @Override
        public void onProductDetailsQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<ProductInfo> products
        ) {
            BillingListenerDefaults.defaultProductDetailsQueried(this, outcome, products);
        }
    }

    /**
     * Forwards only product-detail results. queryProductDetails reuses one instance for its two
     * queries.
     */
    public static class PRODUCT implements BillingListener {
        @Nullable
        public final ResultCallback<List<ProductInfo>> callback;

        public PRODUCT(
                @Nullable ResultCallback<List<ProductInfo>> productCallback
        ) {
            callback = productCallback;
        }

        @Override
        public void onServiceDisconnected() {
            BillingListenerDefaults.defaultServiceDisconnected(this);
        }

        @Override
        public void onPurchasesQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesQueried(this, outcome, purchases);
        }

        @Override
        public void onPurchasesUpdated(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesUpdated(this, outcome, purchases);
        }

        @Override
        public void onConsumeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultConsumeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onConnectionResult(
                @NonNull BillingOutcome outcome
        ) {
            BillingListenerDefaults.defaultConnectionResult(this, outcome);
        }

        @Override
        public void onAcknowledgeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultAcknowledgeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onPurchaseHistoryQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<PurchaseHistoryRecord> records
        ) {
            BillingListenerDefaults.defaultPurchaseHistoryQueried(this, outcome, records);
        }

        @Override
        public void onProductDetailsQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<ProductInfo> products
        ) {
            if (callback == null) return;
            callback.onResult(outcome, products);
        }
    }

    /**
     * Forwards only purchase-history results.
     */
    public static class HISTORY implements BillingListener {
        @Nullable
        public final ResultCallback<List<PurchaseHistoryRecord>> callback;

        public HISTORY(
                @Nullable ResultCallback<List<PurchaseHistoryRecord>> callback
        ) {
            this.callback = callback;
        }

        @Override
        public void onServiceDisconnected() {
            BillingListenerDefaults.defaultServiceDisconnected(this);
        }

        @Override
        public void onPurchasesQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesQueried(this, outcome, purchases);
        }

        @Override
        public void onPurchasesUpdated(
                @NonNull BillingOutcome outcome,
                @NonNull List<Purchase> purchases
        ) {
            BillingListenerDefaults.defaultPurchasesUpdated(this, outcome, purchases);
        }

        @Override
        public void onConsumeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultConsumeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onConnectionResult(
                @NonNull BillingOutcome outcome
        ) {
            BillingListenerDefaults.defaultConnectionResult(this, outcome);
        }

        @Override
        public void onAcknowledgeResult(
                @NonNull BillingOutcome outcome,
                @NonNull String purchaseToken
        ) {
            BillingListenerDefaults.defaultAcknowledgeResult(this, outcome, purchaseToken);
        }

        @Override
        public void onPurchaseHistoryQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<PurchaseHistoryRecord> records
        ) {
            if (callback == null) return;
            callback.onResult(outcome, records);
        }

        @Override
        public void onProductDetailsQueried(
                @NonNull BillingOutcome outcome,
                @NonNull List<ProductInfo> products
        ) {
            BillingListenerDefaults.defaultProductDetailsQueried(this, outcome, products);
        }
    }
}
