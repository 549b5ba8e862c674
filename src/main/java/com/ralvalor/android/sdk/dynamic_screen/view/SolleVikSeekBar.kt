/*
 * A seek bar contract for host views. Callers read and write progress through the property, and
 * changes are reported through the single listener that setListener installs.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

/**
 * A seek bar view of the host app that a survey seek bar action may target instead of a SeekBar.
 */
interface SolleVikSeekBar {

    var progress: Int

    fun setListener(listener: Listener?)

    interface Listener {
        /**
         * The progress of [seekBar] changed, by the user or by code.
         */
        fun onProgressChanged(seekBar: SolleVikSeekBar, progress: Int, fromUser: Boolean)
    }
}
