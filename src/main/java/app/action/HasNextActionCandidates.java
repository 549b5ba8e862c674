package app.action;

import java.util.List;

/** Provides access to the next action candidates of an action. */
public interface HasNextActionCandidates {
    /**
     * This is a raw List, so element types are not checked at compile time.
     */
    List getNextActionCandidates();
}
