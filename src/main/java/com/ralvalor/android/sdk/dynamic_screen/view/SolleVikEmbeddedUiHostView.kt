/*
 * Hosts one embedded UI view named by a class path, creating it by reflection and filling the host
 * with it; a template placeholder path is instead drawn as a labeled block when views are
 * highlighted. EmbeddedUiHostImpl is what the embedded view talks to through embeddedUiHost: it
 * reads purchase state, resolves in-app items, and routes events and actions to the presenter of
 * the page container ancestor, either single page or horizontal multi page. Window attach and
 * detach of the host register and unregister the purchase listener, which holds the host and leads
 * to the single Listener. An embedded UI id, from XML or setEmbeddedUiId, must be set before
 * events are sent.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.NonNull
import app.action.HasNextActionCandidates
import app.inapp.context.ExecutionContext as ActionContext
import app.analytics2.ActionResolution
import app.analytics2.HighlightMode
import app.analytics2.Payload
import app.analytics2.PurchaseManager
import app.analytics2.RequestSource
import styleable.StyleableAttributes
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import sollevik.graph.AppInstance
import org.json.JSONException
import singlepage.PageContainerSinglePageView
import java.lang.reflect.InvocationTargetException
import java.util.regex.Pattern

open class SolleVikEmbeddedUiHostView : FrameLayout {

    constructor(context: Context) : super(context)

    /**
     * Only the XML constructors read attributes; a host built with just a Context gets its class
     * path later through setEmbeddedUiHostClassPath.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        extractAttribute(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        extractAttribute(context, attrs)
    }

    /**
     * Kotlin runs property initializers before any secondary constructor body, so this exists when
     * extractAttribute calls setEmbeddedUiId and addEmbeddedUiView.
     */
    private val embeddedUiHostImpl: EmbeddedUiHostImpl = EmbeddedUiHostImpl(this)
    /**
     * Class path of the embedded view, or a template placeholder; while null, no child is added
     * and onDraw draws nothing extra.
     */
    private var embeddedUiClassPath: String? = null

    /**
     * Contract the embedded UI uses to reach its host: report events, run actions, query in-app
     * and purchase state, and be told when that state changes.
     */
    interface EmbeddedUiHost {

        /**
         * Sends an event for an action done in the embedded UI.
         */
        @Throws(JSONException::class)
        fun sendEmbeddedUiEventActionDone(actionType: String, actionValue: String)

        /**
         * Executes the action.
         */
        fun executeAction(@NonNull action: HasNextActionCandidates)

        /**
         * Obtains an InApp object.
         */
        fun getInApp(@NonNull sku: String): ActionResolution?

        /**
         * Gets user status.
         */
        fun getUserStatus(): UserStatus

        /**
         * Sets listener.
         */
        fun setListener(listener: Listener?)

        /**
         * Sets inApp skus
         */
        fun setInAppSkus(@NonNull skus: List<String>)

        /**
         * The host keeps at most one listener, replaced by each setListener call.
         */
        interface Listener {

            /**
             * Callback to update embedded ui.
             */
            fun onUserStatusChanged()
        }

        /**
         * Snapshot of four flags taken when getUserStatus is called; it does not change
         * afterwards.
         */
        class UserStatus(
            val isPremium: Boolean,
            val isAccountValidated: Boolean,
            val isAccountRegistered: Boolean,
            val isEligibleToIntroOffer: Boolean
        )
    }

    /**
     * Manages the embedded UI host behavior.
     */
    class EmbeddedUiHostImpl(private val view: View) : EmbeddedUiHost {

        /**
         * Needed by sendEmbeddedUiEventActionDone, which dereferences it with !! and so throws if
         * it was never set.
         */
        private var embeddedUiId: String? = null
        /**
         * Created once so that attach and detach register and unregister the same instance.
         */
        private val userQualifierListener: Payload = createUserQualifierListener()
        /**
         * Skus passed to the purchase check in getUserStatus; replaced as a whole by setInAppSkus.
         */
        private val skus: MutableList<String> = ArrayList()
        private var listener: EmbeddedUiHost.Listener? = null
        private lateinit var userQualifier: PurchaseManager

        /**
         * Set only outside edit mode; attach and detach return early in edit mode, so they never
         * read it uninitialized.
         */
        init {
            if (!view.isInEditMode) {
                userQualifier = AppInstance.instance!!.purchaseManager
            }
        }

        private fun createUserQualifierListener(): Payload {
            return EmbeddedUiHostCallback(this)
        }

        /**
         * Reads each flag from the purchase manager at call time, in the order isSupported,
         * isReady, isConnected, then isPurchased over the current skus.
         */
        override fun getUserStatus(): EmbeddedUiHost.UserStatus {
            return EmbeddedUiHost.UserStatus(
                userQualifier.isSupported,
                userQualifier.isReady,
                userQualifier.isConnected,
                userQualifier.isPurchased(skus)
            )
        }

        /**
         * Delegates to the app-wide in-app resolver; a null result is whatever resolve returns for
         * that sku.
         */
        override fun getInApp(@NonNull sku: String): ActionResolution? {
            return AppInstance.instance!!.inApp.resolve(sku)
        }

        /**
         * Walks up from the hosting view's parent and returns the first ancestor that is an
         * instance of viewClass, or null once the chain reaches a parent that isn't a View.
         */
        private fun <T : View> getParentViewOfType(viewClass: Class<T>): T? {
            var currentView = view.parent as View?
            while (currentView != null) {
                if (viewClass.isInstance(currentView)) {
                    return viewClass.cast(currentView)
                }
                currentView = currentView.parent as? View
            }
            return null
        }

        @Throws(JSONException::class)
        override fun sendEmbeddedUiEventActionDone(actionType: String, actionValue: String) {
            val pageContainerSinglePageView: PageContainerSinglePageView? =
                getParentViewOfType(PageContainerSinglePageView::class.java)
            val pageContainerHorizontalMultiPagesPageView: PageContainerHorizontalMultiPagesPageView? =
                getParentViewOfType(PageContainerHorizontalMultiPagesPageView::class.java)

            // Exactly one kind of page container ancestor is required; having both or neither
            // throws IllegalStateException.
            if (pageContainerSinglePageView != null && pageContainerHorizontalMultiPagesPageView != null) {
                throw IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView")
            }

            if (pageContainerSinglePageView != null) {
                val pageContainerSingleContract =
                    pageContainerSinglePageView.presenter!!

                // Sends the action type and value with the container id, the label of that
                // container's page and the embedded UI id; the presenter must be non-null.
                pageContainerSingleContract.embeddedUiEventSender.sendEmbeddedUiEvent(
                    actionType,
                    actionValue,
                    pageContainerSingleContract.singlePageContainer.containerId,
                    pageContainerSingleContract.singlePageContainer.page.label,
                    embeddedUiId!!
                )
            } else if (pageContainerHorizontalMultiPagesPageView != null) {
                val pageContainerHorizontalMultiPagesPageViewContract =
                    pageContainerHorizontalMultiPagesPageView.presenter!!

                // Same event, but the page label comes from the presenter's own page rather than
                // from the container.
                pageContainerHorizontalMultiPagesPageViewContract.embeddedUiEventSender
                    .sendEmbeddedUiEvent(
                        actionType,
                        actionValue,
                        pageContainerHorizontalMultiPagesPageViewContract.container.containerId,
                        pageContainerHorizontalMultiPagesPageViewContract.page.label,
                        embeddedUiId!!
                    )
            } else {
                throw IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView")
            }
        }

        override fun executeAction(@NonNull action: HasNextActionCandidates) {
            // Actions started from the embedded UI are always run with the USER request source.
            val source: RequestSource = RequestSource.USER

            val pageContainerSinglePageView: PageContainerSinglePageView? =
                getParentViewOfType(PageContainerSinglePageView::class.java)
            val pageContainerHorizontalMultiPagesPageView: PageContainerHorizontalMultiPagesPageView? =
                getParentViewOfType(PageContainerHorizontalMultiPagesPageView::class.java)

            if (pageContainerSinglePageView != null && pageContainerHorizontalMultiPagesPageView != null) {
                throw IllegalStateException("View has both parents: PageContainerSinglePageView and PageContainerHorizontalMultiPagesPageView")
            }

            if (pageContainerSinglePageView != null) {
                val pageContainerSingleContract =
                    pageContainerSinglePageView.presenter!!
                // The execution context and the executor come from the same presenter, so the
                // action runs within that page container.
                val context: ActionContext =
                    pageContainerSingleContract.createExecutionContext(source)

                pageContainerSingleContract.actionExecutor.execute(action, context)
            } else if (pageContainerHorizontalMultiPagesPageView != null) {
                val pageContainerHorizontalMultiPagesPageViewContract =
                    pageContainerHorizontalMultiPagesPageView.presenter!!
                val context: ActionContext =
                    pageContainerHorizontalMultiPagesPageViewContract.createExecutionContext(source)

                pageContainerHorizontalMultiPagesPageViewContract.actionExecutor
                    .execute(action, context)
            } else {
                throw IllegalStateException("View has no parent of type PageContainerSinglePageView or PageContainerHorizontalMultiPagesPageView")
            }
        }

        /**
         * Copies the entries, so later changes to the caller's list don't affect the purchase
         * check.
         */
        override fun setInAppSkus(@NonNull skus: List<String>) {
            this.skus.clear()
            this.skus.addAll(skus)
        }

        override fun setListener(listener: EmbeddedUiHost.Listener?) {
            this.listener = listener
        }

        private fun notifyListener() {
            listener?.onUserStatusChanged()
        }

        companion object {
            @JvmStatic
            fun notifyUserStatusChanged(host: EmbeddedUiHostImpl) {
                host.notifyListener()
            }
        }

        /**
         * Called from onAttachedToWindow; purchase callbacks reach userQualifierListener from here
         * until detach.
         */
        fun attach() {
            if (view.isInEditMode) {
                return
            }
            userQualifier.register(userQualifierListener)
        }

        fun detach() {
            if (view.isInEditMode) {
                return
            }
            userQualifier.unregister(userQualifierListener)
        }

        fun setEmbeddedUiId(embeddedUiId: String?) {
            this.embeddedUiId = embeddedUiId
        }
    }

    /**
     * Purchase listening is tied to window attachment, so a host off the window holds no
     * registration.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        embeddedUiHostImpl.attach()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        embeddedUiHostImpl.detach()
    }

    private fun isTemplateModeHighlightViews(): Boolean {
        val templateMode: HighlightMode? =
            AppInstance.instance!!.debugParamsHolder.value.debugParams.templateMode
        // Identity comparison of an enum constant; a null template mode counts as not
        // highlighting.
        return templateMode === HighlightMode.HIGHLIGHT_VIEWS
    }

    /**
     * Runs only after addEmbeddedUiView has called setWillNotDraw(false), since a FrameLayout
     * skips onDraw by default; it draws only for a placeholder path in highlight mode.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isTemplateModeHighlightViews() && embeddedUiClassPath != null && containsEmbeddedUiPlaceholder()) {
            canvas.drawColor(-0x10000)
            val paint = Paint()
            paint.setColor(-0x1000000)
            paint.setTextSize(25f)
            val bounds = Rect()
            paint.getTextBounds(embeddedUiClassPath!!, 0, embeddedUiClassPath!!.length, bounds)
            // Centers the text horizontally from its measured bounds and puts the baseline at
            // mid-height; with a width of 500 and text 200 wide, x is 150.
            val x: Int = (measuredWidth - bounds.width()) / 2
            val y: Int = measuredHeight / 2
            canvas.drawText(embeddedUiClassPath!!, x.toFloat(), y.toFloat(), paint)
        }
    }

    /**
     * Precondition: embeddedUiClassPath is non-null, which both callers check first; because the
     * regex is anchored, the whole path must be a placeholder.
     */
    private fun containsEmbeddedUiPlaceholder(): Boolean {
        return Pattern.compile(TEMPLATE_EMBEDDED_UI_NAME_REGEX).matcher(embeddedUiClassPath).find()
    }

    /**
     * Public handle through which the embedded view reaches the host implementation.
     */
    val embeddedUiHost: EmbeddedUiHost
        get() = embeddedUiHostImpl

    /**
     * Reads the class path from index 2 and the id from index 3 of the styleable, then builds the
     * child; the typed array is recycled even if building throws.
     */
    private fun extractAttribute(context: Context, attrs: AttributeSet?) {
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs,
            StyleableAttributes.embeddedUiHostView, 0, 0
        )

        try {
            embeddedUiClassPath =
                typedArray.getString(2)
            embeddedUiHostImpl.setEmbeddedUiId(
                typedArray.getString(3)
            )

            addEmbeddedUiView()
        } finally {
            typedArray.recycle()
        }
    }

    fun setEmbeddedUiHostClassPath(@NonNull embeddedUiClassPath: String) {
        this.embeddedUiClassPath = embeddedUiClassPath
        addEmbeddedUiView()
    }

    fun setEmbeddedUiId(embeddedUiId: String?) {
        embeddedUiHostImpl.setEmbeddedUiId(embeddedUiId)
    }

    private fun addEmbeddedUiView() {
        // No class path yet means there is nothing to add.
        val myEmbeddedUiClassPath: String = embeddedUiClassPath ?: return
        // isInEditMode is checked first, so layout previews never reach AppInstance; in preview or
        // highlight mode a placeholder is drawn instead of instantiated, while a real class path
        // falls through and is instantiated.
        if (isInEditMode || isTemplateModeHighlightViews()) {
            if (containsEmbeddedUiPlaceholder()) {
                setWillNotDraw(false)
                invalidate()
                return
            }
        } else if (containsEmbeddedUiPlaceholder()) {
            // Outside preview and highlight mode, a placeholder path is treated as a configuration
            // error.
            throw IllegalStateException("There is an embedded ui placeholder whereas TemplateMode is not set to HIGHLIGHT_VIEWS")
        }
        val classForName: Class<*> = classForNameOrNull(myEmbeddedUiClassPath)

        val embeddedUiView: View = instantiateView(classForName, context)
        // Existing children are removed, so each call replaces the embedded view rather than
        // stacking another one.
        removeAllViews()
        val layoutParams: ViewGroup.LayoutParams =
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        addView(embeddedUiView, layoutParams)
    }

    companion object {

        const val ds_embeddedUiHostViewClassPath = "ds_embedded_ui_host_view_class_path"
        const val ds_embeddedUiHostViewId = "ds_embedded_ui_host_view_id"

        /**
         * Matches only a whole string of the form {{ .EmbeddedUi.<name>.ID }}, with single spaces
         * just inside the braces.
         */
        private const val TEMPLATE_EMBEDDED_UI_NAME_REGEX = "^\\{\\{ \\.EmbeddedUi\\.(.+)\\.ID \\}\\}\$"

        /**
         * Never returns null: a missing class becomes an IllegalStateException wrapping the
         * ClassNotFoundException.
         */
        private fun classForNameOrNull(className: String): Class<*> {
            return try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException(e)
            }
        }

        /**
         * Needs a public constructor taking only a Context; each reflective failure, including an
         * exception thrown by that constructor, is rethrown as IllegalStateException, and a class
         * that isn't a View fails the cast.
         */
        private fun instantiateView(c: Class<*>, context: Context): View {
            return try {
                c.getConstructor(Context::class.java).newInstance(context) as View
            } catch (e: NoSuchMethodException) {
                throw IllegalStateException(e)
            } catch (e: IllegalAccessException) {
                throw IllegalStateException(e)
            } catch (e: InstantiationException) {
                throw IllegalStateException(e)
            } catch (e: InvocationTargetException) {
                throw IllegalStateException(e)
            }
        }
    }
}
