/*
 * Groups app events into Session objects, one per AppIdKey, in a single map, and every public
 * method is synchronized on the store. addEvents copies incoming events into the session for each
 * key, creating sessions on demand through getOrCreateSession. getEventCount sums session sizes
 * while holding each session's own lock. ExceptionGuard wraps the reads of foreign objects: one it
 * already marks as crashing is skipped, and a throw is reported to it.
 */
package app.inflate

import app.crashguard.ExceptionGuard
import app.config.AppConfig
import app.events.AppEvent
import app.events.AppIdKey
import app.events.Session
import app.events.SessionEvents
import app.tasks.TaskRegistry
import app.identity.ByteSource

internal class AppEventStore {
    var sessions: HashMap<AppIdKey, Session>? = null

    /**
     * Both branches create an empty HashMap, so kind does not change the result.
     */
    constructor(kind: Int) {
        when (kind) {
            2 -> this.sessions = HashMap()
            else -> this.sessions = HashMap()
        }
    }

    constructor()

    @Synchronized
    fun addEvents(sessionEvents: SessionEvents) {
        // The entries set is read through ExceptionGuard. An object marked as crashing, or one
        // whose read throws, leaves set null.
        var set: Set<Map.Entry<AppIdKey, List<AppEvent>>>?
        if (ExceptionGuard.isObjectCrashing(sessionEvents)) {
            set = null
        } else {
            try {
                set = sessionEvents.events.entries
            } catch (th: Throwable) {
                ExceptionGuard.handleException(sessionEvents, th)
                set = null
            }


        }
        for (entry in set!!) {
            val session = getOrCreateSession(entry.key)
            // When no session can be created for a key, that key's events are dropped.
            if (session != null) {
                for (event in entry.value) {
                    session.addEvent(event)
                }
            }
        }
    }

    @Synchronized
    fun getSession(accessTokenAppIdPair: AppIdKey): Session? {
        return this.sessions!![accessTokenAppIdPair] as Session?
    }

    @Synchronized
    fun getEventCount(): Int {
        var i = 0
        val it = this.sessions!!.values.iterator()
        while (true) {
            val size: Int
            if (it.hasNext()) {
                val session = it.next() as Session

                // Each session's own lock is held while its size is read. A crashing or throwing
                // session counts as 0, so, for example, sessions of sizes 2 and 3 plus one failing
                // session give 5.
                synchronized(session) {
                    var count: Int
                    if (ExceptionGuard.isObjectCrashing(session)) {
                        count = 0
                    } else {
                        try {
                            count = session.events.size
                        } catch (th: Throwable) {
                            ExceptionGuard.handleException(session, th)
                            count = 0
                        }
                    }
                    size = count
                }
                i += size
            } else {
                return i
            }
        }
    }

    @Synchronized
    fun getOrCreateSession(key: AppIdKey): Session? {
        // A new Session is made only when TaskRegistry returns storage for the application
        // context. Without it the method returns null and stores nothing.
        var value = this.sessions!![key]
        if (value == null) {
            val appContext = AppConfig.getApplicationContext()
            val storage = TaskRegistry.get(appContext)
            if (storage != null) {
                value = Session(storage, ByteSource.getSessionId(appContext))
            }
        }
        if (value == null) {
            return null
        }
        this.sessions!![key] = value
        return value
    }


    @Synchronized
    fun getKeys(): Set<AppIdKey> {
        // Returns the map's live key view rather than a copy, so later changes to sessions show
        // through it.
        return this.sessions!!.keys
    }
}
