package app.feed;

import android.content.DialogInterface;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    /**
     * onClick ignores this id, so every button is handled alike.
     */
    public final int buttonId;

    public DialogButtonListener(int buttonId) {
        this.buttonId = buttonId;
    }

    private final void dismissDialog(DialogInterface dialog, int which) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // No button takes any action beyond letting the dialog close.
    }
}
