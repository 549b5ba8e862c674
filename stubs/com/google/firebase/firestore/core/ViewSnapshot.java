// Stand-in for com.google.firebase.firestore.core.ViewSnapshot (firebase-firestore, not served here):
// the documents of one query result.
package com.google.firebase.firestore.core;

import com.google.firebase.firestore.DocumentSnapshot;
import java.util.List;

public class ViewSnapshot {
    private final List<DocumentSnapshot> documents;

    public ViewSnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
