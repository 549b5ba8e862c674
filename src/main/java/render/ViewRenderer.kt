/*
 * The descriptor text is parsed with a pull parser and handed to the tree builder, which adds the
 * resulting views under parent.
 */
package render

import android.content.Context
import android.view.ViewGroup
import app.inflate.ViewTreeBuilder
import org.xmlpull.v1.XmlPullParserFactory
import java.io.StringReader

/** Inflates layout XML text into a parent with the runtime inflater. */
class ViewRenderer(private val context: Context, private val kind: Int) {

    fun render(parent: ViewGroup, descriptor: String) {
        val factory = XmlPullParserFactory.newInstance()
        // With namespaces on, attributes are read by namespace and local name rather than by
        // prefixed name.
        factory.isNamespaceAware = true
        val parser = factory.newPullParser()
        parser.setInput(StringReader(descriptor))
        ViewTreeBuilder(context).inflate(parser, parent)
    }
}
