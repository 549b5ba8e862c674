package app.navigation

enum class ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
    BOTH
}
