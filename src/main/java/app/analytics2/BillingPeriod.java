package app.analytics2;

/**
 * Declared from weekly through yearly, so ordinal order follows period length.
 */
public enum BillingPeriod {
    WEEKLY, MONTHLY, QUARTERLY, HALF_YEARLY, YEARLY
}
