/*
 * Runs the remote step of Fido2Client.signPendingIntent. It holds the request options; accept,
 * called by the framework with the connected client and the task's completion source, passes them
 * to the service's zzd with a SignPendingIntentCallback that settles the task.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SignPendingIntentCaller implements RemoteCall {

    public final Fido2Client client;
    public final PublicKeyCredentialRequestOptions options;

    public SignPendingIntentCaller(Fido2Client client, PublicKeyCredentialRequestOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzp gmsClient = (zzp) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // This is the same zzd call that SignLegacyCaller uses; choosing this callback is what
        // makes the task return the bare PendingIntent.
        SignPendingIntentCallback signPendingIntentCallback = new SignPendingIntentCallback(client, taskCompletionSource);
        ((zzs) gmsClient.getService()).zzd(signPendingIntentCallback, options);
    }
}
