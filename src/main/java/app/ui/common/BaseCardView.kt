package app.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.cardview.widget.CardView

/**
 * Card base of the child zone list cards; a subclass takes its whole look from the card.
 */
open class BaseCardView(context: Context, attrs: AttributeSet?) : CardView(context, attrs)
