/*
 * Shared constants: a zero default flag value and a cache lifetime.
 */
package app.analytics2;

import java.util.concurrent.TimeUnit;

public abstract class TimeConstants {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Twelve hours is 12 × 3,600,000, which gives 43,200,000 ms.
     */
    public static final long CACHE_TTL_MILLIS = TimeUnit.HOURS.toMillis(12);
}
