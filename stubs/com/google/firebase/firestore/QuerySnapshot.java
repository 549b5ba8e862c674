// Stand-in for com.google.firebase.firestore.QuerySnapshot (firebase-firestore, not served here).
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.ViewSnapshot;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<QueryDocumentSnapshot> {
    private final Query query;
    private final ViewSnapshot snapshot;
    private final FirebaseFirestore firestore;

    public QuerySnapshot(Query query, ViewSnapshot snapshot, FirebaseFirestore firestore) {
        this.query = query;
        this.snapshot = snapshot;
        this.firestore = firestore;
    }

    public Query getQuery() {
        return query;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public List<DocumentSnapshot> getDocuments() {
        return new ArrayList<>(snapshot.getDocuments());
    }

    public int size() {
        return snapshot.getDocuments().size();
    }

    public boolean isEmpty() {
        return snapshot.getDocuments().isEmpty();
    }

    public <T> List<T> toObjects(Class<T> clazz) {
        List<T> result = new ArrayList<>();
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            result.add(document.toObject(clazz));
        }
        return result;
    }

    @Override
    public Iterator<QueryDocumentSnapshot> iterator() {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (DocumentSnapshot document : snapshot.getDocuments()) {
            documents.add((QueryDocumentSnapshot) document);
        }
        return documents.iterator();
    }
}
