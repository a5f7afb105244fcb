package app.fragment

import androidx.fragment.app.Fragment

/**
 * Thrown when attempting to retrieve the target request code of a fragment.
 */
class FragmentTargetRequestCodeException
/**
 * Construct a new exception for a [fragment] that requested its target request code.
 *
 * @param fragment The fragment this exception is associated with.
 */
(fragment: Fragment) : FragmentStateException(
        1,
        fragment,
        "Attempting to get target request code from fragment $fragment")
