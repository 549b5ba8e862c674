/*
 * The billing manager's four connection states, declared in that order. The companion maps an
 * integer status to an entry by index through ConnectionStates.
 */
package com.ralvalor.sdk.billingkit

import states.ConnectionStates

/**
 * Connection states of the billing manager. BillingManager.getConnectionState() gives them as
 * ordinal + 1: 1 IDLE, 2 INITIALIZING, 3 INITIALIZED, 4 REFRESHING.
 */
enum class ConnectionState {
    IDLE,
    INITIALIZING,
    INITIALIZED,
    REFRESHING;

    companion object {
        @JvmStatic
        fun fromValue(state: Int): ConnectionState = entries[ConnectionStates.statusOf(state)]
    }
}
