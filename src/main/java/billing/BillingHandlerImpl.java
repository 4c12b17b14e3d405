/*
 * Wraps one Play Billing client behind the BillingHandler calls. connect builds the client with
 * this object as its purchase listener, and startConnection links it. Each query, acknowledge or
 * consume runs asynchronously and passes its result, turned into a BillingOutcome by outcome(),
 * first to the caller's listener and then to the sink. Product details fetched by
 * queryProductDetails are kept in detailsCache, which launchBillingFlow needs, and productConfigs
 * maps product ids back to local types. When there is no client, most calls answer only the
 * caller's listener at once with SERVICE_DISCONNECTED; endConnection drops the client and the
 * cache.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BillingHandler over the Play Billing client. Every result goes to the listener of the call and
 * to the sink given at construction. Purchases reach onPurchasesUpdated only from the Play Billing
 * client (or a test that calls it); nothing else here reports a purchase.
 */
public class BillingHandlerImpl implements BillingHandler, PurchasesUpdatedListener {

    /**
     * Gets every result this handler passes on, besides the per-call listener. That includes
     * purchases from the billing client and failed starts from launchBillingFlow.
     */
    @NonNull
    public final BillingListener sink;
    /**
     * Null before connect and after endConnection; each method checks it before use.
     */
    @Nullable
    public BillingClient billingClient;
    /**
     * localType searches this list in order, and the first entry with a matching id wins.
     */
    @NonNull
    public List<ProductConfig> productConfigs = new ArrayList<>();
    /**
     * Product details from the last queries, by product id; launchBillingFlow needs them.
     */
    public final Map<String, ProductDetails> detailsCache = new ConcurrentHashMap<>();

    public BillingHandlerImpl(@NonNull BillingListener sink) {
        this.sink = sink;
    }

    /**
     * Keeps the caller's list itself, so products added to it later are seen here too.
     */
    public void setProductConfigs(@NonNull List<ProductConfig> productConfigs) {
        this.productConfigs = productConfigs;
    }

    /**
     * Fetches the details of a product added after the connection, so it can be bought.
     */
    public void registerProduct(@NonNull ProductConfig productConfig) {
        // Before the client is ready nothing is queried. The product then needs a later
        // queryProductDetails call; without its details, launchBillingFlow reports
        // ITEM_UNAVAILABLE.
        if (billingClient != null && billingClient.isReady()) {
            // The sink is passed as the per-call listener, so it hears this result twice: once as
            // the listener and once as the sink.
            queryProductDetails(Collections.singletonList(productConfig.getProductId()),
                    toBillingType(productConfig.getProductType()), sink);
        }
    }

    /**
     * Maps a local ProductType to the billing client's product type.
     */
    public String toBillingType(@ProductType String productType) {
        // Any other value, null included, maps to INAPP.
        return ProductType.SUBS.equals(productType) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
    }

    public void clearCache() {
        detailsCache.clear();
    }

    @Override
    public void connect(@NonNull Context context) {
        // The client is built only once, on the application context rather than on the passed
        // context; later calls keep it until endConnection clears the field.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context.getApplicationContext())
                    .setListener(this)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
    }

