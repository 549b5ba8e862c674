/*
 * Builds a view tree from an XmlPullParser. inflate reads up to the first start tag and creates
 * the root view, or reuses the given root for a merge. rInflateChildren then walks nested elements
 * recursively, creating each view through createViewFromTag and attaching it with layout params
 * from viewFactory. createViewFromTag first offers each tag to the two hooks and otherwise loads
 * the class through createViewByName, which caches constructors in a companion map.
 * constructorArgs is shared state: slot 0 holds the current context and is saved and restored
 * around each creation, and inflate locks on the array.
 */
package app.inflate

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.ContextThemeWrapper
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import app.tint.resources.ViewUtils
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Inflates a view tree from layout XML by reflection. Handles the `<merge>`, `<include>`,
 * `<tag>` and `<requestFocus>` elements; view constructors are cached by class name.
 */
internal abstract class ViewInflater(val context: Context) {
    /**
     * Slot 0 holds the Context for the view being created and slot 1 the AttributeSet. When
     * inflate exits it restores slot 0 and clears slot 1.
     */
    @Suppress("JoinDeclarationAndAssignment")
    val constructorArgs: Array<Any?>
    val viewFactory: ViewFactory

    /**
     * Created lazily by include handling and reused to resolve theme attributes.
     */
    var tempValue: TypedValue? = null
    var useTag: Boolean = false

    /**
     * When factoryParent is set, createViewFromTag uses it and never consults this hook.
     */
    var precomputedParent: InflaterHook? = null
    var factoryParent: InflaterHook? = null

    init {
        @Suppress("JoinDeclarationAndAssignment")
        constructorArgs = arrayOfNulls<Any>(2)
        viewFactory = ViewFactory.DEFAULT
    }

    /**
     * Builds a view by class name, reusing a cached constructor where it can. The name is prefixed
     * when a prefix is given; for example, prefix "android.widget." with "Button" loads
     * "android.widget.Button". The cache key is the bare name only. ClassNotFoundException escapes
     * unwrapped, and every other failure becomes an InflateException with an empty stack trace.
     */
    fun createViewByName(set: AttributeSet, name: String, prefix: String?): View {
        var constructor = constructorCache[name]
        var cl: Class<out View>? = null
        val context = context
        try {
            if (constructor != null) {
                val cl1 = constructor.declaringClass.classLoader
                // A cached constructor from a different loader is kept only if that loader appears
                // somewhere in the context's class-loader parent chain. Otherwise it is evicted
                // and the class is reloaded below.
                if (cl1 != classLoader) {
                    var parent: ClassLoader? = context.classLoader
                    var found = false

                    do {
                        if (cl1 === parent) {
                            found = true
                            break
                        }

                        parent = parent?.parent
                    } while (parent != null)

                    if (!found) {
                        constructorCache.remove(name)
                        constructor = null
                    }
                }
            }
            if (constructor == null) {
                cl = context.classLoader.loadClass("${prefix ?: ""}$name").asSubclass(View::class.java)
                constructor = cl.getConstructor(*CONTEXT_CONSTRUCTOR_SIGNATURE)
                constructor.isAccessible = true
                constructorCache[name] = constructor
            }

            // The attribute set is stored even though the constructor receives only the context
            // from slot 0.
            constructorArgs[1] = set
            // The cached constructors take only the context.
            val view = constructor!!.newInstance(constructorArgs[0] as Context?) as View
            viewFactory.onViewCreated(view, set)
            // A ViewStub needs an inflater of its own to expand its layout later; it gets one
            // built from the current context.
            if (view is ViewStub) {
                val stub = view
                stub.layoutInflater = LayoutInflater.from(constructorArgs[0] as Context)
            }
            return view
        } catch (e: NoSuchMethodException) {
            val ie = InflateException("${set.positionDescription}: Error inflating class ${prefix ?: ""}$name", e)
            ie.stackTrace = EMPTY_STACK_TRACE
            throw ie
        } catch (e: ClassCastException) {
            val ie = InflateException("${set.positionDescription}: Class is not a View ${prefix ?: ""}$name", e)
            ie.stackTrace = EMPTY_STACK_TRACE
            throw ie
        } catch (e: ClassNotFoundException) {
            throw e
        } catch (e: Exception) {
            val ie = InflateException("${set.positionDescription}: Error inflating class ${cl?.name ?: "<unknown>"}", e)
            ie.stackTrace = EMPTY_STACK_TRACE
            throw ie
        }
    }

