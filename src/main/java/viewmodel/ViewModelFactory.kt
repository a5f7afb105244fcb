/*
 * Builds view models from a fixed list of initializers, matched on their exact class.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(
    vararg val initializers: ViewModelInitializer<*>,
) : ViewModelProvider.Factory {


    override fun <T : ViewModel> createWithExtras(modelClass: Class<T>, extras: CreationExtras): T {
        @Suppress("UNCHECKED_CAST")
        var viewModel: T? = null
        // Every matching initializer runs and each one overwrites viewModel, so with two entries
        // for one class the later one in the vararg wins. If nothing matches, an
        // IllegalArgumentException is thrown.
        initializers.filter {
            it.clazz == modelClass
        }.forEach {
            viewModel = it.initializer(extras) as? T
        }
        if (viewModel == null) throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        return viewModel!!
    }


    /**
     * Only the path that takes extras is supported.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        throw UnsupportedOperationException(
            "Factory.create(String) is unsupported.  This Factory requires " +
                    "`CreationExtras` to be passed into `create` method."
        )
    }
}
