package app.tint;

import android.view.View;

/// Applies attributes to a view.
public interface AttributeInflater {

    /// Should return true if this view matches the type of any view that
    /// <b>this</b> inflater supports
    boolean matchesView(View view);

    /// Should return true if [attribute] was handled by this inflater,
    /// and false otherwise
    boolean applyAttribute(View view, String attribute, String value);
}
