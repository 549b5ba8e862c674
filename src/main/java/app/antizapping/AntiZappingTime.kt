package app.antizapping

import app.profile.AntiZapping

/** The option stored as [time] seconds in the local profile list. */
fun AntiZapping.Companion.fromTime(time: Int): AntiZapping = AntiZapping.fromSeconds(time)
