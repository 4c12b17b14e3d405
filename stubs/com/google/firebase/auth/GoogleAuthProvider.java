// Replaces Firebase Auth's com.google.firebase.auth.GoogleAuthProvider (com.google.firebase:firebase-auth,
// served by no registry): turns a Google ID token into an AuthCredential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    /**
     * Ignores both tokens, unlike Firebase, whose credential keeps them.
     */
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID);
    }
}
