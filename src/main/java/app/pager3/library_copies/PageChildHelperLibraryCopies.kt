// Pasted library internals moved aside from PageChildHelper: out of the build (see README).
package app.pager3

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sollevik.graph.AppInstance
import d4.n_2
import d4.o_2
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.ArrayDeque
import java.util.ArrayList
import va.b0_2
import va.d0_2
import va.h_2
import va.m0_2
import va.o0_2
import va.r
import xa.F
import xa.c1_2
import xa.d2_2
import xa.j0_2
import xa.s_2
import xa.t_2
import xa.u_2
import xa.w_2
import ya.q_2
import xa.a1_2
import xa.x_2

/**
 * One class with several roles, picked by kind, that reuses owner, delegate and items with a
 * different meaning for each. For kind 8, owner holds a RecyclerView in its b field, delegate is
 * an N7.b_2, and items is the list of hidden child views. Kind 2 collects InputStreams in an
 * ArrayDeque. Kinds 1 and 3 keep a call or listener in items and post work to owner or to the
 * call's executor. Each method casts the fields for the role it serves.
 */
class PageChildHelperLibraryCopies : F, a1_2, x_2 {
    @JvmField
    val kind: Int
    @JvmField
    var owner: Any?
    @JvmField
    var delegate: Any?
    @JvmField
    var items: Any?

    constructor(owner: Any?, delegate: Any?, items: Any?, kind: Int) {
        this.kind = kind
        this.owner = owner
        this.delegate = delegate
        this.items = items
    }

    /**
     * Only kind 7 does extra work here. It keeps the application context, its connectivity
     * service, and a lazy value. Every other kind starts with all three fields null.
     */
    constructor(kind: Int) : this(null, null, null, kind) {
        when (kind) {
            7 -> {
                val context: Context = AppInstance.instance!!.appModule.context
                owner = context
                val systemService = context.getSystemService("connectivity")
                delegate = systemService as ConnectivityManager
                items = lazy(Fb.f_2(this, 11))
            }
        }
    }

    /**
     * Kind 3: the observer goes in owner and the call in items. Methods i, k, m and dispatchCall
     * read the call from items.
     */
    constructor(call: u_2, observer: va.d_2) : this(observer, null, call, 3) {
    }

    /**
     * Kind 1: owner wraps upstream, and delegate is a PageChildHelper built from that wrapper and
     * downstream. The same listener is also set as d.a, so d refers to it.
     */
    constructor(upstream: j0_2, downstream: j0_2, d: c1_2) : this(
        I.g_2(upstream),
        null,
        d,
        1
    ) {
        val listener = PageChildHelper(owner as I.g_2, downstream)
        delegate = listener
        d.a = listener
    }

    /**
     * Kind 6: owner and delegate are lists sized to the input. Together they hold each entry's
     * b.q() and c.q() at the same index. Every entry must be a C1.f_2.
     */
    constructor(list: List<*>) : this(
        ArrayList<Any?>(list.size),
        ArrayList<Any?>(list.size),
        list,
        6
    ) {
        for (index in 0 until list.size) {
            (owner as ArrayList<Any?>).add(
                (
                        list.get(index) as C1.f_2
                ).b.q()
            )
            (delegate as ArrayList<Any?>).add(
                (
                        list.get(index) as C1.f_2
                ).c.q()
            )
        }
    }

    /**
     * Kind 8: the hidden-view list starts empty, and delegate is a new N7.b_2.
     */
    constructor(dispatch: app.dispatch.F) : this(
        dispatch,
        N7.b_2(6),
        ArrayList<View?>(),
        8
    ) {
    }

    /**
     * Kind 2: owner keeps the executor, delegate the call, and items the queue that b() fills.
     */
    constructor(call: I.g_2, executor: j0_2) : this(
        executor,
        call,
        ArrayDeque<InputStream?>(),
        2
    ) {
    }

    /**
     * a(), v() and close() each post an o_2(7, this, xa.d_2(this, n)) to owner. They differ only
     * in n: 0, 1 and 2.
     */
    override fun a() {
        (owner as I.g_2).b(
            o_2(
                7,
                this,
                xa.d_2(this, 0)
            )
        )
    }

    override fun b(producer: d2_2) {
        when (kind) {
            // Kind 2 drains the producer until next() returns null. Every stream is queued in
            // items in the order produced.
            2 -> while (true) {
                val inputStream = producer.next()
                if (inputStream == null) return
                (items as ArrayDeque<InputStream?>).add(inputStream)
            }

            else -> {
                // For every other kind, the producer is handed to the call's executor in an s_2.
                val call = items as u_2
                Fa.b_2.c()
                Fa.b_2.a()
                Fa.b_2.b()
                call.c.execute(
                    s_2(
                        this,
                        producer
                    )
                )
            }
        }
    }

