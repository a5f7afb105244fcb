package app.fragment

import androidx.fragment.app.Fragment

/**
 * Base class for many fragment manager exceptions that require a reference to the [fragment].
 */
abstract class FragmentException(val fragment: Fragment, message: String) : RuntimeException(message)
