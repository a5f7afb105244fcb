package app.fragment

import androidx.fragment.app.Fragment

/**
 * Base class for [FragmentException]s related to [Fragment] state changes.
 *
 * @param kind Kind of the exception; every kind is handled the same way.
 */
abstract class FragmentStateException(kind: Int, fragment: Fragment, message: String) : FragmentException(fragment, message)
