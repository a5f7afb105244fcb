package app.foreground

/** Whether the app is on screen; ForegroundObserver keeps it up to date. */
class ForegroundTracker {
    var isForeground = false
}
