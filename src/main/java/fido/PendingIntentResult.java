package fido;

import android.app.Activity;
import android.content.IntentSender;

import androidx.annotation.NonNull;

/**
 * Result of the legacy Fido2 calls that may hold a PendingIntent.
 *
 * @deprecated use the calls that return the PendingIntent directly.
 */
@Deprecated
public interface PendingIntentResult {

    /**
     * Returns true if the object contains a pending intent, false otherwise.
     */
    boolean hasPendingIntent();

    /**
     * Launches the PendingIntent from the given activity.
     *
     * @param activity The {@link Activity} to launch the flow from.
     * @param requestCode The request code of the result.
     * @throws IntentSender.SendIntentException Thrown in the case that the pendingIntent fails.
     */
    void launchPendingIntent(@NonNull Activity activity, int requestCode) throws IntentSender.SendIntentException;
}
