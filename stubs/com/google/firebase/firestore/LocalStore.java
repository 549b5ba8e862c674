// Part of the firebase-firestore stand-in: the documents of this process and their snapshot listeners.
package com.google.firebase.firestore;

import com.google.firebase.firestore.core.ViewSnapshot;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * Nothing is written to disk, so documents are lost when the process ends; Firestore on Android
 * keeps an on-disk cache by default.
 */
final class LocalStore {
    /** Document path ("collection/id" or "collection/id/sub/id") to its fields. */
    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Registration> registrations = new ArrayList<>();

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : CustomClassMapper.deepCopy(data);
    }

    void write(String documentPath, Map<String, Object> data, boolean merge) {
        synchronized (this) {
            Map<String, Object> current = documents.get(documentPath);
            if (merge && current != null) {
                CustomClassMapper.mergeInto(current, data);
            } else {
                documents.put(documentPath, CustomClassMapper.deepCopy(data));
            }
        }
        dispatchChanges();
    }

    void delete(String documentPath) {
        synchronized (this) {
            documents.remove(documentPath);
        }
        dispatchChanges();
    }

    /** The documents directly in the collection that pass every filter, in id order. */
    synchronized List<DocumentSnapshot> query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            String path = entry.getKey();
            if (!path.startsWith(prefix)) {
                break;
            }
            if (path.indexOf('/', prefix.length()) >= 0) {
                continue;
            }
            boolean matches = true;
            for (Filter filter : filters) {
                if (!filter.matches(entry.getValue())) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                result.add(new QueryDocumentSnapshot(firestore, path, CustomClassMapper.deepCopy(entry.getValue())));
            }
        }
        return result;
    }

    ListenerRegistration listen(Executor executor, Query query, EventListener<? super QuerySnapshot> queryListener,
                                DocumentReference document, EventListener<? super DocumentSnapshot> documentListener) {
        Registration registration = new Registration(executor, query, queryListener, document, documentListener);
        synchronized (this) {
            registrations.add(registration);
        }
        registration.refresh();
        return registration;
    }

    private void dispatchChanges() {
        List<Registration> current;
        synchronized (this) {
            current = new ArrayList<>(registrations);
        }
        for (Registration registration : current) {
            registration.refresh();
        }
    }

    static Object fieldValue(Map<String, Object> data, String fieldPath) {
        Object value = data;
        for (String part : fieldPath.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(part);
        }
        return value;
    }

    static boolean valuesEqual(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            // Two longs above 2^53 that differ by one compare equal here, as both round to the
            // same double; Firestore compares integers exactly.
            return ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private final class Registration implements ListenerRegistration {
        private final Executor executor;
        private final Query query;
        private final EventListener<? super QuerySnapshot> queryListener;
        private final DocumentReference document;
        private final EventListener<? super DocumentSnapshot> documentListener;
        private Object lastState;
        private boolean delivered;
        private volatile boolean removed;

        Registration(Executor executor, Query query, EventListener<? super QuerySnapshot> queryListener,
                     DocumentReference document, EventListener<? super DocumentSnapshot> documentListener) {
            this.executor = executor;
            this.query = query;
            this.queryListener = queryListener;
            this.document = document;
            this.documentListener = documentListener;
        }

        void refresh() {
            if (removed) {
                return;
            }
            if (query != null) {
                List<DocumentSnapshot> docs = query(query.getFirestore(), query.collectionPath, query.filters);
                List<Object> state = new ArrayList<>();
                for (DocumentSnapshot doc : docs) {
                    state.add(doc.getReference().getPath());
                    state.add(doc.getData());
                }
                if (!changed(state)) {
                    return;
                }
                QuerySnapshot snapshot = new QuerySnapshot(query, new ViewSnapshot(docs), query.getFirestore());
                executor.execute(() -> {
                    if (!removed) {
                        // The error argument is always null here; Firestore passes a
                        // FirebaseFirestoreException, for example on permission failures, and then
                        // stops the listener.
                        queryListener.onEvent(snapshot, null);
                    }
                });
            } else {
                Map<String, Object> data = read(document.getPath());
                if (!changed(data)) {
                    return;
                }
                DocumentSnapshot snapshot = new DocumentSnapshot(document.getFirestore(), document.getPath(), data);
                executor.execute(() -> {
                    if (!removed) {
                        documentListener.onEvent(snapshot, null);
                    }
                });
            }
        }

        private synchronized boolean changed(Object state) {
            if (delivered && (lastState == null ? state == null : lastState.equals(state))) {
                return false;
            }
            delivered = true;
            lastState = state;
            return true;
        }

        @Override
        public void remove() {
            removed = true;
            synchronized (LocalStore.this) {
                registrations.remove(this);
            }
        }
    }
}
