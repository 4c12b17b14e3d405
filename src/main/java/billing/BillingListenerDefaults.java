/*
 * Supplies no-op handlers, one per BillingListener event, which BillingManager's wrapper classes
 * call for the events they do not act on.
 */
package billing;

import androidx.annotation.NonNull;

import java.util.List;

public final class BillingListenerDefaults {

    /**
     * Every method body is empty, so an event routed here is dropped. The listener argument is
     * unused, and the raw List parameters accept any element type.
     */
    public static void defaultPurchasesUpdated(
            BillingListener listener,
            @NonNull BillingOutcome outcome,
            @NonNull List purchases
    ) {
    }

    /**
     * Every wrapper except CONNECTION routes its connection results here.
     */
    public static void defaultConnectionResult(
            BillingListener listener,
            @NonNull BillingOutcome outcome
    ) {
    }

    public static void defaultServiceDisconnected(
            BillingListener listener
    ) {
    }

    public static void defaultPurchaseHistoryQueried(
            BillingListener listener,
            @NonNull BillingOutcome outcome,
            @NonNull List records
    ) {
    }

    public static void defaultAcknowledgeResult(
            BillingListener listener,
            @NonNull BillingOutcome outcome,
            @NonNull String purchaseToken
    ) {
    }

    public static void defaultProductDetailsQueried(
            BillingListener listener,
            @NonNull BillingOutcome outcome,
            @NonNull List products
    ) {
    }

    public static void defaultConsumeResult(
            BillingListener listener,
            @NonNull BillingOutcome outcome,
            @NonNull String purchaseToken
    ) {
    }

    public static void defaultPurchasesQueried(
            BillingListener listener,
            @NonNull BillingOutcome outcome,
            @NonNull List purchases
    ) {
    }
}
