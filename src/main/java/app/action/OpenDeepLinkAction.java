/*
 * Holds one URL string, returned by both getDeepLink and getUrl because they read the same field.
 */
package app.action;

import app.inapp.event.ActionCandidate;
import filter.ActionFilter;

import java.util.List;

/**
 * Opens an URL or a deep link.
 */
public final class OpenDeepLinkAction extends ActionCandidate {

    private final String url;

    public OpenDeepLinkAction(int id, String url, List nextActionCandidates, ActionFilter actionFilter) {
        super(id, nextActionCandidates, actionFilter);
        this.url = url;
    }

    public String getDeepLink() {
        return url;
    }

    public String getUrl() {
        return url;
    }
}
