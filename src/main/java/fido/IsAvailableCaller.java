/*
 * Runs the remote step of Fido2Client.isPlatformAuthenticatorAvailable. When the framework calls
 * accept with the connected zzp client and the task's completion source, accept calls the
 * service's zze with an IsAvailableCallback and sends no other data.
 */
package fido;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.internal.fido.zzp;
import com.google.android.gms.internal.fido.zzs;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class IsAvailableCaller implements RemoteCall
{
    public final Fido2Client client;

    public IsAvailableCaller(Fido2Client client)
    {
        this.client = client;
    }

    @Override
    public final void accept(Object obj, Object obj2) throws RemoteException {
        zzp gmsClient = (zzp) obj;
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) obj2;
        // Only the callback carries the completion source, so the answer can reach the task only
        // through it.
        IsAvailableCallback isAvailableCallback = new IsAvailableCallback(client, taskCompletionSource);
        ((zzs) gmsClient.getService()).zze(isAvailableCallback);
    }
}