    /**
     * The F flag on items is set before the close task is posted.
     */
    override fun close() {
        (items as c1_2).F = true
        (owner as I.g_2).b(
            o_2(
                7,
                this,
                xa.d_2(this, 2)
            )
        )
    }

    override fun d(win: Int) {
        (items as c1_2).b = win
    }

    /**
     * e, f and j post their work to owner, which must be both an xa.a_2 and a ya.j.
     */
    override fun e(ready: Boolean) {
        ((owner as xa.a_2) as ya.j).o(n_2(this, ready, 3))
    }

    override fun f(count: Int) {
        ((owner as xa.a_2) as ya.j).o(E6.b_2(this, count, 7))
    }

    override fun h(mech: h_2) {
        (items as c1_2).h(mech)
    }

    override fun i(mess: b0_2) {
        val call = items as u_2
        Fa.b_2.c()
        Fa.b_2.a()
        Fa.b_2.b()
        call.c.execute(
            s_2(
                this,
                mess
            )
        )
    }

    override fun j(t: Throwable) {
        ((owner as xa.a_2) as ya.j).o(xa.e_2(1, this, t))
    }

    override fun k() {
        val u = items as u_2
        // Work is queued only when the call's method type is neither UNARY nor SERVER_STREAMING.
        // For those two types this method does nothing.
        if (u.a.g != d0_2.UNARY) {
            if (u.a.g != d0_2.SERVER_STREAMING) {
                Fa.b_2.c()
                Fa.b_2.a()
                Fa.b_2.b()
                u.c.execute(
                    t_2(
                        this
                    )
                )
            }
        }
    }

    /**
     * The listener is posted to owner inside an xa.f_2, together with an xa.e_2 for kind 0 and an
     * E1.a_2 built from the same listener.
     */
    override fun l(listener: q_2) {
        (owner as I.g_2).b(
            xa.f_2(
                this,
                xa.e_2(0, this, listener),
                E1.a_2(listener, 1)
            )
        )
    }

    /**
     * h is not used. durations is passed on as the second argument of dispatchCall.
     */
    override fun m(s: o0_2, h: w_2, durations: b0_2) {
        Fa.b_2.c()
        Fa.b_2.a()
        dispatchCall(s, durations)
    }

    /**
     * A negative index appends the view after all current children. Otherwise the index skips
     * hidden views and is mapped through findChildPosition. delegate is told of the slot and the
     * hidden flag before the view is added.
     */
    fun attachView(view: View, viewHolder: Boolean, index: Int) {
        val delegatingCallbacks = owner as app.dispatch.F
        val visibleIndex =
            if (index < 0) (delegatingCallbacks.b as RecyclerView).childCount else findChildPosition(
                index
            )
        (delegate as N7.b_2).e(visibleIndex, viewHolder)
        if (viewHolder) {
            addHiddenView(view)
        }
        val rv = delegatingCallbacks.b as RecyclerView

        rv.addView(view, visibleIndex)
        val viewHolder = RecyclerView.J(view)
        val adapter = rv.y
        // The adapter is notified only when the RecyclerView has an adapter and the view has a
        // holder.
        if (adapter != null && viewHolder != null) {
            adapter.j(viewHolder)
        }
        val pageTransformerAdapter = rv.O
        // When any entries are registered, a page whose width or height is not MATCH_PARENT (-1)
        // makes this throw. This happens after the view has already been added.
        if (pageTransformerAdapter != null) {
            var i = pageTransformerAdapter.size - 1
            while (i >= 0) {
                // every registered entry must be a ViewPager2 page listener
                rv.O[i] as N0.h_2
                val layoutParams = view.layoutParams as z0.S_2
                if (layoutParams.width != -1 || layoutParams.height != -1) {
                    throw IllegalStateException("Pages must fill the whole ViewPager2 (use match_parent)")
                }
                i--
            }
        }
    }

    override fun toString(): String {
        return when (kind) {
            // Kind 8 shows delegate's text and the number of hidden views. Every other kind uses
            // the default text.
            8 -> {
                (delegate as N7.b_2).toString() + ", hidden list:" + (items as ArrayList<View?>).size
            }

            else -> super.toString()
        }
    }

