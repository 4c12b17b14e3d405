/*
 * Receives one operation's outcome and its typed result data.
 */
package billing;

import androidx.annotation.NonNull;

public interface ResultCallback<T> {
    void onResult(
            @NonNull BillingOutcome outcome,
            @NonNull T data
    );
}
