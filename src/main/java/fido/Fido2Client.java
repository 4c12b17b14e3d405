package fido;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.PublicKeyCredentialRequestOptions;
import com.google.android.gms.internal.fido.zzo;
import com.google.android.gms.tasks.Task;

import features.FidoFeatures;

/**
 * Client for the FIDO2 API of Google Play services. It registers new credentials and
 * signs with existing ones.
 */
public class Fido2Client extends GoogleApi<Api.ApiOptions.NoOptions> {

    /**
     * Key that ties this client to its API entry; the same instance is passed to the Api built
     * below, so both must stay in step.
     */
    public static final Api.ClientKey CLIENT_KEY = new Api.ClientKey<>();

    /**
     * The name string and zzo builder select the unprivileged FIDO2 service, which differs from
     * the one used by BrowserFido2Client.
     */
    public static final Api API = new Api<>(
            "Fido.FIDO2_API", new zzo(), CLIENT_KEY);

    @Deprecated
    public Fido2Client(@NonNull Activity activity) {
        // ApiExceptionMapper turns a failed Status into an ApiException on the returned Task.
        super(activity, API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
    }

    @Deprecated
    public Fido2Client(@NonNull Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
    }

    /**
     * Starts a registration request for the given {@code options}; the result wraps the
     * returned PendingIntent in a {@link PendingIntentResult}.
     */
    @Deprecated
    public @NonNull Task<PendingIntentResult> registerLegacy(@NonNull PublicKeyCredentialCreationOptions options) {
        // Each call uses its own method key (5407 to 5411 in this class); do not reuse a key for a
        // different call.
        return doRead(TaskApiCall.builder()
                .setMethodKey(5409)
                .run(new RegisterLegacyCaller(this, options))
                .build());
    }

    /**
     * Starts a registration request for the given {@code options}; the task returns the
     * PendingIntent that launches the registration flow.
     */
    public @NonNull Task<PendingIntent> registerPendingIntent(@NonNull PublicKeyCredentialCreationOptions options) {
        // Builder order does not matter here: run and setMethodKey only set fields before build.
        return doRead(TaskApiCall.builder()
                .run(new RegisterPendingIntentCaller(this, options))
                .setMethodKey(5407)
                .build());
    }

    /**
     * Starts a sign request for the given {@code options}; the result wraps the
     * returned PendingIntent in a {@link PendingIntentResult}.
     */
    @Deprecated
    public @NonNull Task<PendingIntentResult> signLegacy(@NonNull PublicKeyCredentialRequestOptions options) {
        return doRead(TaskApiCall.builder()
                .setMethodKey(5410)
                .run(new SignLegacyCaller(this, options))
                .build());
    }

    /**
     * Starts a sign request for the given {@code options}; the task returns the
     * PendingIntent that launches the sign flow.
     */
    public @NonNull Task<PendingIntent> signPendingIntent(@NonNull PublicKeyCredentialRequestOptions options) {
        return doRead(TaskApiCall.builder()
                .run(new SignPendingIntentCaller(this, options))
                .setMethodKey(5408)
                .build());
    }

    /**
     * Asks the service whether a FIDO2 platform authenticator is available.
     *
     * @return A {@link Task} with the answer of the service.
     */
    public @NonNull Task<Boolean> isPlatformAuthenticatorAvailable() {
        // Only this call declares a required feature, so the request is sent only when the service
        // reports AUTHENTICATOR_AVAILABILITY support.
        return doRead(TaskApiCall.builder()
                .run(new IsAvailableCaller(this))
                .setFeatures(FidoFeatures.AUTHENTICATOR_AVAILABILITY)
                .setMethodKey(5411)
                .build());
    }
}
