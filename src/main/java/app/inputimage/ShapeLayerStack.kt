package app.inputimage

import android.graphics.Path
import com.airbnb.lottie.animation.content.TrimPathContent as ShapeLayer
import com.airbnb.lottie.utils.Utils as PathBuilder
import input.InputInternalManager as ImageRepository

class ShapeLayerStack {

    val layers: ArrayList<Any?>

    constructor(kind: Int) {
        layers = when (kind) {
            2 -> ArrayList()
            3 -> ArrayList()
            4 -> ArrayList()
            else -> ArrayList()
        }
    }

    // Applies the trim values of every visible layer to the path, from last to first
    fun drawLayers(path: Path) {
        // Entries may be null. Null and hidden layers are skipped.
        for (i in layers.size - 1 downTo 0) {
            val layer = layers[i] as ShapeLayer?
            if (layer != null && !layer.isHidden) {
                // Start and end are percentages scaled to 0..1, and offset is degrees scaled to
                // turns. Start 25, end 75 and offset 90 give 0.25, 0.75 and 0.25.
                PathBuilder.applyTrimPathIfNeeded(path, layer.start.value / 100f, layer.end.value / 100f, layer.offset.value / 360f)
            }
        }
    }

    // Registers a handler for input image events on the manager
    constructor(inputInternalManager: ImageRepository) {
        layers = ArrayList()
        // The listener keeps a reference to this stack for as long as the manager lists it.
        inputInternalManager.listeners.add(InputImageActionHandler(this, 0))
    }
}
