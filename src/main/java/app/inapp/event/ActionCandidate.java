/*
 * Holds a target view id, the candidates that may follow it and a gating filter, all fixed once
 * built. ActionCandidateSelector reads the follow-on list and each candidate's filter to choose
 * what runs next.
 */
package app.inapp.event;

import androidx.annotation.NonNull;

import app.action.HasNextActionCandidates;
import filter.ActionFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of every action: the view it targets, the actions that may follow it and the filter that
 * decides whether it may run.
 */
public class ActionCandidate implements HasNextActionCandidates {

    private final int viewId;
    @NonNull
    private final List<ActionCandidate> nextActionCandidates;
    @NonNull
    private final ActionFilter actionFilter;

    @SuppressWarnings("unchecked")
    public ActionCandidate(int viewId, List nextActionCandidates, @NonNull ActionFilter actionFilter) {
        this.viewId = viewId;
        // The caller's list is copied before being wrapped read-only, so later changes to it never
        // reach this action. A null list throws from the ArrayList constructor, and elements are
        // not type-checked here.
        this.nextActionCandidates = Collections.unmodifiableList(new ArrayList<ActionCandidate>(nextActionCandidates));
        this.actionFilter = actionFilter;
    }

    public int getViewId() {
        return viewId;
    }

    /**
     * The target view id, under the name the binder reads it.
     */
    public int getPriority() {
        return viewId;
    }

    @NonNull
    @Override
    public List<ActionCandidate> getNextActionCandidates() {
        return nextActionCandidates;
    }

    @NonNull
    public ActionFilter getActionFilter() {
        return actionFilter;
    }
}
