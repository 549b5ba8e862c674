package app.config

/** Built by AppDependencyFactory kind 7. */
class ConfigProvider(val builder: ConfigBuilder)
