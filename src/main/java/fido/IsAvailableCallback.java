/*
 * Settles the task from Fido2Client.isPlatformAuthenticatorAvailable: the service's boolean answer
 * becomes the result, and a failure Status becomes an ApiException.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.fido.zzd;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class IsAvailableCallback extends zzd {

    public final TaskCompletionSource completionSource;

    public IsAvailableCallback(Fido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(boolean z) throws RemoteException {
        // setResult throws IllegalStateException if the task has already completed, whereas the
        // failure path uses trySetException, which then just returns false.
        completionSource.setResult(z);
    }

    @Override
    public final void zzc(Status status) throws RemoteException {
        completionSource.trySetException(new ApiException(status));
    }
}
