// Stand-in for Firebase Authentication: no sign-in service, so no listener is ever called.
package com.google.firebase.auth;

public class FirebaseAuth {

    public interface AuthStateListener {
    }

    public static FirebaseAuth getInstance() {
        // Gives a new object on each call; the real getInstance returns one shared instance.
        return new FirebaseAuth();
    }

    public void addAuthStateListener(AuthStateListener listener) {
    }

    public void removeAuthStateListener(AuthStateListener listener) {
    }
}