    /**
     * Resolves a tag name to a view. A "view" element takes its real class from the "class"
     * attribute, and a "theme" attribute wraps the context in a ContextThemeWrapper. If a hook
     * returns a view, viewFactory.onViewCreated is called and the view is used. Otherwise, names
     * without a dot try each of ViewTreeBuilder.VIEW_PREFIXES in order, and dotted names are used
     * as full class names.
     */
    fun createViewFromTag(view: View?, name: String, context0: Context, set: AttributeSet): View? {
        var context = context0
        var name = name
        val mConstructorArgs = constructorArgs
        if (name == "view") {
            name = set.getAttributeValue(null, "class")
        }
        val themeId = ViewUtils.getAttributeResourceId("theme", context, set)
        if (0 != themeId) {
            context = ContextThemeWrapper(context, themeId)
        }


        try {
            val factory0 = factoryParent
            val factory = viewFactory
            val view = if (factory0 != null) {
                factory0.onCreateView(view, name, context, set, factory)
            } else {
                precomputedParent?.onCreateViewByName(name, context, set, factory)
            }
            if (view != null) {
                factory.onViewCreated(view, set)
                return view
            }

            // The previous context is saved and restored in finally, so slot 0 is intact again
            // once this call returns.
            val lastContext = mConstructorArgs[0]
            mConstructorArgs[0] = context
            try {
                var view: View? = null
                if (-1 == name.indexOf('.')) {
                    val builder = this as ViewTreeBuilder
                    val array = ViewTreeBuilder.VIEW_PREFIXES
                    var i = 0
                    val count = array.size

                    // A ClassNotFoundException only moves on to the next prefix. The first
                    // successful creation ends the loop.
                    while (i < count) {
                        try {
                            view = builder.createViewByName(set, name, array[i])
                            break
                        } catch (e: ClassNotFoundException) {
                        }
                        ++i
                    }

                    // When every prefix fails, "android.view." is the last try, and its exception
                    // is not caught here.
                    if (view == null) return builder.createViewByName(set, name, "android.view.")
                } else {
                    view = createViewByName(set, name, null)
                }
                return view
            } finally {
                mConstructorArgs[0] = lastContext
            }
        } catch (e: InflateException) {
            throw e
        } catch (e: Exception) {
            val i = InflateException("${set.positionDescription}: Error inflating class $name", e)
            i.stackTrace = EMPTY_STACK_TRACE

            throw i
        }
    }

