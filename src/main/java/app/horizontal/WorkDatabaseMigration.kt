/*
 * Routes callbacks from two listener interfaces onto the object held in target. The setAction,
 * registerVideoReader and schedule handlers treat target as an AddOnManager and write into its
 * ScreenContainerView screen. The content download callbacks treat target as a view holder and
 * show a short toast with the content id. target must be set before any handler runs, either
 * through the two-argument constructor or the public field, because every handler casts it to a
 * non-null type.
 */
package app.horizontal



import app.action.HasNextActionCandidates
import app.action.WaitAction
import app.inapp.container.AddOnHandler
import app.inapp.context.ExecutionContext
import app.inapp.onboarding.DispatchRunnable
import app.pager3.Content
import app.pager3.MonthChangeListener
import app.pager3.ContentLocation as SeasonSearchItem
import screen.ScreenContainerView













import app.net.IpcBinderStub as AddOnManager






import android.widget.Toast

import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView





import com.hannesdorfmann.adapterdelegates4.dsl.AdapterDelegateViewHolder as DelegateViewHolder

class WorkDatabaseMigration : AddOnHandler, MonthChangeListener {
    // Selects which of the merged behaviours this instance performs.
    @JvmField
    val kind: Int
    @JvmField
    var target: Any? = null

    /**
     * Leaves target null, so it must be assigned before any callback arrives.
     */
    constructor(arg: Int) {
        kind = arg
    }

    constructor(arg1: Any?, arg: Int) {
        kind = arg
        target = arg1
    }

    override fun setAction(action: HasNextActionCandidates) {
        val manager: AddOnManager = this.target as AddOnManager
        (manager.screen as ScreenContainerView).currentAction = action
    }

    override fun onContentFailed(content: Content) {
        val toast: Toast = Toast.makeText((target as DelegateViewHolder<*>).context, "Fail Download : " + content.id, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun registerVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
        val manager: AddOnManager = this.target as AddOnManager
        (manager.screen as ScreenContainerView).viewsByKey.put(solleVikVideoReaderView.getId(), solleVikVideoReaderView)
    }

    override fun toString(): String {
        // Every kind falls to the else branch, so kind never changes the result.
        when (kind) {
            else -> return super.toString()
        }
    }

    override fun onContentReady(content: Content, fileDescriptor: SeasonSearchItem) {
        val toast: Toast = Toast.makeText((target as DelegateViewHolder<*>).context, "Success Download : " + content.id, Toast.LENGTH_SHORT)
        toast.show()
    }

    override fun schedule(delayedAction: WaitAction, executionContext: ExecutionContext) {
        val screenContainerView: ScreenContainerView = (this.target as AddOnManager).screen as ScreenContainerView
        // The runnable is stored under the delayed action itself and bundles the action, the
        // screen and the execution context.
        screenContainerView.cachedViews.put(delayedAction, DispatchRunnable(delayedAction, screenContainerView, executionContext, 1))
    }

}
