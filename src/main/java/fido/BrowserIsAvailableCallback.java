/*
 * Settles the task from BrowserFido2Client.isPlatformAuthenticatorAvailable: a boolean reply from
 * the service becomes the task's result, and a failure Status becomes an ApiException.
 */
package fido;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzd;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserIsAvailableCallback extends zzd {

    public final TaskCompletionSource completionSource;

    public BrowserIsAvailableCallback(BrowserFido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(boolean z) {
        // The primitive is boxed to Boolean, matching the Task<Boolean> the client returns.
        completionSource.setResult(z);
    }

    @Override
    public final void zzc(Status status) {
        completionSource.trySetException(new ApiException(status));
    }
}
