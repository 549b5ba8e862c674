/*
 * Editor action listener for the child profile edit screen that hides the keyboard when the Done
 * action fires.
 */
package app.feed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.zalnomex.proto.project.a.child_profile.edition.EditChildProfileActivity;

public final class DoneActionListener implements TextView.OnEditorActionListener {

    public final EditChildProfileActivity activity;

    public DoneActionListener(EditChildProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.hideKeyboard();
            // Returning true consumes the Done action. Every other action returns false, so the
            // text view's default handling still runs for it.
            return true;
        }
        return false;
    }
}
