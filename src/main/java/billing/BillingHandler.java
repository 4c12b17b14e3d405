/*
 * Declares a lower-level billing contract in which results come back as BillingListener events
 * rather than return values, and callers pass billing type strings and product id lists
 * explicitly.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

public interface BillingHandler {
    void connect(
            @NonNull Context context
    );

    void queryPurchaseHistory(
            @NonNull List<String> types,
            @NonNull BillingListener listener
    );

    /**
     * Takes no listener, so it reports nothing directly to its caller.
     */
    void launchBillingFlow(
            @NonNull Activity activity,
            @NonNull String productId,
            @NonNull String productType
    );

    /**
     * The only method here that returns a value; it also takes a listener.
     */
    boolean isReady(
            @NonNull BillingListener listener
    );

    void startConnection(
            @NonNull BillingListener listener
    );

    void queryPurchases(
            @NonNull List<String> types,
            @NonNull BillingListener listener
    );

    void acknowledgePurchase(
            @NonNull String purchaseToken,
            @NonNull BillingListener listener
    );

    void queryProductDetails(
            @NonNull List<String> productIds,
            @NonNull String productType,
            @NonNull BillingListener listener
    );

    void endConnection();

    void consumePurchase(
            @NonNull String purchaseToken,
            @NonNull BillingListener listener
    );

    void queryPurchasesAsync(
            @NonNull List<String> types,
            @NonNull BillingListener listener
    );
}
