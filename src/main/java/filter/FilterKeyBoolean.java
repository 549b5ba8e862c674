package filter;

import androidx.annotation.NonNull;

import java.util.Map;

/**
 * Allows an action when the value known for {@link #key} matches {@link #value}. ANY matches every
 * value, an unknown key included.
 */
public class FilterKeyBoolean implements ActionFilter {

    @NonNull
    private final String key;
    @NonNull
    private final FilterBoolean value;

    public FilterKeyBoolean(@NonNull String key, @NonNull FilterBoolean value) {
        this.key = key;
        this.value = value;
    }

    @NonNull
    public String getKey() {
        return key;
    }

    @NonNull
    public FilterBoolean getValue() {
        return value;
    }

    @Override
    public boolean isAllowed(@NonNull Map<String, Boolean> keyValues) {
        // Returns before the lookup, so ANY allows the action even with an empty map.
        if (value == FilterBoolean.ANY) {
            return true;
        }
        Boolean keyValue = keyValues.get(key);
        // Whether the key is absent or mapped to null, TRUE and FALSE filters alike refuse the
        // action.
        if (keyValue == null) {
            return false;
        }
        // keyValue unboxes here, so the values are compared, not the references. A TRUE filter
        // with a stored true gives true; a FALSE filter with a stored true gives false.
        return keyValue == (value == FilterBoolean.TRUE);
    }
}
