/*
 * Completes the task of Fido2Client.registerPendingIntent with the PendingIntent returned by the
 * service.
 */
package fido;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RegisterPendingIntentCallback extends zzq {

    public final TaskCompletionSource completionSource;

    public RegisterPendingIntentCallback(Fido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) throws RemoteException {
        // The intent goes in unwrapped: a successful status makes it the task's result, even if it
        // is null, and any other status fails the task with an ApiException.
        TaskUtil.setResultOrApiException(status, pendingIntent, completionSource);
    }
}
