package product.clicklabs.jugnoo.placesearchmultipledestination.vm

import androidx.lifecycle.ViewModel

/**
 * The multi-stop screen's view model. It holds nothing yet: the stops live in the fragment and in
 * Data.autoData.
 */
class PlacesViewModel : ViewModel()
