// Stand-in for com.google.firebase.firestore.Query (firebase-firestore, not served here).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.core.ViewSnapshot;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    final List<Filter> filters;

    Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public Query where(Filter filter) {
        List<Filter> more = new ArrayList<>(filters);
        more.add(filter);
        return new Query(firestore, collectionPath, Collections.unmodifiableList(more));
    }

    public Query whereEqualTo(String field, Object value) {
        return where(Filter.equalTo(field, value));
    }

    public Query whereIn(String field, List<?> values) {
        return where(Filter.inArray(field, values));
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> documents = firestore.store.query(firestore, collectionPath, filters);
        return Tasks.forResult(new QuerySnapshot(this, new ViewSnapshot(documents), firestore));
    }

    public ListenerRegistration addSnapshotListener(EventListener<? super QuerySnapshot> listener) {
        return addSnapshotListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public ListenerRegistration addSnapshotListener(Executor executor, EventListener<? super QuerySnapshot> listener) {
        return firestore.store.listen(executor, this, listener, null, null);
    }
}