    fun attachViewWithParams(
        view: View,
        index: Int,
        layoutParams: ViewGroup.LayoutParams,
        viewHolder: Boolean
    ) {
        val delegatingCallbacks: app.dispatch.F = owner as app.dispatch.F
        // The index is resolved the same way as in attachView.
        var visibleIndex =
            if (index < 0) (delegatingCallbacks.b as RecyclerView).childCount else findChildPosition(
                index
            )
        (delegate as N7.b_2).e(visibleIndex, viewHolder)
        if (viewHolder) {
            addHiddenView(view)
        }
        val viewHolder = RecyclerView.J(view)
        val rv = delegatingCallbacks.b as RecyclerView
        if (viewHolder != null) {
            // Reattaching requires a holder for which l() or q() is true. Otherwise the view is
            // taken as still attached, and this throws before anything is added.
            if (!viewHolder.l() && !viewHolder.q()) {
                throw IllegalArgumentException("Called attach on a child which is not detached: $viewHolder${rv.z()}")
            }
            // Bit 256 is cleared from the holder's flags before the view is attached at the
            // resolved index.
            viewHolder.j = viewHolder.j and 256.inv()
        }
        RecyclerView.a(
            rv,
            view,
            visibleIndex,
            layoutParams
        )
    }

    fun dispatchCall(s: o0_2, h: b0_2) {
        var s = s
        var h = h
        val call = items as u_2
        val deadline: r? = call.i.a
        // The status is replaced only when it is CANCELLED and a deadline exists for which b() is
        // true. The replacement carries a c4.c_2 description and a fresh b0_2.
        if (s.a == m0_2.CANCELLED && deadline != null && deadline!!.b()) {
            val callTracer = c4.c_2(3)
            call.j.g(callTracer)
            s = o0_2.h.a("ClientCall was cancelled at or after deadline. $callTracer")
            h = b0_2()
        }
        Fa.b_2.b()
        // The status and the b0_2 value are delivered on the call's executor, not on the calling
        // thread.
        call.c.execute(xa.r(this, s, h))
    }

    fun detachViewAt(index: Int) {
        // The index skips hidden views. delegate is updated for the slot before the child is
        // detached.
        val visibleIndex = findChildPosition(index)
        (delegate as N7.b_2).g(visibleIndex)
        val recycler = (owner as app.dispatch.F).b as RecyclerView
        val childAt: View? = recycler.getChildAt(visibleIndex)
        if (childAt != null) {
            val viewHolder: z0.f0_2? = RecyclerView.J(childAt)
            if (viewHolder != null) {
                // Detaching a child whose holder is already detached throws. Otherwise flag 256 is
                // set on the holder before the RecyclerView detaches the child.
                if (viewHolder.l() && !viewHolder.q()) {
                    throw IllegalArgumentException("called detach on an already detached child $viewHolder${recycler.z()}")
                }
                viewHolder.a(256)
            }
        }
        RecyclerView.c(recycler, visibleIndex)
    }

    fun getViewAt(index: Int): View? {
        // If the index cannot be mapped, findChildPosition returns -1, and getChildAt gives null.
        return ((owner as app.dispatch.F).b as RecyclerView).getChildAt(findChildPosition(index))
    }

    fun getVisibleCount(): Int {
        // Example: 5 children with 2 of them hidden give 3.
        return ((owner as app.dispatch.F).b as RecyclerView).childCount - (items as ArrayList<View?>).size
    }

    /**
     * The method name comes from delegate, the parameter types from items, and an optional
     * required return type from owner. A null name, no match, or a return type not assignable to
     * owner's class gives null.
     */
    fun findMethod(cls: Class<*>?): Method? {
        val str = delegate as String?
        var targetMethod: Method? = null
        if (str != null) {
            val found = findPublicMethod(
                cls,
                str,
                items as Array<Class<*>>?
            )
            if (found != null) {
                val returnType = owner as Class<*>?
                if (returnType != null && !returnType.isAssignableFrom(found.getReturnType())) {
                    return null
                }
            }
            targetMethod = found
        }
        return targetMethod
    }

    fun addHiddenView(view: View) {
        (items as ArrayList<View?>).add(view)
        val delegatingCallbacks: app.dispatch.F = owner as app.dispatch.F
        val viewHolder: z0.f0_2? = RecyclerView.J(view)
        if (viewHolder != null) {
            // The holder's previous value is saved in p, so removeHiddenView can restore it. That
            // value is q when it is not -1, otherwise the view's importantForAccessibility.
            val layoutPosition = viewHolder.q
            val itemView = viewHolder.a
            if (layoutPosition != -1) {
                viewHolder.p = layoutPosition
            } else {
                val weakHashMap = K.S_2.a
                viewHolder.p = itemView.importantForAccessibility
            }
            val recycler = delegatingCallbacks.b as RecyclerView
            // When N() is true, the change is queued on the RecyclerView in G0 rather than applied
            // at once. Otherwise the view is set at once to
            // IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS (4).
            if (recycler.N()) {
                viewHolder.q = 4
                recycler.G0.add(viewHolder)
            } else {
                val weakHashMap = K.S_2.a
                itemView.setImportantForAccessibility(4)
            }
        }
    }

    fun getChildAt2(index: Int): View? {
        // Unlike getViewAt, no hidden-view mapping is done here.
        return ((owner as app.dispatch.F).b as RecyclerView).getChildAt(index)
    }

