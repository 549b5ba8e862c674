// Stand-in for com.google.firebase.auth.FirebaseUser (firebase-auth, not served here).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;
    private final boolean anonymous;

    FirebaseUser(String uid, String email, boolean anonymous) {
        this.uid = uid;
        this.email = email;
        this.anonymous = anonymous;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Always null in this stub; Firebase Auth returns the user's display name.
     */
    public String getDisplayName() {
        return null;
    }

    public boolean isAnonymous() {
        return anonymous;
    }
}
