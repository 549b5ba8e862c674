package parsing

/** The dynamic configuration parser, named here by DrawableLoader. */
internal typealias DynamicConfigurationParser = app.navigation2.NavigationPackLoader
