/*
 * Serves many callback interfaces from one object by casting the untyped `target` to whatever each
 * method needs, so each method only works when `target` holds that type and throws
 * ClassCastException otherwise. The secondary constructors fill in `target` and `kind` from a
 * wrapped holder. `kind` is read only in onSurveyChoice, where it chooses which view type `target`
 * is taken to be. No other state is kept here; shared state lives in the cast targets, such as the
 * page view's maps and fields.
 */
package app.addon

import app.action.ActionResolver
import app.action.HasNextActionCandidates
import app.action.SurveyChoiceAction
import app.action.WaitAction
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.view.View
import survey.SurveyInternalManager as SurveyAnswers
import survey.SurveyInternalManagerImpl as SurveyAnswersStore
import com.zalnomex.proto.project.a.zone_selection.ZoneSelectionActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import app.inapp.container.AddOnHandler
import app.inapp.onboarding.DispatchRunnable
import app.inapp.context.ActionExecutor as ActionEnvironment
import app.inapp.context.ExecutionContext
import app.inapp.context.PageContainerCallbacks
import app.analytics2.ScreenEvent
import sollevik.graph.AppInstance
import app.horizontal.WorkDatabaseMigration
import app.pager3.Content
import media.ContentDescriptor
import media.ContentPlayer
import okhttp3.OkHttpClient as HttpClient
import app.parentzone.access.ParentZoneAccessNavigator
import app.parentzone.access.ParentZoneAccessPresenter as ParentZoneAccessPresenterImpl
import player.SoundPlayer
import screen.ScreenContainerView
import app.net.IpcBinderStub as ProtoBridge

