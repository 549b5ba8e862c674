/*
 * notifyIfComplete does nothing until both flags are set, so it can be called after either side
 * finishes and only the call made once both are done delivers.
 */
package results;

import com.ralvalor.sdk.billingkit.PurchaseResultCallback;

import java.util.ArrayList;

/**
 * Joins the results of two queries; both lists go to the callback once each side is done.
 */
public final class ResultState {

    public boolean firstDone;
    public boolean secondDone;
    public final ArrayList firstResults;
    public final ArrayList secondResults;
    public final PurchaseResultCallback callback;

    public ResultState(PurchaseResultCallback callback) {
        this.firstDone = false;
        this.secondDone = false;
        this.firstResults = new ArrayList();
        this.secondResults = new ArrayList();
        this.callback = callback;
    }

    public final void notifyIfComplete() {
        if (this.firstDone && this.secondDone) {
            // Copying the lists means later changes here do not reach the callback. Since the
            // flags are never reset, another call after both are done delivers again.
            this.callback.onPurchaseResult(new ArrayList(this.firstResults), new ArrayList(this.secondResults));
        }
    }
}
