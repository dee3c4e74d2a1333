// Stand-in for discrete-scrollview's item transformer (see DiscreteScrollView): changes an item by
// its distance from the centre, in item widths (0 at the centre, negative to the left).
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
	void transformItem(View item, float position);
}
