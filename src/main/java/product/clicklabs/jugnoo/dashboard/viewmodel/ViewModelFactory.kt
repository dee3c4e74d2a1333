/*
 * Builds ViewModels from an injected map of classes to providers, so screens get instances without
 * calling constructors themselves. An exact class match is tried first, then any map key the
 * requested type is assignable from. An unmatched class throws IllegalArgumentException, and
 * anything a provider throws is rethrown wrapped in RuntimeException.
 */
package product.clicklabs.jugnoo.dashboard.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject constructor(private val viewModelProviders: @JvmSuppressWildcards Map<Class<out ViewModel>, Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var viewModelProvider = viewModelProviders[modelClass]
        if (viewModelProvider == null) {
            // On a miss, the first key in the map's iteration order that
            // modelClass.isAssignableFrom accepts wins, so with several matches the map order
            // decides.
            for ((key, value) in viewModelProviders) {
                if (modelClass.isAssignableFrom(key)) {
                    viewModelProvider = value
                    break
                }
            }
        }
        if (viewModelProvider == null) {
            throw IllegalArgumentException("unknown model class " + modelClass)
        }
        try {
            // The cast is unchecked, so a provider that yields the wrong type does not fail here.
            return viewModelProvider.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
