// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth): not served from the
// package registries here. There is no sign-in service behind it, so no user is ever signed in
// and signing out has nothing to clear.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public void signOut() {
        // No session is ever held, so there is nothing to drop.
    }
}
