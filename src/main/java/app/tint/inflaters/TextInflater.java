/*
 * Matches a view against one of three survey or template action view types, fixed by viewType at
 * construction, and applies named layout attributes to it. applyAttribute casts the view to the
 * type viewType selects without checking it, so matchesView must have accepted the view first, or
 * the cast throws ClassCastException. Each known attribute name resolves its raw value through
 * ViewUtils and passes it to that view's setter. An unknown name leaves the view untouched and is
 * reported by returning false.
 */
package app.tint.inflaters;

import app.tint.AttributeInflater;
import app.tint.resources.ViewUtils;

import android.content.Context;
import android.view.View;

import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSurveyChoiceActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikSurveySeekBarActionView;
import com.ralvalor.android.sdk.dynamic_screen.view_action.SolleVikTemplateRuleTextActionView;

/**
 * Applies the attributes of the survey and template action views: 0 the survey choice action, 1
 * the survey seek-bar action, and every other value the template rule text action.
 */
public final class TextInflater implements AttributeInflater {

	public final int viewType;

	public TextInflater(final int viewType) {
		this.viewType = viewType;
	}

	@Override
	public final boolean matchesView(final View v) {
		switch (viewType) {
			case 0:
				return v instanceof SolleVikSurveyChoiceActionView;
			case 1:
				return v instanceof SolleVikSurveySeekBarActionView;
			default:
				return v instanceof SolleVikTemplateRuleTextActionView;
		}
	}

	@Override
	public final boolean applyAttribute(final View v, final String s, final String s2) {
		// ok starts true and only the default cases clear it, so any recognised name returns true.
		boolean ok = true;
		switch (viewType) {
			case 0: {
				final SolleVikSurveyChoiceActionView v2 = (SolleVikSurveyChoiceActionView) v;
				final Context context = v2.getContext();
				switch (s) {
					case "app:ds_surveyChoiceActionOnTarget":
						v2.setActionOnTarget(ViewUtils.resolveString(context, s2));
						break;
					case "app:ds_surveyChoiceAnswerId":
						v2.setSurveyChoiceAnswerId(ViewUtils.resolveString(context, s2));
						break;
					case "app:ds_surveyChoiceAnswerType":
						v2.setSurveyChoiceAnswerType(ViewUtils.resolveString(context, s2));
						break;
					case "app:ds_surveyChoiceDefault":
						// The default flag is parsed as a boolean, while the other choice
						// attributes resolve to strings.
						v2.setSurveyChoiceDefault(ViewUtils.parseBoolean(context, s2));
						break;
					case "app:ds_surveyChoiceQuestionId":
						v2.setSurveyChoiceQuestionId(ViewUtils.resolveString(context, s2));
						break;
					case "app:ds_target":
						// app:ds_target is shared by all three view types and always goes through
						// parseResId, never resolveString.
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			case 1: {
				final SolleVikSurveySeekBarActionView v2 = (SolleVikSurveySeekBarActionView) v;
				final Context context = v2.getContext();
				switch (s) {
					case "app:ds_surveySeekBarQuestionId":
						v2.setSurveySeekBarQuestionId(ViewUtils.resolveString(context, s2));
						break;
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
			default: {
				final SolleVikTemplateRuleTextActionView v2 = (SolleVikTemplateRuleTextActionView) v;
				// The template rule text view takes only the target, and every other attribute
				// returns false.
				switch (s) {
					case "app:ds_target":
						v2.setTargetResId(ViewUtils.parseResId(s2));
						break;
					default:
						ok = false;
				}
				return ok;
			}
		}
	}
}
