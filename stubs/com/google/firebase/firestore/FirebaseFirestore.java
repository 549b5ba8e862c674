// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore, not served here):
// collections and documents are kept in this process, and snapshot listeners are told of each change.
package com.google.firebase.firestore;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final LocalStore store = new LocalStore();

    FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        // No check on the segment count here; Firestore throws IllegalArgumentException for paths
        // that don't name a collection.
        return new CollectionReference(this, trim(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, trim(documentPath));
    }

    static String trim(String path) {
        String result = path;
        while (result.startsWith("/")) {
            result = result.substring(1);
        }
        while (result.endsWith("/")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
