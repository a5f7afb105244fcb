package app.database

import android.os.Bundle

/**
 * One analytics event as AnalyticsLogger sends it: its name and its parameters.
 */
class AnalyticsEvent(val name: String, val bundle: Bundle)
