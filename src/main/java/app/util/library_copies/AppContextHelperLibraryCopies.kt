// Pasted library internals moved aside from AppContextHelper: out of the build (see README).
package app.util

import app.inapp.onboarding.DispatchRunnable
import settings2.FocusController
import settings2.NamedThreadFactory
import loader.ContextFetcher
import loader.LoaderFactory
import loader.LoaderParams
import U3.q_2
import com.google.android.gms.common.util.PlatformVersion as c_2
import errors.FetchException
import androidx.emoji2.text.EmojiCompat.MetadataRepoLoaderCallback as e_2
import j9.g_2
import supplier.ValueSupplier
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Binder
import android.os.Process
import android.util.AttributeSet
import org.xmlpull.v1.XmlPullParser
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Wraps a Context and answers several interfaces from it: a background initializer, package
 * manager lookups, vector drawable inflation, an instant app check for the binder caller, a
 * connectivity service supplier and a fetcher factory. The methods share only context and keep no
 * other state.
 */
class AppContextHelperLibraryCopies : LoaderFactory, FocusController,
    ValueSupplier {
    @JvmField
    val context: Context

    constructor(context: Context, marker: Char) {
        this.context = context
    }

    override fun initialize(e: e_2) {
        // The pool holds at most one thread, keeps none at rest and lets it end after 15 idle
        // seconds, so the work runs off the calling thread without holding a thread afterwards.
        var threadPriority =
            ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, LinkedBlockingDeque(), NamedThreadFactory("EmojiCompatInitializer"))
        threadPriority.allowCoreThreadTimeOut(true)
        threadPriority.execute(DispatchRunnable(this, e, threadPriority, 10))
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo2(i:Int, s:String): ApplicationInfo = context.getPackageManager().getApplicationInfo(s, i)

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(i:Int, s:String): PackageInfo = context.getPackageManager().getPackageInfo(s, i)

    @Throws(FetchException::class)
    fun createVectorDrawable(
        name: String,
        parser: XmlPullParser,
        attrs: AttributeSet,
        integer: Int?,
    ): g_2 {
        var rootName = name
        // A drawable tag names its real root in the class attribute, so a drawable with class
        // vector is handled as vector. Any other root, or a missing class, throws FetchException.
        if (rootName.equals("drawable")) {
            rootName = attrs.getAttributeValue(null, "class")
            if (rootName == null) {
                throw FetchException(
                    "<drawable> tag must specify class attribute",
                    null,
                )
            }
        }
        if (rootName.equals("vector")) {
            return g_2(this.context, parser, integer)
        }
        throw FetchException(
            "Not supported rootName: $rootName",
            null,
        )
    }
    
    fun isCallerInstantApp(): Boolean {
        // A caller from another uid is checked by its package name, and only from Android O on;
        // before O, or when the uid has no name, the answer is false. Calls from this process go
        // to AppUtils.isInstantApp2.
        return if (Binder.getCallingUid() != Process.myUid()) {
            if (c_2.isAtLeastO()) {
                val str =
                    context.getPackageManager().getNameForUid(Binder.getCallingUid())
                if (str != null) {
                    return context.getPackageManager().isInstantApp(str)
                }
            }
            return false
        } else {
            AppUtils.isInstantApp2(context)
        }
    }

    override fun get(): Any =
        this.context.getSystemService("connectivity") as ConnectivityManager

    /**
     * params is not read; each call builds a new ContextFetcher on the same context.
     */
    override fun createFetcher(params: LoaderParams) : q_2 =
        ContextFetcher(context, 1)

}
