package app.profile

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CountDownLatch

/**
 * Counts the latch down once per callback, whether it is attached to a Task as a completion
 * listener or as a continuation. A waiting thread is released when the task finishes, whatever the
 * outcome.
 */
class CountDownCompletionListener(val latch: CountDownLatch) : OnCompleteListener<Any>, Continuation<Any?, Any?> {
  override fun onComplete(it: Task<Any>) =
    latch.countDown()

  override fun then(task: Task<Any?>): Any? {
    latch.countDown()
    return null
  }
}
