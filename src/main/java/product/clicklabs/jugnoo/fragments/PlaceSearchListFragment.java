package product.clicklabs.jugnoo.fragments;

import androidx.fragment.app.Fragment;

/**
 * The place search list. Only what the place search handlers name is written here: the field a
 * search fills.
 */
public class PlaceSearchListFragment extends Fragment {

	/**
	 * The field a search fills: the pickup or the drop.
	 */
	public enum PlaceSearchMode {
		PICKUP(0),
		DROP(1);

		private final int ordinal;

		PlaceSearchMode(int ordinal) {
			this.ordinal = ordinal;
		}

		public int getOrdinal() {
			return ordinal;
		}
	}
}
