/*
 * Posts each command to a Handler on the main looper, so execute returns at once and the commands
 * run later in posting order.
 */
package app.callbacks

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/** Runs the account and user-qualifier callbacks on the main thread. */
class ActionExecutor(val kind: Int) : Executor {

    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        handler.post(command)
    }
}
