/*
 * Declares the callback-style billing API that BillingManager implements. Each operation takes an
 * optional ResultCallback, which receives a BillingOutcome plus typed data such as purchases,
 * tokens, product info or history records. Products are named by id and must first be registered
 * with addProductConfig.
 */
package billing;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;

import java.util.List;

public interface BillingApi2 {
    void connect(
            @NonNull Context context
    );

    void endConnection();

    void consumePurchase(
            @NonNull String purchaseToken,
            @Nullable ResultCallback<String> callBack
    );

    void queryPurchasesAsync(
            @Nullable ResultCallback<List<Purchase>> callBack
    );

    void addProductConfig(
            @NonNull ProductConfig productConfig
    );

    void queryPurchases(
            @Nullable ResultCallback<List<Purchase>> callBack
    );

    /**
     * In BillingManager, connect is initialize without a callback, and only the first call made
     * while no client exists has any effect.
     */
    void initialize(
            @NonNull Context context,
            ResultCallback<Boolean> callBack
    );

    void acknowledgePurchase(
            @NonNull String purchaseToken,
            @Nullable ResultCallback<String> callBack
    );

    void queryProductDetailsAsync(
            @Nullable ResultCallback<List<ProductInfo>> callBack
    );

    void launchBillingFlow(
            @NonNull Activity activity,
            @NonNull String productId,
            @Nullable ResultCallback<List<Purchase>> callBack
    );

    void queryPurchaseHistoryAsync(
            @Nullable ResultCallback<List<PurchaseHistoryRecord>> callBack
    );

    void onDestroy();
}
