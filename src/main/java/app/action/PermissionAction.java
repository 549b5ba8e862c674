/*
 * Holds the permission names to request and the PermissionResult that lets the next actions run.
 * getPermissionIds and getPermissionNames return the same list object, which is kept by reference.
 * Changes made through either getter therefore show through both.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Requests Android permissions.
 */
public final class PermissionAction extends ActionCandidate {

    private final List<String> permissionNames;
    private final PermissionResult executeNextActionsCondition;

    /**
     * The id, next candidates and filter go to ActionCandidate unchanged.
     */
    public PermissionAction(int id, List<String> permissionNames, PermissionResult executeNextActionsCondition, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.permissionNames = permissionNames;
        this.executeNextActionsCondition = executeNextActionsCondition;
    }

    public List<String> getPermissionIds() {
        return permissionNames;
    }

    public List<String> getPermissionNames() {
        return permissionNames;
    }

    /**
     * Which permission result lets the next actions run.
     */
    public PermissionResult getExecuteNextActionsCondition() {
        return executeNextActionsCondition;
    }
}
