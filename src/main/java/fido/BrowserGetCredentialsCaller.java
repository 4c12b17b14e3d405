/*
 * Runs the remote step of BrowserFido2Client.getCredentialDetails. The framework calls accept with
 * the connected client and the task's completion source; accept wraps the source in a
 * BrowserGetCredentialsCallback and sends that callback, together with the stored credential id,
 * to the service through zzc.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzk;
import com.google.android.gms.internal.fido.zzn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserGetCredentialsCaller implements RemoteCall {

    public final BrowserFido2Client client;
    public final String credentialId;

    public BrowserGetCredentialsCaller(BrowserFido2Client client, String credentialId) {
        this.client = client;
        this.credentialId = credentialId;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        // The casts assume the framework passes the connected client first and the completion
        // source second; any other types throw ClassCastException.
        zzk gmsClient = (zzk) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        BrowserGetCredentialsCallback browserGetCredentialsCallback =
                new BrowserGetCredentialsCallback(client, taskCompletionSource);
        ((zzn) gmsClient.getService()).zzc(browserGetCredentialsCallback, credentialId);
    }
}
