/*
 * A ResultCallback relay whose behaviour depends on kind. Kind 0 targets a FeaturesCallback and
 * forwards the result to the ResultCallback of that FeaturesCallback's ResponseCallback. Any other
 * kind targets a PendingCalls group: it clears the group's in-progress flag and delivers the same
 * result once to every queued callback.
 */
package com.ralvalor.sdk.accountkit;

import java.util.ArrayList;

import pending.PendingCalls;

public final class ForwardingCallback implements ResultCallback {

    public final int kind;
    public final Object target;

    public ForwardingCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onError(int error) {
        switch (kind) {
            case 0: {
                FeaturesCallback listener = (FeaturesCallback) target;
                ResponseCallback manager2 = (ResponseCallback) listener.manager;
                // The incoming error code is dropped, so the caller always sees -1.
                manager2.callback.onError(-1);
                return;
            }
            default: {
                PendingCalls listener = (PendingCalls) target;
                // The flag is reset before notifying, so a callback that starts a new call does
                // not find one still marked in progress.
                listener.inProgress = false;
                // The queue is copied and cleared first. It stays empty while the callbacks run,
                // and any callback added during that time waits for the next result.
                ArrayList<ResultCallback> calls = new ArrayList<>((ArrayList) listener.callbacks);
                ((ArrayList) listener.callbacks).clear();
                for (ResultCallback callback : calls) {
                    callback.onError(error);
                }
                return;
            }
        }
    }

    @Override
    public final void onSuccess() {
        switch (kind) {
            case 0: {
                FeaturesCallback listener = (FeaturesCallback) target;
                ResponseCallback manager2 = (ResponseCallback) listener.manager;
                manager2.callback.onSuccess();
                return;
            }
            default: {
                PendingCalls listener = (PendingCalls) target;
                listener.inProgress = false;
                ArrayList<ResultCallback> calls = new ArrayList<>((ArrayList) listener.callbacks);
                ((ArrayList) listener.callbacks).clear();
                for (ResultCallback callback : calls) {
                    callback.onSuccess();
                }
            }
        }
    }
}
