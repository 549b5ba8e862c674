// Stand-in for com.google.firebase.firestore.Filter (firebase-firestore, not served here).
package com.google.firebase.firestore;

import java.util.List;
import java.util.Map;

public class Filter {
    private final String field;
    private final boolean in;
    private final Object value;

    private Filter(String field, boolean in, Object value) {
        this.field = field;
        this.in = in;
        this.value = value;
    }

    public static Filter equalTo(String field, Object value) {
        return new Filter(field, false, value);
    }

    public static Filter inArray(String field, List<?> values) {
        return new Filter(field, true, values);
    }

    boolean matches(Map<String, Object> data) {
        // Missing fields read as null, so equalTo null matches them; Firestore never matches a
        // missing field.
        Object actual = LocalStore.fieldValue(data, field);
        if (!in) {
            return LocalStore.valuesEqual(actual, CustomClassMapper.encode(value));
        }
        for (Object candidate : (List<?>) value) {
            if (LocalStore.valuesEqual(actual, CustomClassMapper.encode(candidate))) {
                return true;
            }
        }
        return false;
    }
}
