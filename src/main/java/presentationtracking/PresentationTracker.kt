package presentationtracking

import java.util.concurrent.Executor
import presentation.PresentationManager
import time.TimeManager

/** Built by GraphFactory id 17 over the presentation manager. */
class PresentationTracker(
    private val presentationManager: PresentationManager,
    private val performanceTracker: Executor,
    private val timeManager: TimeManager
)
