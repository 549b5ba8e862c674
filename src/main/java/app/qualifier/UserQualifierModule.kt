package app.qualifier

/** The user qualifier module, registered with the app's core component [app.debug.ModuleRegistry]. */
class UserQualifierModule
