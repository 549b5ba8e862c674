package connectivity

import android.content.Context

/** Connectivity of the device, for the services of the container. */
class ConnectivityMonitor(val context: Context)
