/*
 * Reacts to touch exploration being switched on or off by changing whether the dropdown's toggle
 * view is important for accessibility. This happens only when the owner's AutoCompleteTextView
 * exists and is not editable, and the listener reaches that state by casting the owner's delegate
 * to DropdownMenuState.
 */
package app.accessibility;

import app.view.ViewSupport;
import app.callback.FailureListener;
import app.dropdown.DropdownMenuState;
import app.util.ViewGroupUtil;

import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.AutoCompleteTextView;

import java.util.WeakHashMap;

/// Updates the accessibility importance of the dropdown's view when
/// touch exploration is turned on or off
public final class DropdownTouchListener implements AccessibilityManager.TouchExplorationStateChangeListener {

    public final FailureListener owner;

    public DropdownTouchListener(FailureListener owner) {
        this.owner = owner;
    }

    /**
     * Equality and hash follow the owner, so a freshly created listener for the same owner matches
     * one already held in a hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DropdownTouchListener)) return false;
        final DropdownTouchListener other = (DropdownTouchListener)o;
        return owner.equals(other.owner);
    }

    @Override
    public int hashCode() {
        return owner.hashCode();
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        DropdownMenuState owner = (DropdownMenuState) this.owner.delegate;
        AutoCompleteTextView editText = owner.autoCompleteTextView;
        // A null text view or an editable one leaves the toggle's accessibility importance
        // unchanged.
        if (editText != null && !ViewGroupUtil.isEditable(editText)) {
            // With touch exploration on, the toggle is hidden from accessibility (NO); with it
            // off, it is made important again (YES).
            int mode = enabled ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            // Reading the field makes sure ViewSupport is initialised.
            WeakHashMap viewMap = ViewSupport.viewMap;
            owner.toggleView.setImportantForAccessibility(mode);
        }
    }
}
