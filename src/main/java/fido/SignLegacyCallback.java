/*
 * Completes the task of Fido2Client.signLegacy when the service answers with a status and a
 * PendingIntent.
 */
package fido;

import android.app.PendingIntent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.TaskUtil;
import com.google.android.gms.internal.fido.zzi;
import com.google.android.gms.internal.fido.zzq;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignLegacyCallback extends zzq {

    public final TaskCompletionSource completionSource;

    public SignLegacyCallback(Fido2Client client, TaskCompletionSource completionSource) {
        this.completionSource = completionSource;
    }

    @Override
    public final void zzb(Status status, PendingIntent pendingIntent) throws RemoteException {
        // A successful status gives the task a new zzi built from the intent rather than the
        // intent itself; any other status makes TaskUtil fail the task with an ApiException.
        TaskUtil.setResultOrApiException(status, new zzi(pendingIntent), completionSource);
    }
}
