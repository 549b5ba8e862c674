/*
 * Wraps one platform AccessibilityNodeInfo.AccessibilityAction together with an int action type,
 * an optional Callback and an optional view class, and builds a fixed set of these wrappers when
 * the class loads. When no platform action is passed in, the constructor creates one from the id
 * and label, so every built instance holds a non-null action. Equality, hashing, getId2 and the
 * label fallback in toString all go through that wrapped action, while toString also looks up a
 * symbolic name from actionType. The static block uses each newer framework constant on devices
 * whose SDK level has it, and otherwise a freshly built action with the matching android.R.id
 * value.
 */
package app.accessibility;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public final class AccessibilityActionCompat {

    /**
     * Named handles set in the static block; each wraps a platform action built from the int id
     * passed there, for example CLICK from id 16.
     */
    public static final AccessibilityActionCompat CLICK;
    public static final AccessibilityActionCompat SCROLL_FORWARD;
    public static final AccessibilityActionCompat SCROLL_BACKWARD;
    public static final AccessibilityActionCompat EXPAND;
    public static final AccessibilityActionCompat COLLAPSE;
    public static final AccessibilityActionCompat DISMISS;
    public static final AccessibilityActionCompat ACTION_SCROLL_UP;
    public static final AccessibilityActionCompat ACTION_SCROLL_DOWN;

    /**
     * The platform AccessibilityAction, typed as Object; after construction it is never null
     * because the constructor fills in a built action. toString and getId2 cast it to
     * AccessibilityAction.
     */
    public final Object action;

    /**
     * The id given to the constructor: a bit-flag action id such as 16 for the short constructors,
     * or an android.R.id value for the long one. Here only toString reads it.
     */
    public final int actionType;

    /**
     * Optional callback; both short constructors leave it null.
     */
    public final Callback actionResolver;

    /**
     * Class passed at construction, such as TextGranularityAction for ids 256 and 512; null when
     * none is given.
     */
    public final Class viewClass;

    /**
     * Compares only the wrapped platform actions, so actionType, actionResolver and viewClass are
     * ignored. Two wrappers with equal platform actions are equal even when their view classes
     * differ, and both-null counts as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof AccessibilityActionCompat)) return false;
        final AccessibilityActionCompat that = (AccessibilityActionCompat)o;
        if (this.action == null) {
            return that.action == null;
        }
        return this.action.equals(that.action);
    }

    /**
     * Matches equals by hashing only the wrapped action, with 0 for null, so equal wrappers share
     * a hash.
     */
    @Override
    public int hashCode() {
        return (this.action != null ? this.action.hashCode() : 0);
    }

    /**
     * Builds a platform action from the id with a null label, and leaves the callback and view
     * class unset.
     */
    public AccessibilityActionCompat(int actionType) {
        this(null, actionType, null, null, null);
    }

    public AccessibilityActionCompat(int actionType, Class viewClass) {
        this(null, actionType, null, null, viewClass);
    }

    /**
     * actionId becomes actionType whether or not an action is supplied. With a null action a new
     * AccessibilityAction(actionId, label) is created; for example, on SDK 28 the page-up entry
     * gets an action with id android.R.id.accessibilityActionPageUp and no label.
     */
    public AccessibilityActionCompat(Object action, int actionId, String label, Callback actionResolver, Class viewClass) {
        actionType = actionId;
        this.actionResolver = actionResolver;
        this.action = action == null
                ? new AccessibilityNodeInfo.AccessibilityAction(actionId, label) : action;
        this.viewClass = viewClass;
    }

    /**
     * Prefers the symbolic name for actionType. Only when that lookup gives ACTION_UNKNOWN does it
     * fall back to the wrapped action's label, and to ACTION_UNKNOWN itself if the label is null;
     * the output is the prefix followed by that one name.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AccessibilityActionCompat: ");
        String actionSymbolicName = PageContainerSubComponent.getActionSymbolicName(actionType);
        if (!actionSymbolicName.equals("ACTION_UNKNOWN")) {
            builder.append(actionSymbolicName);
        } else {
            Object _action = action;
            builder.append(((AccessibilityNodeInfo.AccessibilityAction) _action).getLabel() != null
                    ? ((AccessibilityNodeInfo.AccessibilityAction) _action).getLabel().toString()
                    : actionSymbolicName);
        }
        return builder.toString();
    }

    /**
     * Reads the id from the wrapped platform action. For the int-only constructors this equals
     * actionType, e.g. 4096 for SCROLL_FORWARD.
     */
    public final int getId2() {
        return ((AccessibilityNodeInfo.AccessibilityAction)action).getId();
    }

    static {
        // Ids 1 through 2097152 are powers of two matching the platform's bit-flag action ids.
        // CLICK (16), SCROLL_FORWARD (4096), SCROLL_BACKWARD (8192), EXPAND, COLLAPSE and DISMISS
        // keep their instances in the static fields.
        new AccessibilityActionCompat(1);
        new AccessibilityActionCompat(2);
        new AccessibilityActionCompat(4);
        new AccessibilityActionCompat(8);
        CLICK = new AccessibilityActionCompat(16);
        new AccessibilityActionCompat(32);
        new AccessibilityActionCompat(64);
        new AccessibilityActionCompat(128);
        // Entries whose actions take arguments carry the class describing them, e.g. 256 and 512
        // with TextGranularityAction.
        new AccessibilityActionCompat(256, TextGranularityAction.class);
        new AccessibilityActionCompat(512, TextGranularityAction.class);
        new AccessibilityActionCompat(1024, YearChangeListener.class);
        new AccessibilityActionCompat(2048, YearChangeListener.class);
        SCROLL_FORWARD = new AccessibilityActionCompat(4096);
        SCROLL_BACKWARD = new AccessibilityActionCompat(8192);
        new AccessibilityActionCompat(16384);
        new AccessibilityActionCompat(32768);
        new AccessibilityActionCompat(65536);
        new AccessibilityActionCompat(131072, SetTextAction.class);
        EXPAND = new AccessibilityActionCompat(262144);
        COLLAPSE = new AccessibilityActionCompat(524288);
        DISMISS = new AccessibilityActionCompat(1048576);
        new AccessibilityActionCompat(2097152, SetTextArguments.class);
        // From here on each entry passes a platform action object and an android.R.id value, so
        // actionType is that resource id rather than a bit flag.
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_ON_SCREEN,
                android.R.id.accessibilityActionShowOnScreen, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_TO_POSITION,
                android.R.id.accessibilityActionScrollToPosition, null, null,
                AlphaController.class);
        ACTION_SCROLL_UP = new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_UP,
                android.R.id.accessibilityActionScrollUp, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_LEFT,
                android.R.id.accessibilityActionScrollLeft, null, null, null);
        ACTION_SCROLL_DOWN = new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_DOWN,
                android.R.id.accessibilityActionScrollDown, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_RIGHT,
                android.R.id.accessibilityActionScrollRight, null, null, null);
        // Below SDK 29 the framework constant is replaced by null, so the constructor builds an
        // equivalent action from android.R.id.accessibilityActionPageUp. Later entries follow the
        // same pattern with their own thresholds of 26, 28, 30, 32 and 33.
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_UP : null,
                android.R.id.accessibilityActionPageUp, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_DOWN : null,
                android.R.id.accessibilityActionPageDown, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_LEFT : null,
                android.R.id.accessibilityActionPageLeft, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 29
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PAGE_RIGHT : null,
                android.R.id.accessibilityActionPageRight, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_CONTEXT_CLICK,
                android.R.id.accessibilityActionContextClick, null, null, null);
        new AccessibilityActionCompat(
                AccessibilityNodeInfo.AccessibilityAction.ACTION_SET_PROGRESS,
                android.R.id.accessibilityActionSetProgress, null, null,
                SetProgressAction.class);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 26
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_MOVE_WINDOW : null,
                android.R.id.accessibilityActionMoveWindow, null, null,
                MoveWindowAction.class);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 28
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TOOLTIP : null,
                android.R.id.accessibilityActionShowTooltip, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 28
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_HIDE_TOOLTIP : null,
                android.R.id.accessibilityActionHideTooltip, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 30
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_PRESS_AND_HOLD : null,
                android.R.id.accessibilityActionPressAndHold, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 30
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_IME_ENTER : null,
                android.R.id.accessibilityActionImeEnter, null, null, null);
        new AccessibilityActionCompat(
                Build.VERSION.SDK_INT >= 32
                        ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_START : null,
                android.R.id.accessibilityActionDragStart, null, null, null);

        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32
                ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_DROP : null,
                android.R.id.accessibilityActionDragDrop, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 32
                ? AccessibilityNodeInfo.AccessibilityAction.ACTION_DRAG_CANCEL : null,
                android.R.id.accessibilityActionDragCancel, null, null, null);
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 33
                ? AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS : null,
                android.R.id.accessibilityActionShowTextSuggestions, null, null, null);
        // On SDK 34 and above the action comes from MonthChangeListener.scrollInDirectionAction();
        // below that it is built from the scroll-in-direction id.
        new AccessibilityActionCompat(Build.VERSION.SDK_INT >= 34
                ? MonthChangeListener.scrollInDirectionAction() : null,
                android.R.id.accessibilityActionScrollInDirection, null, null, null);
    }

}
