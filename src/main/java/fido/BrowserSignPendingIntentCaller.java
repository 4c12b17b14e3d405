/*
 * Runs the remote step of BrowserFido2Client.signPendingIntent. It holds the request options;
 * accept, invoked by the framework with the connected client and a completion source, passes them
 * to the service's zze with a BrowserSignPendingIntentCallback that settles the task.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialRequestOptions;
import com.google.android.gms.internal.fido.zzk;
import com.google.android.gms.internal.fido.zzn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserSignPendingIntentCaller implements RemoteCall {

    public final BrowserFido2Client client;
    public final BrowserPublicKeyCredentialRequestOptions options;

    public BrowserSignPendingIntentCaller(
            BrowserFido2Client client,
            BrowserPublicKeyCredentialRequestOptions options) {
        this.client = client;
        this.options = options;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzk gmsClient = (zzk) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // This is the same zze call that BrowserSignLegacyCaller makes, so the callback type alone
        // is what makes the task hold the bare PendingIntent.
        BrowserSignPendingIntentCallback signPendingIntentCallback =
                new BrowserSignPendingIntentCallback(client, taskCompletionSource);
        ((zzn) gmsClient.getService()).zze(signPendingIntentCallback, options);
    }
}
