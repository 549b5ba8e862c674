/*
 * Turns a period text into whole days. The text is trimmed and uppercased, then matched as years,
 * months, weeks and days in that order, and each count is scaled and summed. For example, "p1m2d"
 * becomes P1M2D and 32 days.
 */
package billing;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses the ISO 8601 free-trial periods of the store products, such as P3D, P1W or P1M.
 */
public final class FreeTrialPeriodParser {

    private static final Pattern PERIOD = Pattern.compile("P(?:(\\d+)Y)?(?:(\\d+)M)?(?:(\\d+)W)?(?:(\\d+)D)?");

    private FreeTrialPeriodParser() {
    }

    /**
     * @throws IllegalArgumentException when the text is not an ISO 8601 period
     */
    public static Period parse(String text) {
        Matcher matcher = PERIOD.matcher(text.trim().toUpperCase(Locale.ROOT));
        // A bare "P" matches with every part absent, so a one-character match is rejected as well.
        // Times such as PT1H and out-of-order parts such as P1D1W do not match.
        if (!matcher.matches() || matcher.group().length() == 1) {
            throw new IllegalArgumentException("Text cannot be parsed to a period: " + text);
        }
        // A month counts 30 days and a year 365, as for the trial days of the store products.
        int days = toInt(matcher.group(1)) * 365
                + toInt(matcher.group(2)) * 30
                + toInt(matcher.group(3)) * 7
                + toInt(matcher.group(4));
        return new Period(days);
    }

    private static int toInt(String group) {
        return group == null ? 0 : Integer.parseInt(group);
    }

    /**
     * A parsed free-trial period, in days.
     */
    public static final class Period {

        private final int days;

        Period(int days) {
            this.days = days;
        }

        public int getDays() {
            return days;
        }
    }
}
