/*
 * Inflates the unlock prompt, forwards taps on its prompt button to the presenter, and attaches
 * the presenter to its screen only while this view is in a window.
 */
package com.zalnomex.proto.project.a.unlock_content

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalnomex.proto.project.a.R
import lazyinit.LazyInit
import unlockcontent.UnlockContentPresenter

class UnlockContentView(
  context: Context,
  attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

  /**
   * The screen gets a callback that hides this whole view by setting it GONE.
   */
  val screen = UnlockContentScreen(this) { visibility = View.GONE }

  lateinit var presenter: UnlockContentPresenter

  init {
    View.inflate(context, R.layout.view_unlock_content, this)
    setBackgroundResource(R.drawable.app_background)
    val padding = resources.getDimensionPixelOffset(R.dimen.default_margin)
    setPadding(padding, padding, padding, padding)

    // The listener reads presenter only when tapped, so assigning it a few lines below is early
    // enough.
    findViewById<View>(R.id.button_prompt_unlock).setOnClickListener {
      presenter.waitForExternalUnlock()
    }
    presenter = LazyInit.of { UnlockContentPresenter() }.value
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    presenter.attach(screen)
  }

  override fun onDetachedFromWindow() {
    presenter.detach(screen)
    super.onDetachedFromWindow()
  }
}