// `kind` tells which of the wrapped objects `target` holds and which callbacks apply to it.
open class MultiTypeDelegate(@JvmField var target: Any?, @JvmField val kind: Int) : AddOnHandler,
    ActionResolver, ParentZoneAccessNavigator, ContentPlayer {

    /**
     * Casts holder.target to List<*> here, so a holder whose target is not a List fails at
     * construction, not at a later callback.
     */
    constructor(holder: WorkDatabaseMigration) : this(holder.target as List<*>, 14)

    /**
     * Stores the client itself as `target`, with kind 9.
     */
    constructor(okHttpClient: HttpClient) : this(okHttpClient, 9)

    /**
     * With kind 4, `target` is taken as a PageContainerHorizontalMultiPagesPageView. Any other
     * kind takes it as a ScreenContainerView and searches its contentContainer.
     */
    fun onSurveyChoice(action: SurveyChoiceAction?) {
        when (kind) {
            4 -> {
                // Throws NullPointerException if AppInstance has no instance yet or `action` is
                // null.
                val instance: AppInstance = AppInstance.instance!!
                val surveyResult: SurveyAnswers = instance.surveyAnswers.value as SurveyAnswers
                val choice = action!!.choice
                val surveyId: String = choice.questionId
                // Only the policy with ordinal 1 syncs selection. isSelected is set to the
                // membership result, so it can also clear an earlier selection.
                if (action.policy.ordinal == 1) {
                    (target as PageContainerHorizontalMultiPagesPageView).findViewById<View>(action.viewId)
                            .isSelected = (surveyResult as SurveyAnswersStore).answersFor(surveyId).contains(choice.answerId)
                }
            }
            else -> {
                // Same steps as the kind 4 branch, differing only in where the view is looked up.
                val surveyChoiceAction: SurveyChoiceAction = action!!
                val instance: AppInstance = AppInstance.instance!!
                val surveyResult: SurveyAnswers = instance.surveyAnswers.value as SurveyAnswers
                val choice = surveyChoiceAction.choice
                val surveyId: String = choice.questionId
                if (surveyChoiceAction.policy.ordinal == 1) {
                    (target as ScreenContainerView).contentContainer.findViewById<View>(surveyChoiceAction.viewId)
                            .isSelected = (surveyResult as SurveyAnswersStore).answersFor(surveyId).contains(choice.answerId)
                }
            }
        }
    }

    /**
     * Forwards to the in-app provider held by the execution environment in `target`.
     */
    override fun resolve(sku: String): app.analytics2.ActionResolution {
        return (target as ActionEnvironment).inAppProvider.resolve(sku)
    }

    /**
     * Detaches the presenter from its screen before hiding the view. INVISIBLE still keeps the
     * view's layout space.
     */
    override fun goBack() {
        val zs = target as ZoneSelectionActivity
        val presenter = zs.parentZoneAccessPresenter
        val screen = zs.parentZoneAccessScreen
        (presenter as ParentZoneAccessPresenterImpl).detach(screen)
        zs.parentZoneAccessScreenView.visibility = View.INVISIBLE
    }

    override fun openParentZone() {
        val zs = target as ZoneSelectionActivity
        zs.presenter.routeNext()
    }

    /**
     * Has the same effect as goBack.
     */
    override fun showRalraLor() = goBack()

    /**
     * Content notifications are ignored.
     */
    override fun onContent(content: Content) {}

    /**
     * Registers the reader in the page view's typedPages under its view id, so a second reader
     * with the same id replaces the first.
     */
    override fun registerVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
        val bridge: ProtoBridge = target as ProtoBridge
        (bridge.second as PageContainerHorizontalMultiPagesPageView).typedPages
                .put(solleVikVideoReaderView.id, solleVikVideoReaderView)
    }

    /**
     * Does nothing unless the player's current content equals `content`, so a request for content
     * that is no longer current is dropped.
     */
    override fun playMedia(content: Content, fileDescriptor: ContentDescriptor) {
        val player: SoundPlayer = target as SoundPlayer
        val current: Content? = player.currentContent
        if (current != null && current == content) {
            val mediaSourceType = fileDescriptor.type
            val ordinal: Int = mediaSourceType.ordinal
            val context: Context = player.context
            val mediaPlayer = player.mediaPlayer
            val path: String = fileDescriptor.path
            // Ordinal 0 opens `path` as an app asset, ordinal 1 parses it as a Uri, and any other
            // type throws.
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw IllegalStateException("This content type isn't supported : $mediaSourceType")
                }
                val uri: Uri = Uri.parse(path)
                // Calling reset first returns the MediaPlayer to its idle state, which
                // setDataSource requires. prepare() is synchronous and blocks until the source is
                // ready.
                mediaPlayer.reset()
                mediaPlayer.setDataSource(context, uri)
                mediaPlayer.prepare()
                mediaPlayer.start()
            } else {
                val afd: AssetFileDescriptor = context.assets.openFd(path)
                mediaPlayer.reset()
                mediaPlayer.setDataSource(
                    afd.fileDescriptor,
                    afd.startOffset,
                    afd.length
                )
                // The asset descriptor may be closed once setDataSource has returned, because
                // MediaPlayer keeps its own reference to it.
                afd.close()
                mediaPlayer.prepare()
                mediaPlayer.start()
            }
        }
    }

    override fun schedule(delayedAction: WaitAction, executionContext: ExecutionContext) {
        val bridge: ProtoBridge = target as ProtoBridge
        val container = bridge.second as PageContainerHorizontalMultiPagesPageView
        // The runnable is stored in pageRefs under its WaitAction and then read back from the map
        // for posting, so the queued runnable is the exact instance the map holds for that action.
        container.pageRefs.put(delayedAction, DispatchRunnable(delayedAction, container, executionContext, 0))
        container.postDelayed(container.pageRefs[delayedAction] as Runnable, delayedAction.durationInMillis)
    }

    /**
     * The action is stored on the page view for later use and is not run here.
     */
    override fun setAction(action: HasNextActionCandidates) {
        val bridge: ProtoBridge = target as ProtoBridge
        (bridge.second as PageContainerHorizontalMultiPagesPageView).pendingAction = action
    }

    /**
     * This method and the three below forward to `target` as PageContainerCallbacks, so the same
     * instance must implement that interface.
     */
    fun setLoading(loading: Boolean) {
        (target as PageContainerCallbacks).setProgressVisible(loading)
    }

    /**
     * Returns the text reported by the callbacks for the view with this id.
     */
    fun resolveText(viewId: Int): String = (target as PageContainerCallbacks).getTextOfView(viewId)

    fun close(reason: ScreenEvent, completed: Boolean) {
        (target as PageContainerCallbacks).closeOnBoarding(reason, completed)
    }

    fun openDeepLink(url: String) {
        (target as PageContainerCallbacks).openUrl(url)
    }
}
