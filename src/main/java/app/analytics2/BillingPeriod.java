/*
 * Fixed set of billing period lengths, declared from the shortest, a week, to the longest, a year.
 */
package app.analytics2;

public enum BillingPeriod {
    WEEK, MONTH, THREE_MONTHS, SIX_MONTHS, YEAR
}
