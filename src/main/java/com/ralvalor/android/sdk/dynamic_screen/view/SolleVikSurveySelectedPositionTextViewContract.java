/*
 * Splits the survey's selected-position text view into a passive screen, which only shows text,
 * and a presenter. The presenter receives window attachment, detachment and the question and
 * answer ids.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import androidx.annotation.NonNull;

/**
 * Contract between {@link SolleVikSurveySelectedPositionTextView} and its presenter.
 */
interface SolleVikSurveySelectedPositionTextViewContract {

    interface Screen {
        void setText(@NonNull String textValue);
    }

    interface UserAction {
        void onAttachedToWindow();

        void onDetachedFromWindow();

        void onQuestionIdSet(@NonNull String questionId);

        void onAnswerIdSet(@NonNull String answerId);
    }
}
