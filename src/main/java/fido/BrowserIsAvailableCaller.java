/*
 * Runs the remote step of BrowserFido2Client.isPlatformAuthenticatorAvailable. Given the connected
 * client and the task's completion source, accept asks the service through zzf and passes a
 * BrowserIsAvailableCallback that later completes the source.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzk;
import com.google.android.gms.internal.fido.zzn;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class BrowserIsAvailableCaller implements RemoteCall {

    public final BrowserFido2Client client;

    public BrowserIsAvailableCaller(BrowserFido2Client client) {
        this.client = client;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzk gmsClient = (zzk) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // No request data is sent, so the callback holding the completion source is the only
        // argument.
        BrowserIsAvailableCallback isAvailableCallback =
                new BrowserIsAvailableCallback(client, taskCompletionSource);
        ((zzn) gmsClient.getService()).zzf(isAvailableCallback);
    }
}
