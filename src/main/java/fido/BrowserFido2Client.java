package fido;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialCreationOptions;
import com.google.android.gms.fido.fido2.api.common.BrowserPublicKeyCredentialRequestOptions;
import com.google.android.gms.fido.fido2.api.common.FidoCredentialDetails;
import com.google.android.gms.internal.fido.zzj;
import com.google.android.gms.tasks.Task;

import java.util.List;

import features.FidoFeatures;

/**
 * Client for the privileged (browser) FIDO2 API of Google Play services. It registers and
 * signs with WebAuthn credentials.
 */
public class BrowserFido2Client
        extends GoogleApi<Api.ApiOptions.NoOptions> {

  /**
   * Key for the privileged API; it must be the same instance that is passed to the Api built
   * below.
   */
  public static final Api.ClientKey CLIENT_KEY =
          new Api.ClientKey<>();

  /**
   * The name string and zzj builder select the privileged FIDO2 service, which is separate from
   * the one Fido2Client uses.
   */
  public static final Api API =
          new Api<>(
                  "Fido.FIDO2_PRIVILEGED_API",
                  new zzj(),
                  CLIENT_KEY);

  @Deprecated
  public BrowserFido2Client(@NonNull Activity activity) {
    // ApiExceptionMapper turns a failed Status into an ApiException on the returned Task.
    super(activity, API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
  }

  @Deprecated
  public BrowserFido2Client(@NonNull Context context) {
    super(context, API, Api.ApiOptions.NO_OPTIONS, new ApiExceptionMapper());
  }

  /**
   * Starts a WebAuthn sign request; the result wraps the returned PendingIntent in a
   * {@link PendingIntentResult}.
   */
  @Deprecated
  public @NonNull Task<PendingIntentResult> signLegacy(
          @NonNull BrowserPublicKeyCredentialRequestOptions options) {
    // Method keys 5412 to 5416 and 5430 are used only by this class; every call keeps its own key.
    return doRead(
            TaskApiCall.builder().setMethodKey(
                    5415)
                    .run(new BrowserSignLegacyCaller(this, options))
                    .build());
  }

  /**
   * Starts a WebAuthn sign request; the task returns the PendingIntent that launches the
   * sign flow.
   */
  public @NonNull Task<PendingIntent> signPendingIntent(
          @NonNull BrowserPublicKeyCredentialRequestOptions options) {
    return doRead(TaskApiCall.builder()
            .run(new BrowserSignPendingIntentCaller(this, options))
            .setMethodKey(5413)
            .build());
  }

  /**
   * Starts a WebAuthn registration request; the result wraps the returned PendingIntent in a
   * {@link PendingIntentResult}.
   */
  @Deprecated
  public @NonNull Task<PendingIntentResult> registerLegacy(
          @NonNull BrowserPublicKeyCredentialCreationOptions options) {
    return doRead(
            TaskApiCall.builder().setMethodKey(
                    5414)
                    .run(new BrowserRegisterLegacyCaller(this, options))
                    .build());
  }

  /**
   * Starts a WebAuthn registration request; the task returns the PendingIntent that launches
   * the registration flow.
   */
  public @NonNull Task<PendingIntent> registerPendingIntent(
          @NonNull BrowserPublicKeyCredentialCreationOptions options) {
    return doRead(TaskApiCall.builder()
            .run(new BrowserRegisterPendingIntentCaller(this, options))
            .setMethodKey(5412)
            .build());
  }

  /**
   * Asks the service whether a FIDO2 platform authenticator is available.
   *
   * @return A {@link Task} with the answer of the service.
   */
  public @NonNull Task<Boolean> isPlatformAuthenticatorAvailable() {
    // This call asks for the AUTHENTICATOR_AVAILABILITY feature, so it runs only when the service
    // reports that it supports it.
    return doRead(TaskApiCall.builder()
            .run(new BrowserIsAvailableCaller(this))
            .setFeatures(FidoFeatures.AUTHENTICATOR_AVAILABILITY)
            .setMethodKey(5416)
            .build());
  }

  /**
   * Requests the details of the credentials for the given credential id.
   */
  public @NonNull Task<List<FidoCredentialDetails>> getCredentialDetails(
          @NonNull String credentialId) {
      // The credential id is passed to the service unchanged; the task ends with the list given to
      // BrowserGetCredentialsCallback.
      return doRead(TaskApiCall.builder()
              .run(new BrowserGetCredentialsCaller(this, credentialId))
              .setMethodKey(5430)
              .build());
  }
}
