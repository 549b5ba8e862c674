/*
 * Rewrites a TextView's text by swapping [INPUT_TEXT_ID:<id>] placeholders for input texts saved
 * in InputInternalManager, starting from the template text captured on the first call.
 */
package app.action

import android.widget.TextView
import app.inapp.event.ActionCandidate
import filter.ActionFilter
import input.InputInternalManager

internal class InjectInputTextAction(
    priority: Int,
    nextActionCandidates: List<ActionCandidate>,
    actionFilter: ActionFilter
) : ActionCandidate(priority, nextActionCandidates, actionFilter) {

    /**
     * Null until the first injection; then holds the unreplaced template, so later calls can
     * refill placeholders with newer values.
     */
    var defaultText: String? = null

    fun injectInputText(textView: TextView, inputInternalManager: InputInternalManager) {
        if (defaultText == null) {
            defaultText = textView.text.toString()
        }

        var displayText = defaultText!!

        // Replaces each [INPUT_TEXT_ID:<id>] placeholder by the saved input text, when there is one.
        inputInternalManager.ensureLoaded()
        for (savedInputText in inputInternalManager.inputTexts.keys) {
            // For key "name" this builds "[INPUT_TEXT_ID:name]"; a saved value "Ana" turns "Hi
            // [INPUT_TEXT_ID:name]" into "Hi Ana".
            val keyToRestore = "[INPUT_TEXT_ID:%s]".replace("%s", savedInputText!!)
            if (displayText.contains(keyToRestore)) {
                inputInternalManager.ensureLoaded()
                val textToRestore = inputInternalManager.inputTexts[savedInputText]
                if (textToRestore != null) {
                    // Keys are applied in map order, so a restored text that contains another
                    // placeholder may be replaced by a later key.
                    displayText = displayText.replace(keyToRestore, textToRestore)
                }
            }
        }

        textView.text = displayText
    }

    override fun toString(): String {
        return "InjectInputTextAction(defaultText=$defaultText)"
    }
}
