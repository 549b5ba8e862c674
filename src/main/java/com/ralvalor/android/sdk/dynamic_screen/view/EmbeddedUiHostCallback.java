/*
 * Wraps a host so it can be handed out as a Payload; dispatch forwards to the host's static
 * notifyUserStatusChanged with the host kept from construction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import app.analytics2.Payload;

import androidx.annotation.NonNull;

public final class EmbeddedUiHostCallback implements Payload {
    public final SolleVikEmbeddedUiHostView.EmbeddedUiHostImpl host;

    public EmbeddedUiHostCallback(@NonNull SolleVikEmbeddedUiHostView.EmbeddedUiHostImpl host) {
        this.host = host;
    }

    @Override
    public final void dispatch() {
        SolleVikEmbeddedUiHostView.EmbeddedUiHostImpl.notifyUserStatusChanged(host);
    }
}
