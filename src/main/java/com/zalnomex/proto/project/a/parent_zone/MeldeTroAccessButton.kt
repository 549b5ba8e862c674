/*
 * A custom ViewGroup that draws a row of circular avatars overlapping from left to right.
 * setAvatarImages rebuilds the children from drawable ids. onMeasure gives every child a 40dp
 * square and sizes the group to the overlapped row, and onLayout places the children. Outside the
 * layout editor the button observes the profile manager's profilesState only while attached to a
 * window. In the editor it shows two sample avatars instead.
 */
package com.zalnomex.proto.project.a.parent_zone

import com.zalnomex.proto.project.a.R
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import app.observers.SwitchingObserver
import app.profile.ChildProfileManager
import app.util.AppUtils

class MeldeTroAccessButton(context: Context, attrs: AttributeSet) : ViewGroup(context, attrs) {

  /**
   * Left uninitialised in edit mode, which is why every use is guarded by isInEditMode.
   */
  private lateinit var childProfileManager: ChildProfileManager

  private val profileObserver = SwitchingObserver(this, 4)

  init {
    if (isInEditMode) {
      setAvatarImages(listOf(R.drawable.avatar_cyclist_01, R.drawable.avatar_owl_01))
    } else {
      childProfileManager = AppUtils.appScope.firestoreRepository
    }
  }

  /**
   * @param images the list of images.
   */
  fun setAvatarImages(images: List<Int>) {
    // Any previous avatars are dropped, so each call replaces the whole row.
    removeAllViews()

    val topLeftCorner = RoundedCornerTreatment()
    val topRightCorner = RoundedCornerTreatment()
    val bottomRightCorner = RoundedCornerTreatment()
    val bottomLeftCorner = RoundedCornerTreatment()

    val topEdge = EdgeTreatment()
    val rightEdge = EdgeTreatment()
    val bottomEdge = EdgeTreatment()
    val leftEdge = EdgeTreatment()

    // Each corner radius is half the view's size, so the 40dp square children render as circles.
    val cornerSize = RelativeCornerSize(0.5f)

    val shapeAppearanceModel = ShapeAppearanceModel.builder()
      .apply {
        this.setTopLeftCorner(topLeftCorner)
        this.setTopRightCorner(topRightCorner)
        this.setBottomRightCorner(bottomRightCorner)
        this.setBottomLeftCorner(bottomLeftCorner)

        this.setTopLeftCornerSize(cornerSize)
        this.setTopRightCornerSize(cornerSize)
        this.setBottomRightCornerSize(cornerSize)
        this.setBottomLeftCornerSize(cornerSize)

        setTopEdge(topEdge)
        setRightEdge(rightEdge)
        setBottomEdge(bottomEdge)
        setLeftEdge(leftEdge)
      }
      .build()

    // Children are added in reverse order, so the first image becomes the last child. It is drawn
    // on top and laid out leftmost.
    for (image in images.reversed()) {
      ShapeableImageView(context, null, 0).apply {
        setShapeAppearanceModel(shapeAppearanceModel)
        setImageResource(image)
        addView(this)
      }
    }
    requestLayout()
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (!isInEditMode) {
      // observeForever is not lifecycle-aware, so it is paired with removeObserver in
      // onDetachedFromWindow to stop updates after the view leaves the window.
      childProfileManager.profilesState.observeForever(profileObserver)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    if (!isInEditMode) {
      childProfileManager.profilesState.removeObserver(profileObserver)
    }
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    val paddingTop = paddingTop
    val height = measuredHeight - paddingBottom

    val size = (40 * resources.displayMetrics.density).toInt()
    var widthOffset = paddingLeft
    val numberOfViews = childCount
    for (i in 0 until numberOfViews) {
      // The first child gets the largest index and sits rightmost. For example, with density 2 the
      // size is 80px and three children start at 72, 36 and 0 px after the left padding, each
      // covering 55% of the next.
      val index = numberOfViews - 1 - i

      val left = (index * 0.45f * size + widthOffset).toInt()
      val view = getChildAt(i)
      // The bottom edge is the measured height minus bottom padding, not top plus size.
      view.layout(left, paddingTop, left + size, height)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    var width: Int
    val count = childCount

    val size = (40 * resources.displayMetrics.density).toInt()

    if (count > 1) {
      // Each extra avatar adds 45% of a size. For example, three avatars at 80px give (1 + 2 ×
      // 0.45) × 80 = 152px plus horizontal padding.
      width = ((1 + (count - 1) * 0.45f) * size + (paddingStart + paddingEnd)).toInt()
    } else {
      width = size + paddingStart + paddingEnd
    }

    val height = size + paddingTop + paddingBottom

    setMeasuredDimension(width, height)

    val specWidth = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
    val specHeight = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)

    for (i in 0 until count) {
      val view = getChildAt(i)
      view.measure(specWidth, specHeight)
    }
  }

  companion object {
    const val DEFAULT_ZERO = 0x0
  }
}
