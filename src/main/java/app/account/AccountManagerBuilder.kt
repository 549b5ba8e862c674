/*
 * Builds the account manager lazily from settings that callers must fill in first. Every lateinit
 * property must be set before the first getAccountManager call, or reading it throws.
 */
package app.account

import android.app.Application
import app.auth.AccountManager
import com.ralvalor.sdk.accountkit.AccountKitManager
import com.ralvalor.sdk.accountkit.AccountStorage
import java.util.Locale
import java.util.concurrent.Executor

/**
 * Settings of the account SDK. [getAccountManager] builds the account manager from them on its
 * first call and returns that same manager afterwards.
 */
class AccountManagerBuilder {

    lateinit var application: Application
    lateinit var appId: String
    lateinit var installationId: String

    /** "hms" on Huawei Mobile Services devices, "android" otherwise. */
    lateinit var platform: String
    var isDebug = false
    lateinit var executor: Executor

    private var accountManager: AccountManager? = null

    /**
     * Synchronized so concurrent first calls build only one manager. Settings changed after the
     * first call are ignored, because the cached manager is returned.
     */
    @Synchronized
    fun getAccountManager(): AccountManager {
        accountManager?.let { return it }
        // A package without a version name is passed on as an empty string.
        val versionName = application.packageManager.getPackageInfo(application.packageName, 0).versionName ?: ""
        val client = AccountKitManager(
            AccountStorage(application),
            appId,
            versionName,
            installationId,
            Locale.getDefault().language,
            platform,
            isDebug,
            null
        )
        return AccountManager(client, executor).also { accountManager = it }
    }
}