    @Override
    public void startConnection(@NonNull final BillingListener listener) {
        if (billingClient == null) {
            // Without connect there is no client. Only the caller hears SERVICE_DISCONNECTED; the
            // sink does not.
            listener.onConnectionResult(outcome(notConnected()));
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                BillingLog.log("billing setup: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                BillingOutcome outcome = outcome(billingResult);
                // The caller's listener hears first and the sink second; both get the same outcome
                // object.
                listener.onConnectionResult(outcome);
                sink.onConnectionResult(outcome);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect goes to both. The field stays set, so startConnection can be called
                // on the same client again.
                listener.onServiceDisconnected();
                sink.onServiceDisconnected();
            }
        });
    }

    @Override
    public boolean isReady(@NonNull BillingListener listener) {
        // Returns true only when a client exists and reports ready. Otherwise the caller's
        // listener gets SERVICE_DISCONNECTED and false is returned.
        if (billingClient != null && billingClient.isReady()) {
            return true;
        }
        listener.onConnectionResult(outcome(notConnected()));
        return false;
    }

    @Override
    public void launchBillingFlow(@NonNull Activity activity, @NonNull String productId, @NonNull String productType) {
        // Details exist only for products returned by an earlier queryProductDetails since the
        // last clearCache or endConnection.
        ProductDetails details = detailsCache.get(productId);
        BillingResult result;
        if (billingClient == null || details == null) {
            result = BillingResult.newBuilder()
                    .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                    .setDebugMessage("no product details for " + productId)
                    .build();
        } else {
            BillingFlowParams.ProductDetailsParams.Builder params = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(details);
            List<ProductDetails.SubscriptionOfferDetails> offers = details.getSubscriptionOfferDetails();
            // productType is compared with the billing client's SUBS constant, not the local one.
            // A subscription uses its first offer's token; an in-app product, or a subscription
            // with no offers, gets no token.
            if (BillingClient.ProductType.SUBS.equals(productType) && offers != null && !offers.isEmpty()) {
                params.setOfferToken(offers.get(0).getOfferToken());
            }
            result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(Collections.singletonList(params.build()))
                    .build());
        }
        // A flow that started reports through onPurchasesUpdated; one that did not reports here.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            // This method has no listener, so a failed start goes only to the sink, with an empty
            // list. Missing details, for example, gives ITEM_UNAVAILABLE.
            sink.onPurchasesUpdated(outcome(result), new ArrayList<Purchase>());
        }
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // A null list from the client becomes an empty one, so the sink never gets null from here.
        sink.onPurchasesUpdated(outcome(billingResult), purchases == null ? new ArrayList<Purchase>() : purchases);
    }

    /**
     * Queries every type and reports the purchases of all of them together once.
     */
    @Override
    public void queryPurchases(@NonNull final List<String> types, @NonNull final BillingListener listener) {
        if (billingClient == null) {
            listener.onPurchasesQueried(outcome(notConnected()), new ArrayList<Purchase>());
            return;
        }
        // The callbacks may run on different threads. The collected purchases, the count of
        // waiting types and the failure are therefore changed only under the lock on left.
        final List<Purchase> all = Collections.synchronizedList(new ArrayList<Purchase>());
        // Counts the types still waiting, and the callback that brings it to zero reports. With an
        // empty types list no query runs and nothing is ever reported.
        final int[] left = {types.size()};
        final BillingResult[] failure = {null};
        for (String type : types) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (billingResult, list) -> {
                BillingOutcome outcome = null;
                synchronized (left) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        all.addAll(list);
                    } else {
                        // A later failure replaces an earlier one. With types inapp and subs,
                        // where inapp returns two purchases and subs fails, the report is the subs
                        // failure together with those two purchases.
                        failure[0] = billingResult;
                    }
                    if (--left[0] == 0) {
                        // With no failure, the outcome is the last callback's own OK result.
                        outcome = outcome(failure[0] != null ? failure[0] : billingResult);
                    }
                }
                if (outcome != null) {
                    // A copy is handed on, so the listeners get a list apart from the shared one.
                    List<Purchase> purchases = new ArrayList<>(all);
                    listener.onPurchasesQueried(outcome, purchases);
                    sink.onPurchasesQueried(outcome, purchases);
                }
            });
        }
    }

    /**
     * Queries every type and reports each type's purchases as they come.
     */
    @Override
    public void queryPurchasesAsync(@NonNull List<String> types, @NonNull final BillingListener listener) {
        if (billingClient == null) {
            listener.onPurchasesQueried(outcome(notConnected()), new ArrayList<Purchase>());
            return;
        }
        // Unlike queryPurchases, each type answers on its own. A listener hears once per type, and
        // each outcome covers only that type.
        for (String type : types) {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(type).build(), (billingResult, list) -> {
                BillingOutcome outcome = outcome(billingResult);
                listener.onPurchasesQueried(outcome, list);
                sink.onPurchasesQueried(outcome, list);
            });
        }
    }

    @Override
    public void queryPurchaseHistory(@NonNull List<String> types, @NonNull final BillingListener listener) {
        if (billingClient == null) {
            listener.onPurchaseHistoryQueried(outcome(notConnected()), new ArrayList<PurchaseHistoryRecord>());
            return;
        }
        for (String type : types) {
            billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder().setProductType(type).build(), (billingResult, records) -> {
                BillingOutcome outcome = outcome(billingResult);
                // A null record list becomes empty. The purchase lists in queryPurchasesAsync, by
                // contrast, are passed on just as the client gives them.
                List<PurchaseHistoryRecord> list = records == null ? new ArrayList<PurchaseHistoryRecord>() : records;
                listener.onPurchaseHistoryQueried(outcome, list);
                sink.onPurchaseHistoryQueried(outcome, list);
            });
        }
    }

    @Override
    public void queryProductDetails(@NonNull List<String> productIds, @NonNull String productType, @NonNull final BillingListener listener) {
        if (billingClient == null) {
            listener.onProductDetailsQueried(outcome(notConnected()), new ArrayList<ProductInfo>());
            return;
        }
        // The billing client rejects an empty product list, so there is nothing to ask
        if (productIds.isEmpty()) {
            // In this case nothing is reported, neither to the caller nor to the sink.
            return;
        }
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIds) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(productType)
                    .build());
        }
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (billingResult, detailsList) -> {
            List<ProductInfo> infos = new ArrayList<>();
            for (ProductDetails details : detailsList) {
                // Each returned product is cached by id, replacing older details for that id,
                // whatever the overall result code.
                detailsCache.put(details.getProductId(), details);
                ProductInfo info = new ProductInfo();
                info.setDetails(details);
                // The local type comes from productConfigs when the id is registered there.
                info.setProductType(localType(details.getProductId(), details.getProductType()));
                infos.add(info);
            }
            BillingOutcome outcome = outcome(billingResult);
            listener.onProductDetailsQueried(outcome, infos);
            sink.onProductDetailsQueried(outcome, infos);
        });
    }

    @Override
    public void acknowledgePurchase(@NonNull final String purchaseToken, @NonNull final BillingListener listener) {
        if (billingClient == null) {
            listener.onAcknowledgeResult(outcome(notConnected()), purchaseToken);
            return;
        }
        // The token comes from this call, since the callback gets only the result.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), billingResult -> {
            BillingOutcome outcome = outcome(billingResult);
            listener.onAcknowledgeResult(outcome, purchaseToken);
            sink.onAcknowledgeResult(outcome, purchaseToken);
        });
    }

    @Override
    public void consumePurchase(@NonNull String purchaseToken, @NonNull final BillingListener listener) {
        if (billingClient == null) {
            listener.onConsumeResult(outcome(notConnected()), purchaseToken);
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (billingResult, token) -> {
            BillingOutcome outcome = outcome(billingResult);
            // The token reported is the one the client returns with the result.
            listener.onConsumeResult(outcome, token);
            sink.onConsumeResult(outcome, token);
        });
    }

    @Override
    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
            // With the field cleared, connect builds a fresh client next time. The cache is
            // cleared below, so launchBillingFlow needs new details.
            billingClient = null;
        }
        detailsCache.clear();
    }

    /**
     * The local type registered for the product, else the one its billing type implies.
     */
    public String localType(String productId, String billingType) {
        for (ProductConfig config : productConfigs) {
            // Ids compare exactly, with case included; the first equal one wins.
            if (config.getProductId().equals(productId)) {
                return config.getProductType();
            }
        }
        // An unregistered subscription maps to SUBS and any other billing type maps to
        // IN_APP_CONSUME, so an unregistered one-time product is treated as consumable.
        return BillingClient.ProductType.SUBS.equals(billingType) ? ProductType.SUBS : ProductType.IN_APP_CONSUME;
    }

    public static BillingOutcome outcome(@NonNull BillingResult result) {
        int code = result.getResponseCode();
        // Success is true only for OK, and the raw result is kept in the outcome as well.
        BillingOutcome outcome = BillingOutcome.create(code == BillingClient.BillingResponseCode.OK, code, result.getDebugMessage(), result);
        // A user cancel still counts as a failure, but with cancelled set, so it can be told apart
        // from an error.
        outcome.cancelled = code == BillingClient.BillingResponseCode.USER_CANCELED;
        return outcome;
    }

    public static BillingResult notConnected() {
        // No call to the client is made here; this is the result the methods give when
        // billingClient is null.
        return BillingResult.newBuilder()
                .setResponseCode(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("billing client is not connected")
                .build();
    }
}
