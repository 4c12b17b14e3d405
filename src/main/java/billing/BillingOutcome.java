/*
 * Carries the result of one billing operation: a success flag, a message, a response code and the
 * library's BillingResult.
 */
package billing;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

public class BillingOutcome {
    public boolean active = true;
    public boolean cancelled = false;
    @Nullable
    public String message;
    public boolean retried = false;
    @Nullable
    public String responseCode;
    public boolean success = false;

    @Nullable
    public BillingResult billingResult;

    /**
     * Stores errorCode as its decimal string, so 3 becomes "3"; active, cancelled and retried keep
     * their defaults.
     */
    public static BillingOutcome create(boolean isSuccess, int errorCode, String message, BillingResult result) {
        BillingOutcome outcome = new BillingOutcome();
        outcome.success = isSuccess;
        outcome.message = message;
        outcome.responseCode = String.valueOf(errorCode);
        outcome.billingResult = result;
        return outcome;
    }
}
