/*
 * Text view whose text is set by a presenter from survey data, keyed by a question id and an
 * answer id. The ids come from XML attributes or setters and go to the presenter, together with
 * window attach and detach. The presenter writes back through a Screen that sets this view's text,
 * and in layout previews every call goes to a no-op UserAction instead.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.Keep
import androidx.annotation.NonNull
import androidx.appcompat.widget.AppCompatTextView as a0_2
import styleable.StyleableAttributes
import sollevik.graph.AppInstance

@Keep
open class SolleVikSurveySelectedPositionTextView : a0_2 {

    /**
     * Initialized before any constructor body runs, so extractAttributes can already forward ids
     * to it.
     */
    private val userAction: SolleVikSurveySelectedPositionTextViewContract.UserAction =
        createUserAction()

    constructor(context: Context) : super(context, null) {
        extractAttributes(context, null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttributes(context, attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        extractAttributes(context, attrs, defStyleAttr)
    }

    private fun extractAttributes(
        @NonNull context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) {
        // Index 1 holds the question id and index 0 the answer id; the question id is forwarded
        // first, and an absent attribute forwards nothing.
        val typedArray: TypedArray =
            context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.surveySelectedPositionTextView,
                defStyleAttr,
                0
            )

        typedArray.getString(1)
            ?.let { questionId: String ->
                userAction.onQuestionIdSet(questionId)
            }

        typedArray.getString(0)
            ?.let { answerId: String ->
                userAction.onAnswerIdSet(answerId)
            }

        typedArray.recycle()
    }

    /**
     * The presenter's attach hook runs after the view's own attach; detach likewise runs after
     * super.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        userAction.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        userAction.onDetachedFromWindow()
    }

    fun setAnswerId(@NonNull answerId: String) {
        checkNotNull(answerId)
        userAction.onAnswerIdSet(answerId)
    }

    fun setQuestionId(@NonNull questionId: String) {
        checkNotNull(questionId)
        userAction.onQuestionIdSet(questionId)
    }

    /**
     * Creates the Screen implementation of this View.
     */
    private fun createScreen(): SolleVikSurveySelectedPositionTextViewContract.Screen {
        // The presenter only sees this Screen, whose setText forwards to the TextView.
        return object : SolleVikSurveySelectedPositionTextViewContract.Screen {
            override fun setText(textValue: String) {
                this@SolleVikSurveySelectedPositionTextView.setText(
                    textValue
                )
            }
        }
    }

    /**
     * Creates the UserAction implementation of this View.
     */
    private fun createUserAction(): SolleVikSurveySelectedPositionTextViewContract.UserAction {
        // In layout preview a UserAction that ignores every call is returned, so AppInstance is
        // never touched.
        if (isInEditMode) {
            return object : SolleVikSurveySelectedPositionTextViewContract.UserAction {
                override fun onAttachedToWindow() {}
                override fun onDetachedFromWindow() {}
                override fun onQuestionIdSet(@NonNull questionId: String) {}
                override fun onAnswerIdSet(@NonNull answerId: String) {}
            }
        }

        val screen: SolleVikSurveySelectedPositionTextViewContract.Screen =
            createScreen()
        // Outside preview, the presenter gets this view's Screen and the app-wide survey manager,
        // which requires AppInstance to be set up.
        return SolleVikSurveySelectedPositionTextViewPresenter(
            screen,
            AppInstance.instance!!.surveyInternalManager.value
        )
    }

    companion object {

        const val ds_surveySelectedPositionQuestionId = "ds_surveySelectedPositionQuestionId"
        const val ds_surveySelectedPositionAnswerId = "ds_surveySelectedPositionAnswerId"
    }
}
