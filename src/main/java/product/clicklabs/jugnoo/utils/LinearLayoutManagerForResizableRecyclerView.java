package product.clicklabs.jugnoo.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager for a list whose size follows its items (wrap_content). It runs no
 * predictive item animations, which would be laid out at the list's old size.
 */
public class LinearLayoutManagerForResizableRecyclerView extends LinearLayoutManager {

	public LinearLayoutManagerForResizableRecyclerView(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	@Override
	public boolean supportsPredictiveItemAnimations() {
		return false;
	}
}
