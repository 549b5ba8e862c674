/*
 * Contract for views that expose a built action through getAction.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action

import app.action.HasNextActionCandidates

interface SolleVikActionView {
    fun getAction(): HasNextActionCandidates
}
