/*
 * Keeps a text view showing the 1-based position of a chosen answer within its question's answer
 * list. The screen supplies the question and answer ids, and each one recomputes the text at once.
 * While attached to a window, one listener sits in the survey manager's shared listener list and
 * refreshes the text whenever the manager reports a change to the same question; detaching takes
 * it out again.
 */
package com.ralvalor.android.sdk.dynamic_screen.view;

import survey.SurveyInternalManager;
import survey.SurveyInternalManagerImpl;
import survey.SurveyInternalManagerListener;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.billingkit.BillingStrings;

import java.util.ArrayList;

import androidx.core.util.Preconditions;

class SolleVikSurveySelectedPositionTextViewPresenter implements SolleVikSurveySelectedPositionTextViewContract.UserAction {

    private final SolleVikSurveySelectedPositionTextViewContract.Screen screen;
    private final SurveyInternalManager surveyInternalManager;
    /**
     * One instance per presenter, so detach removes exactly what attach added; it reads questionId
     * when called, not when created.
     */
    private final SurveyInternalManagerListener surveyInternalManagerListener = createSurveyInternalManagerListener();

    private String questionId;
    private String answerId;

    public SolleVikSurveySelectedPositionTextViewPresenter(
            SolleVikSurveySelectedPositionTextViewContract.Screen screen,
            SurveyInternalManager surveyInternalManager
    ) {
        Preconditions.checkNotNull(screen);
        Preconditions.checkNotNull(surveyInternalManager);
        this.screen = screen;
        this.surveyInternalManager = surveyInternalManager;
    }

    private SurveyInternalManagerListener createSurveyInternalManagerListener() {
        return new SurveyInternalManagerListener() {
            @Override
            public void onChanged(@NonNull String questionId) {
                // Changes to other questions are ignored; while no question id is set, equals
                // against null is false and nothing updates.
                if (questionId.equals(SolleVikSurveySelectedPositionTextViewPresenter.this.questionId)) {
                    updateText();
                }
            }
        };
    }

    @NonNull
    private String createText() {
        // Both ids must be known, in either arrival order, before any number is shown.
        if (questionId == null || answerId == null) {
            return "";
        }
        ArrayList<String> answers = (ArrayList<String>) ((SurveyInternalManagerImpl) surveyInternalManager).getAnswerIds(questionId);
        // Counts from 1: for answers [a, b, c] and answerId b the loop returns at position 2; an
        // id not in the list gives an empty string.
        int position = 1;
        for (String currAnswerId : answers) {
            if (answerId.equals(currAnswerId)) {
                return BillingStrings.concat(position, "");
            }
            position++;
        }
        return "";
    }

    @Override
    public void onAttachedToWindow() {
        ArrayList<SurveyInternalManagerListener> listeners = ((SurveyInternalManagerImpl) surveyInternalManager).listeners;
        // The contains check stops repeated attaches from adding the listener twice, so one remove
        // on detach is enough.
        if (!listeners.contains(surveyInternalManagerListener)) {
            listeners.add(surveyInternalManagerListener);
        }
        updateText();
    }

    @Override
    public void onDetachedFromWindow() {
        ((SurveyInternalManagerImpl) surveyInternalManager).listeners.remove(surveyInternalManagerListener);
    }

    private void updateText() {
        screen.setText(createText());
    }

    @Override
    public void onAnswerIdSet(@NonNull String answerId) {
        Preconditions.checkNotNull(answerId);
        this.answerId = answerId;
        updateText();
    }

    @Override
    public void onQuestionIdSet(@NonNull String questionId) {
        Preconditions.checkNotNull(questionId);
        this.questionId = questionId;
        updateText();
    }
}
