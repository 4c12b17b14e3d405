/*
 * Declares one callback per billing event, each except onServiceDisconnected carrying a
 * BillingOutcome and the event's data. BillingManager's broadcaster forwards all of them, while
 * its wrapper classes act only on the events of their own operation.
 */
package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface BillingListener {
    void onPurchasesQueried(
            @NonNull BillingOutcome outcome,
            @NonNull List<Purchase> purchases
    );

    void onConnectionResult(
            @NonNull BillingOutcome outcome
    );

    void onServiceDisconnected();

    void onPurchaseHistoryQueried(
            @NonNull BillingOutcome outcome,
            @NonNull List<PurchaseHistoryRecord> records
    );

    void onAcknowledgeResult(
            @NonNull BillingOutcome outcome,
            @NonNull String purchaseToken
    );

    void onProductDetailsQueried(
            @NonNull BillingOutcome outcome,
            @NonNull List<ProductInfo> products
    );

    /**
     * Kept apart from onPurchasesQueried, though BillingManager's PURCHASE wrapper sends both to
     * one callback.
     */
    void onPurchasesUpdated(
            @NonNull BillingOutcome outcome,
            @NonNull List<Purchase> purchases
    );

    void onConsumeResult(
            @NonNull BillingOutcome outcome,
            @NonNull String purchaseToken
    );
}
