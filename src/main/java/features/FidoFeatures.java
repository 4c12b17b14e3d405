package features;

import com.google.android.gms.common.Feature;

/**
 * The Play services features that the FIDO2 clients ask for with their API calls.
 */
public final class FidoFeatures {

    /** isUserVerifyingPlatformAuthenticatorAvailable (method key 5411). */
    public static final Feature AUTHENTICATOR_AVAILABILITY = new Feature("is_user_verifying_platform_authenticator_available", 1L);

    private FidoFeatures() {
    }
}
