/*
 * Checks and normalizes the text of store subscription durations, returning it unchanged apart
 * from trimming and upper-casing.
 */
package media;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Subscription durations given as ISO 8601 periods, such as P1W, P1M, P3M, P6M or P1Y.
 */
public final class MediaTypes {

    private static final Pattern PERIOD = Pattern.compile("P(?:\\d+Y)?(?:\\d+M)?(?:\\d+W)?(?:\\d+D)?");

    private MediaTypes() {
    }

    /**
     * The duration in the form the store products give it, upper case, e.g. "p1m" gives "P1M".
     *
     * @throws IllegalArgumentException when the text is not an ISO 8601 period
     */
    public static String parseDuration(String text) {
        String duration = text.trim().toUpperCase(Locale.ROOT);
        // Every part of the pattern is optional, so a lone P matches it and the length check
        // rejects it. Empty text and time parts such as PT1H fail the pattern.
        if (duration.length() == 1 || !PERIOD.matcher(duration).matches()) {
            throw new IllegalArgumentException("Text cannot be parsed to a duration: " + text);
        }
        return duration;
    }
}