    /**
     * Returns the given root when there is one, including for merge, and otherwise the newly
     * created root view. The parser is advanced past everything up to START_TAG (2) or
     * END_DOCUMENT (1). A document with no start tag throws.
     */
    fun inflate(parser: XmlPullParser, root: ViewGroup?): View? {
        return synchronized(constructorArgs) {
            val context = context
            val attrs = Xml.asAttributeSet(parser)
            val lastContext = constructorArgs[0] as Context?
            constructorArgs[0] = context
            try {
                var type: Int
                do {
                    val next = parser.next()
                    type = next
                } while (type != 2 && type != 1)

                if (type != 2) throw InflateException("${parser.positionDescription}: No start tag found!")

                val name = parser.name

                System.out.println("**************************")
                System.out.println("Creating root view: $name")
                System.out.println("**************************")
                // A merge element has no view of its own, so its children are inflated directly
                // into root, and root must be non-null.
                if ("merge" == name) {
                    if (root == null) throw InflateException("<merge /> can be used only with a valid ViewGroup root and attachToRoot=true")
                    rInflateChildren(parser, root, context, attrs, false)
                    root
                } else {
                    val view: View = createViewFromTag(root, name, context, attrs)!!

                    var params: ViewGroup.LayoutParams? = null

                    if (root != null) {
                        System.out.println("Creating params from root: $root")
                        // Layout params come from root's attributes even though the view is added
                        // to root only after its children are built.
                        params = viewFactory.generateLayoutParams(root, attrs)
                    }

                    System.out.println("-----> start inflating children")
                    rInflateChildren(parser, view, view.context, attrs, true)
                    System.out.println("-----> done inflating children")

                    root?.addView(view, params)
                    // Without a root, the built view is handed back to the caller.
                    root ?: view
                }
            } catch (e: XmlPullParserException) {
                // Parse errors are rethrown with the parser's message. Other failures are prefixed
                // with the parser position.
                val ie: InflateException = InflateException(e.message, e)
                ie.stackTrace = EMPTY_STACK_TRACE
                throw ie
            } catch (e: Exception) {
                val ie: InflateException = InflateException("${parser.positionDescription}: ${e.message}", e)
                ie.stackTrace = EMPTY_STACK_TRACE
                throw ie
            } finally {
                constructorArgs[0] = lastContext
                constructorArgs[1] = null
            }
        }
    }


