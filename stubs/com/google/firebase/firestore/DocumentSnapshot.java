// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore, not served here).
package com.google.firebase.firestore;

import java.util.Date;
import java.util.Map;

public class DocumentSnapshot {
    private final FirebaseFirestore firestore;
    private final String path;
    private final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public DocumentReference getReference() {
        return new DocumentReference(firestore, path);
    }

    public boolean exists() {
        return data != null;
    }

    public Map<String, Object> getData() {
        return data == null ? null : CustomClassMapper.deepCopy(data);
    }

    public boolean contains(String field) {
        // A field stored as null counts as absent here; Firestore's contains is true for it.
        return data != null && LocalStore.fieldValue(data, field) != null;
    }

    /**
     * Dates are kept as Date here, so this returns a Date where Firestore returns a Timestamp.
     */
    public Object get(String field) {
        return data == null ? null : LocalStore.fieldValue(data, field);
    }

    public <T> T get(String field, Class<T> valueType) {
        return CustomClassMapper.decode(get(field), valueType);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Long getLong(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.longValue();
    }

    public Double getDouble(String field) {
        Number value = (Number) get(field);
        return value == null ? null : value.doubleValue();
    }

    public Date getDate(String field) {
        return (Date) get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : CustomClassMapper.decode(data, valueType);
    }
}
