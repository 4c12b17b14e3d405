/*
 * Completes the task of BrowserFido2Client.signPendingIntent with the PendingIntent the service
 * sends back.
 */
package fido;

import android.app.PendingIntent;

import androidx.annotation.Nullable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzl;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserSignPendingIntentCallback extends zzl {

    public final TaskCompletionSource completionSource;

    public BrowserSignPendingIntentCallback(BrowserFido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(Status status, @Nullable PendingIntent pendingIntent) {
        // Unlike BrowserSignLegacyCallback, this callback does no wrapping: a successful status
        // sets the intent itself as the result, and any other status sets an ApiException.
        TaskUtil.setResultOrApiException(status, pendingIntent, completionSource);
    }
}
