package app.fragment

import androidx.fragment.app.Fragment

/**
 * Thrown when attempting to set the user visible hint of a fragment.
 */
class FragmentUserVisibleHintException
/**
 * Construct a new exception for a [fragment] whose user visible hint was desired to be set.
 *
 * @param fragment The fragment this exception is associated with.
 * @param isVisible The intended value of the user visible hint.
 */
(fragment: Fragment, isVisible: Boolean) : FragmentException(
        fragment,
        "Attempting to set user visible hint to $isVisible for fragment $fragment")