    /**
     * Reads the parser until the END_TAG that closes the current element or END_DOCUMENT. Each
     * child element becomes a view, and each child's subtree is handled by a recursive call. For
     * example, if parser.depth is 2 on entry, end tags at depth 3 belong to children and are
     * skipped, and the end tag back at depth 2 stops the loop. When finishInflate is true,
     * onFinishInflate is then invoked on parent by reflection.
     */
    fun rInflateChildren(
        parser: XmlPullParser,
        parent: View,
        context: Context,
        attrs: AttributeSet,
        finishInflate: Boolean
    ) {
        val depth = parser.depth

        do {
            val next = parser.next()
            val type = next
            // Events are processed while they are not an END_TAG at or above the starting depth
            // and not END_DOCUMENT. Anything other than a START_TAG (2) is ignored.
            if (((type != 3) || (parser.depth > depth)) && type != 1) {
                if (type != 2) continue

                val name = parser.name
                if ("requestFocus" == name) {
                    parent.requestFocus()

                    skipChildren(parser)
                    continue
                }

                // Sets a keyed tag on parent: the key comes from the id attribute and the value is
                // resolved from android:value.
                if ("tag" == name) {
                    val pContext = parent.context
                    val key = ViewUtils.getAttributeResourceId("id", pContext, attrs)

                    val value = attrs.getAttributeValue(ANDROID_NS, "value")
                    parent.setTag(key, ViewUtils.resolveValue(pContext, value))

                    skipChildren(parser)
                    continue
                }

                val viewFactory = viewFactory

                if ("include" == name) {
                    if (parser.depth == 0) {
                        throw InflateException("<include /> cannot be the root element")
                    }
                    if (parent !is ViewGroup) {
                        throw InflateException("<include /> can only be used inside of a ViewGroup")
                    }
                    val layout = attrs.getAttributeValue(null, "layout")
                    // If the attribute does not resolve to an id, the first character is dropped
                    // (such as a leading '@' or '?') and the rest is looked up by name.
                    var layoutId = ViewUtils.getResourceId(context, layout)

                    if (layoutId == 0) {
                        if (layout.length > 0) {
                            layoutId = context.resources.getIdentifier(layout.substring(1), null, null)
                        } else {
                            throw InflateException("You must specify a layout in the include tag: <include layout=\"@layout/layoutID\" />")
                        }
                    }

                    if (tempValue == null) tempValue = TypedValue()

                    // If the id names a theme attribute, the theme resolves it to the layout
                    // resource it points to.
                    if (layoutId != 0) {
                        val tmpValue = tempValue!!
                        val isValidLayoutRes = context.theme!!.resolveAttribute(layoutId, tmpValue, true)
                        if (isValidLayoutRes) layoutId = tmpValue.resourceId
                    }

                    if (layoutId == 0) throw InflateException("You must specify a valid layout reference. The layout ID $layout is not valid.")

                    val v = parent
                    val preCount = v.childCount

                    // The included layout is attached to parent, so the last child is the one just
                    // added.
                    LayoutInflater.from(context).inflate(layoutId, v)
                    val view = v.getChildAt(v.childCount - 1)
                    // Overrides apply only when at most one child was added. For example, a child
                    // count going from 3 to 4 applies id, visibility and params, while 3 to 5, as
                    // from a merge layout, skips them.
                    val childAdded = v.childCount - preCount > 1

                    if (!childAdded) {
                        val id = ViewUtils.getAttributeResourceId("id", context, attrs)
                        if (id > 0) view.id = id

                        val visibility = attrs.getAttributeValue(ANDROID_NS, "visibility")
                        if (visibility != null) {
                            view.setVisibility(ViewUtils.parseVisibility(visibility))
                        }

                        // If params cannot be built from the include attributes, the included view
                        // keeps the params it was given when it was attached.
                        try {
                            view.layoutParams = viewFactory.generateLayoutParams(parent as ViewGroup, attrs)
                        } catch (ignore: RuntimeException) {
                        }
                    }

                    skipChildren(parser)

                    continue
                }

                if ("merge" == name) {
                    throw InflateException("<merge /> must be the root element")
                }

                // An ordinary element must sit inside a ViewGroup because of this cast. Its
                // children are inflated before it is added to parent.
                val view = createViewFromTag(parent, name, context, attrs)!!
                val v = parent as ViewGroup
                val params = viewFactory.generateLayoutParams(v, attrs)

                rInflateChildren(parser, view, view.context, attrs, true)
                v.addView(view, params)
            } else {
                // onFinishInflate is protected on View, so it is invoked by reflection. A failure
                // is logged and inflation carries on.
                if (finishInflate) {
                    var msg = "NoSuchMethodException in onFinishInflate"
                    var ex: ReflectiveOperationException? = null

                    try {
                        val method = View::class.java.getDeclaredMethod("onFinishInflate")
                        method.isAccessible = true
                        method.invoke(parent)
                        return
                    } catch (e: IllegalAccessException) {
                        msg = "IllegalAccessException in onFinishInflate"
                        ex = e
                    } catch (e: InvocationTargetException) {
                        msg = "InvocationTargetException in onFinishInflate"
                        ex = e
                    } catch (e: NoSuchMethodException) {
                        ex = e
                    }
                    Log.e("c", msg, ex)
                }

                break
            }
        } while (true)

    }

    /**
     * constructorCache is shared by every instance and keyed by bare class name.
     */
    companion object {
        val constructorCache = HashMap<String, Constructor<out View>>()
        val CONTEXT_CONSTRUCTOR_SIGNATURE: Array<Class<Any>> = arrayOf(Context::class.java as Class<Any>)
        val EMPTY_STACK_TRACE = emptyArray<StackTraceElement>()

        /**
         * The loader that loaded ViewInflater; a cached constructor whose loader matches it is
         * reused without further checks.
         */
        val classLoader = ViewInflater::class.java.classLoader

        const val ANDROID_NS = "http://schemas.android.com/apk/res/android"

        /** Skips the current element together with all of its children. */
        @JvmStatic
        fun skipChildren(parser: XmlPullParser) {
            var depth: Int
            val outerDepth = parser.depth

            do {
                val next = parser.next()
                // Stops at the END_TAG that returns to the starting depth or shallower, or at
                // END_DOCUMENT. For example, from depth 3, nested end tags at depth 4 are skipped
                // and the end tag at depth 3 stops the loop.
                if ((next == 3) && (parser.depth <= outerDepth)) break
                depth = next
            } while (depth != 1)

        }
    }
}