    fun getChildCount2(): Int {
        return ((owner as app.dispatch.F).b as RecyclerView).childCount
    }

    fun removeHiddenView(view: View) {
        // A view that is not in the hidden list is ignored. For a hidden view, the value saved by
        // addHiddenView is restored, by queue or at once as there, and then reset to 0.
        if ((items as ArrayList<View?>).remove(view)) {
            val delegatingCallbacks: app.dispatch.F = owner as app.dispatch.F
            val viewHolder: z0.f0_2? = RecyclerView.J(view)
            if (viewHolder != null) {
                val i = viewHolder.p
                val recycler = delegatingCallbacks.b as RecyclerView
                if (recycler.N()) {
                    viewHolder.q = i
                    recycler.G0.add(viewHolder)
                } else {
                    val weakHashMap = K.S_2.a
                    viewHolder.a.setImportantForAccessibility(i)
                }
                viewHolder.p = 0
            }
        }
    }

    // Maps a position that skips hidden views to the raw child index.
    fun findChildPosition(index: Int): Int {
        // Example: index 2 with delegate.b(2) = 1 gives offset 2 - (2 - 1) = 1, so position moves
        // to 3. If b(3) = 1, the offset becomes 0. Positions for which d() is true are then
        // skipped. A negative index, or running past childCount, gives -1.
        if (index < 0) {
            return -1
        }
        val recycler = (owner as app.dispatch.F).b as RecyclerView
        val childCount = recycler.childCount
        var position = index
        while (position < childCount) {
            val offset = index - (position - (delegate as N7.b_2).b(position))
            if (offset == 0) {
                while ((delegate as N7.b_2).d(position)) {
                    position++
                }
                return position
            }
            position += offset
        }
        return -1
    }

    @Throws(InvocationTargetException::class)
    fun invokeMethodQuietly(`this`: Any, vararg argv: Any?) {
        try {
            // A method that cannot be found is skipped silently, and an IllegalAccessException is
            // ignored. An exception thrown by the method itself is rethrown unwrapped if it is a
            // RuntimeException, otherwise as an AssertionError with that exception as its cause.
            val method = findMethod(`this`.javaClass) ?: return
            try {
                method.invoke(`this`, *argv)
            } catch (e: IllegalAccessException) {
            }
        } catch (e: InvocationTargetException) {
            val target = e.targetException
            if (target is RuntimeException) {
                throw target
            }
            val assertionError = AssertionError("Unexpected exception")
            assertionError.initCause(target)
            throw assertionError
        }
    }

    /**
     * Works like invokeMethod, but an exception thrown by the called method is unwrapped the same
     * way as in invokeMethodQuietly.
     */
    fun invokeMethodOrThrow(`this`: Any, vararg argv: Any?): Any? {
        return try {
            invokeMethod(`this`, *argv)
        } catch (e: InvocationTargetException) {
            val target = e.targetException
            if (target is RuntimeException) {
                throw target
            }
            val assertionError = AssertionError("Unexpected exception")
            assertionError.initCause(target)
            throw assertionError
        }
    }

    @Throws(InvocationTargetException::class)
    fun invokeMethod(`this`: Any, vararg argv: Any?): Any? {
        // Unlike invokeMethodQuietly, a missing method or a refused access is an AssertionError
        // here.
        val url = this.findMethod(`this`.javaClass)
            ?: throw AssertionError("Method " + this.delegate as String? + " not supported for object " + `this`)
        return try {
            url.invoke(`this`, *argv)
        } catch (e: IllegalAccessException) {
            val assertionError = AssertionError(
                """
                    Unexpectedly could not call: $url
                """.trimIndent()
            )
            assertionError.initCause(e)
            throw assertionError
        }
    }

    fun isHiddenView(view: View): Boolean {
        // Membership uses the list's equals check on the views.
        return (items as ArrayList<View?>).contains(view)
    }

    /**
     * See a(); this posts the variant with 1.
     */
    override fun v() {
        (owner as I.g_2).b(
            o_2(
                7,
                this,
                xa.d_2(this, 1)
            )
        )
    }

    companion object {
        @JvmStatic
        fun findPublicMethod(cls: Class<*>?, str: String?, argtypes: Array<Class<*>>?): Method? {
            if (cls == null) {
                return null
            }
            var targetMethod: Method? = try {
                if (Modifier.isPublic(cls!!.getModifiers())) {
                    cls!!.getMethod(str, *(argtypes ?: emptyArray<Class<*>>()))
                } else {
                    return findPublicMethod(cls!!.getSuperclass(), str, argtypes)
                }
            } catch (unused: NoSuchMethodException) {
                return null
            }
            if (!Modifier.isPublic(targetMethod!!.getModifiers())) {
                return null
            }
            return targetMethod
        }
    }
}
