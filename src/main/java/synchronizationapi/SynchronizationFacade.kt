package synchronizationapi

import app.config2.DynamicConfigSyncManager

/** The synchronization entry point the SDK hands out, backed by [synchronizationManager]. */
class SynchronizationFacade(val synchronizationManager: DynamicConfigSyncManager)
