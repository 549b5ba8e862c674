package app.sessionskit

import app.config4.BaseConfig

/** Settings of the sessions kit: the app it reports the sessions of. */
class SessionsKitConfig(val baseConfig: BaseConfig)
