package app.pagecontainer

/** The SDK's screen listeners, shared by the page trackers. */
class ScreenListeners
