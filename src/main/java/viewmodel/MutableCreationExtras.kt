package viewmodel

import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Modifiable [CreationExtras].
 *
 * Can be used to additionally collect or modify extras.
 */
@Suppress("MissingJvmstatic")
class MutableCreationExtras
/**
 * Creates [CreationExtras] with the [initialExtras] that you can add to or modify.
 */
constructor(
    initialExtras: CreationExtras = CreationExtras.Empty,
) : CreationExtras() {
    // Starts with all entries of initialExtras before anything is added or changed.
    init {
        a.putAll(initialExtras.a)
    }
}
