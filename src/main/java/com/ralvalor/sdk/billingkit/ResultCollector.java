/*
 * Feeds one query's results into one of two slots of a shared ResultState, picked by kind: 0 fills
 * the first slot and any other value the second.
 */
package com.ralvalor.sdk.billingkit;

import java.util.ArrayList;
import java.util.List;

import results.ResultState;

public final class ResultCollector {


    public final ResultState state;
    public final int kind;

    public ResultCollector(ResultState holder, int i) {
        this.kind = i;
        this.state = holder;
    }

    public final void collect(List queryResults) {
        switch (kind) {
            case 0:
                ResultState holder = this.state;
                // Only the first delivery to a slot is kept; later calls are ignored, so a
                // repeated callback neither adds duplicate results nor makes this collector call
                // notifyIfComplete again.
                if (!holder.firstDone) {
                    ((ArrayList) holder.firstResults).addAll(queryResults);
                    holder.firstDone = true;
                    // The slot is flagged done before the state is asked to check, so that check
                    // sees this slot as finished.
                    holder.notifyIfComplete();
                }
                return;
            default:
                ResultState holder2 = this.state;
                if (!holder2.secondDone) {
                    ((ArrayList) holder2.secondResults).addAll(queryResults);
                    holder2.secondDone = true;
                    holder2.notifyIfComplete();
                }
        }
    }
}
