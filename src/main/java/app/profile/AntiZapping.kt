/*
 * Fixed set of wait durations. fromSeconds maps a stored number back: 30 gives THIRTY_SECONDS,
 * while 20 makes error throw IllegalStateException.
 */
package app.profile

/**
 * How long a child must wait before switching episode again; written to parcels by name and to
 * Firestore as [durationSeconds].
 */
enum class AntiZapping(val durationSeconds: Int) {
    DISABLE(0),
    FIFTEEN_SECONDS(15),
    THIRTY_SECONDS(30),
    FORTY_FIVE_SECONDS(45),
    SIXTY_SECONDS(60);

    companion object {
        fun fromSeconds(seconds: Int): AntiZapping =
            entries.firstOrNull { it.durationSeconds == seconds } ?: error("Unknown time : $seconds")
    }
}
