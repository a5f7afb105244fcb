package app.fragment

import androidx.fragment.app.Fragment

/**
 * Thrown when attempting to set the target fragment of a fragment.
 */
class FragmentTargetSetException
/**
 * Construct a new exception for a [fragment] that was desired to have another
 * [Fragment] instance be set as its target.
 *
 * @param fragment The fragment this exception is associated with.
 * @param targetFragment The fragment which was desired be set as @{param fragment}'s target.
 * @param requestCode The request code which was destined for @{param fragment}
 */
(fragment: Fragment, targetFragment: Fragment, requestCode: Int) : FragmentStateException(
        1,
        fragment,
        "Attempting to set target fragment $targetFragment with request code $requestCode for fragment $fragment")
