package usage

import time.TimeManager

/** Tracks the time of use of the app, on the clock of the app. */
class TimeUsageTracker(val timeManager: TimeManager)
