/*
 * Two public fields, a busy flag and the callbacks to answer; its users set and read them, and
 * nothing here locks them.
 */
package pending;

import com.ralvalor.sdk.accountkit.ResultCallback;

import java.util.ArrayList;

/**
 * Callbacks waiting for one call in progress; they are all told of its result when it ends.
 */
public final class PendingCalls {

    public boolean inProgress;
    public final ArrayList<ResultCallback> callbacks = new ArrayList<>();
}
