package timeformat

import java.util.Locale

/**
 * Whole seconds as the player shows them, mm:ss.
 */
class TimeFormatter {
    fun formatTime(seconds: Int): String = String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60)
}
