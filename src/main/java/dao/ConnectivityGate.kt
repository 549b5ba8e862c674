/*
 * isOpen refreshes offline from the network checker on each call. postEvent forwards to an
 * uploader that is built on first use, and it does not itself check offline, so the gating happens
 * only where callers consult isOpen.
 */
package dao

import app.analytics3.EventSender
import app.analytics3.EventUploader
import app.session.SessionController
import connectivity.NetworkChecker
import eventkitconfig.EventKitConfig

/**
 * Kind 25: the event kit's way out. Events pass to the uploader built from the kit's config (the
 * first slot of [owner], a kind-24 SessionController) while the network is connected; [offline]
 * holds the result of the last check.
 */
class ConnectivityGate(
    val kind: Int,
    private val owner: Any?,
    private val networkChecker: NetworkChecker,
    @JvmField var offline: Boolean
) : EventSender {

    /**
     * The cast runs on first use, so a wrong owner type surfaces only at the first posted event.
     */
    private val uploader: EventUploader by lazy {
        EventUploader((owner as SessionController).first as EventKitConfig)
    }

    fun isOpen(): Boolean {
        // The check result is kept in offline, so a later read of offline sees the most recent
        // isOpen.
        offline = !networkChecker.isConnected()
        return !offline
    }

    override fun postEvent(id: String, content: String) {
        uploader.postEvent(id, content)
    }
}
