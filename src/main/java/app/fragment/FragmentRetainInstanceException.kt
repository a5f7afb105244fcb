package app.fragment

import androidx.fragment.app.Fragment

/**
 * Thrown when attempting to get or set the retain instance state of a fragment.
 */
class FragmentRetainInstanceException
/**
 * @param fragment The fragment this exception is associated with.
 * @param mode `1` if the retain instance was being set, any other value if it was being queried.
 */
(fragment: Fragment, mode: Int) : FragmentStateException(
        0,
        fragment,
        if (mode != 1)
            "Attempting to get retain instance for fragment $fragment"
        else
            "Attempting to set retain instance for fragment $fragment")
