// Stand-in for io.github.glailton.expandabletextview.ExpandableTextView (expandabletextview, not
// served here): a TextView that shows a few lines collapsed and all of them expanded.
package io.github.glailton.expandabletextview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatTextView;

public class ExpandableTextView extends AppCompatTextView {
    private int collapsedMaxLines = 3;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEllipsizedText(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getCollapsedMaxLines() {
        return collapsedMaxLines;
    }

    public void setCollapsedMaxLines(int collapsedMaxLines) {
        this.collapsedMaxLines = collapsedMaxLines;
        setEllipsizedText(expanded);
    }

    public void toggle() {
        expanded = !expanded;
        setEllipsizedText(expanded);
    }

    /** Shows every line when expanded, else the collapsed lines ending in an ellipsis. */
    public void setEllipsizedText(boolean isExpanded) {
        if (isExpanded) {
            setMaxLines(Integer.MAX_VALUE);
            setEllipsize(null);
        } else {
            setMaxLines(collapsedMaxLines);
            setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}
