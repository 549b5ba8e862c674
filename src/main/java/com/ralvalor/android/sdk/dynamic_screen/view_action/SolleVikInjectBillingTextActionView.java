/*
 * Describes, as a non-drawing XML container, an action that injects billing text into a target
 * view. Attributes supply the target ID, a SKU, and fallback values for the price, subscription
 * duration and free-trial length. The duration is normalised with MediaTypes.parseDuration and the
 * trial is turned into a day count through FreeTrialPeriodParser; both steps are skipped in the
 * layout editor. Setters can replace these values before onFinishInflate, which builds an
 * InjectBillingTextAction2 with next-action candidates and a filter drawn from the child views.
 */
package com.ralvalor.android.sdk.dynamic_screen.view_action;

import media.MediaTypes;

import app.action.HasNextActionCandidates;
import app.action.InjectBillingTextAction2;

import billing.FreeTrialPeriodParser;

import attributes.StyleableAttributes;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class SolleVikInjectBillingTextActionView extends ViewGroup implements SolleVikActionView {
    public final static String ds_injectBillingTextTarget = "ds_target";
    public final static String ds_injectBillingTextSku = "ds_injectBillingTextSku";
    public final static String ds_injectBillingTextDefaultPriceWithCurrency = "ds_injectBillingTextDefaultPriceWithCurrency";
    public final static String ds_injectBillingTextDefaultSubscriptionDuration = "ds_injectBillingTextDefaultSubscriptionDuration";
    public final static String ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod = "ds_injectBillingTextDefaultSubscriptionFreeTrialPeriod";

    private int targetResId;
    private String sku;
    private String defaultPriceWithCurrency;
    private String defaultSubscriptionDuration;
    /**
     * Whole days of free trial, or null when none was given. It is a boxed Integer, so "no trial
     * given" (null) stays distinct from a trial of 0 days.
     */
    private Integer defaultSubscriptionFreeTrialPeriodInDays;

    private InjectBillingTextAction2 action;

    private void extractAttrs(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(
                attrs,
                StyleableAttributes.INJECT_BILLING_TEXT_ACTION,
                defStyleAttr,
                0);

        // Attribute indices are 4 for the target, 3 for the SKU, 0 for the price, 1 for the
        // duration and 2 for the free trial. A missing target gives 0 and missing strings give
        // null.
        targetResId = typedArray.getResourceId(4, 0);
        sku = typedArray.getString(3);
        defaultPriceWithCurrency = typedArray.getString(0);

        String subscriptionDurationRaw = typedArray.getString(1);
        // isInEditMode is true inside the layout editor preview. There the raw duration is not
        // parsed and the field stays null, so the preview never calls the parsers.
        if (subscriptionDurationRaw != null && !isInEditMode()) {
            defaultSubscriptionDuration = MediaTypes.parseDuration(subscriptionDurationRaw);
        } else {
            defaultSubscriptionDuration = null;
        }

        String freeTrialPeriodRaw = typedArray.getString(2);
        if (freeTrialPeriodRaw != null && !isInEditMode()) {
            defaultSubscriptionFreeTrialPeriodInDays = FreeTrialPeriodParser.parse(freeTrialPeriodRaw).getDays();
        } else {
            defaultSubscriptionFreeTrialPeriodInDays = null;
        }

        typedArray.recycle();
    }

    public SolleVikInjectBillingTextActionView(Context context) {
        super(context);
        extractAttrs(context, null, 0);
    }

    public SolleVikInjectBillingTextActionView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        extractAttrs(context, attrs, 0);
    }

    public SolleVikInjectBillingTextActionView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extractAttrs(context, attrs, defStyleAttr);
    }

    @Override
    public HasNextActionCandidates getAction() {
        if (action == null) {
            throw new IllegalStateException("getAction should be called after inflate");
        }
        return action;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        List<View> childrenViews = SolleVikActionViewUtils.collectChildren(this);
        // Nothing here checks edit mode. Values that were left null in the preview are passed on
        // as null.
        action = new InjectBillingTextAction2(
                targetResId,
                sku,
                defaultPriceWithCurrency,
                defaultSubscriptionDuration,
                defaultSubscriptionFreeTrialPeriodInDays,
                SolleVikActionViewUtils.extractNextActionCandidates(childrenViews),
                SolleVikActionViewUtils.extractFilter(childrenViews));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // No UI to display
    }

    public void setTargetResId(int targetResId) {
        this.targetResId = targetResId;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setDefaultPriceWithCurrency(String defaultPriceWithCurrency) {
        this.defaultPriceWithCurrency = defaultPriceWithCurrency;
    }

    /**
     * Values starting with the template prefix "{{ .IAPs." make the method return early, keeping
     * the previously stored duration, possibly the one from attributes. Any other text goes
     * through MediaTypes.parseDuration, with no edit-mode check.
     */
    public void setDefaultSubscriptionDuration(String defaultSubscriptionDuration) {
        String durationQuery = "{{ .IAPs.";
        if (defaultSubscriptionDuration.startsWith(durationQuery)) {
            return;
        }
        this.defaultSubscriptionDuration = MediaTypes.parseDuration(defaultSubscriptionDuration);
    }

    /**
     * Uses the same template-prefix check as the duration setter. Otherwise the text is parsed and
     * only its getDays() result is stored, replacing whatever the attributes gave.
     */
    public void setDefaultSubscriptionFreeTrialPeriod(String defaultSubscriptionFreeTrialPeriod) {
        String durationQuery = "{{ .IAPs.";
        if (defaultSubscriptionFreeTrialPeriod.startsWith(durationQuery)) {
            return;
        }
        this.defaultSubscriptionFreeTrialPeriodInDays = FreeTrialPeriodParser.parse(defaultSubscriptionFreeTrialPeriod).getDays();
    }
}
