// Replaces Firebase Auth's com.google.firebase.auth.FacebookAuthProvider (com.google.firebase:firebase-auth,
// served by no registry): turns a Facebook access token into an AuthCredential.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    /**
     * Ignores the token, unlike Firebase, whose credential keeps it.
     */
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID);
    }
}
