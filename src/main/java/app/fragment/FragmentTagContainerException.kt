package app.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Carries the container a fragment was being added to, or the ID it previously had when reused.
 */
class FragmentTagContainerException : FragmentException {

    /**
     * The `container` in which the [fragment] was
     * going to be added, or `null` for a reused fragment.
     */
    var container: ViewGroup? = null

    constructor(fragment: Fragment, previousFragmentId: String) : super(
        fragment,
        "Attempting to reuse fragment $fragment with previous ID $previousFragmentId"
    )

    constructor(fragment: Fragment, container: ViewGroup) : super(
        fragment,
        "Attempting to use <fragment> tag to add fragment $fragment to container $container"
    ) {
        this.container = container
    }
}
