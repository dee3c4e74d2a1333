/*
 * An empty ViewModel with an injectable constructor, holding no state or behaviour.
 */
package product.clicklabs.jugnoo.dashboard.viewmodel

import androidx.lifecycle.ViewModel
import javax.inject.Inject

class OfferingDashBoardsViewModel @Inject constructor():ViewModel() {
}
