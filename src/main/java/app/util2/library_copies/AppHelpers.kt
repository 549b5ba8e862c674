/*
 * Gives static access to objects held on the shared instance w9.c_2.V. Each getter reads that
 * instance again on every call, so no result is cached here. Every getter except getLocalStore
 * reads a property's value and casts it to the declared return type, so a mismatched type fails
 * with ClassCastException at the call.
 */
package app.util2


abstract class AppHelpers {

    companion object {

        /**
         * All store getters throw if w9.c_2.V has not been set.
         */
        fun getPreferencesStore(): T8.b_2 { return w9.c_2.V!!.v.value as T8.b_2 }

        fun getSyncManager(): a9.c_2 {
            return w9.c_2.V!!.w.value as a9.c_2
        }

        fun getRepositoryC(): F8.a_2 {
            return w9.c_2.V!!.n.value as F8.a_2
        }

        fun getNetworkStore(): x9.a_2 {
            return w9.c_2.V!!.G.value as x9.a_2
        }

        /**
         * Unlike the other getters, this returns field l directly, with no value read and no cast.
         */
        fun getLocalStore(): U9.a_2 {
            return w9.c_2.V!!.l
        }

        fun getCacheStore(): k9.a_2 {
            return w9.c_2.V!!.z.value as k9.a_2
        }

        fun getAccountStore(): y9.a_2 {
            return w9.c_2.V!!.I.value as y9.a_2
        }

        fun getUploadStore(): O9.b_2 {
            return w9.c_2.V!!.P.value as O9.b_2
        }

        fun getDownloadStore(): R9.a_2 {
            return w9.c_2.V!!.R.value as R9.a_2
        }

        fun getDeviceStore(): q9.b_2 {
            return w9.c_2.V!!.D.value as q9.b_2
        }

        fun getSearchStore(): T9.a_2 {
            return w9.c_2.V!!.S.value as T9.a_2
        }

        fun getSessionStore(): z9.a_2 {
            return w9.c_2.V!!.J.value as z9.a_2
        }

        fun getTokenStore(): J9.a_2 {
            return w9.c_2.V!!.N.value as J9.a_2
        }

        fun getSettingsStore(): W9.a_2 {
            return w9.c_2.V!!.T.value as W9.a_2
        }

        @Volatile
        var primaryInstance:  I5.b_2? = null

        @Volatile
        var secondaryInstance:  I5.b_2? = null
    }
}
