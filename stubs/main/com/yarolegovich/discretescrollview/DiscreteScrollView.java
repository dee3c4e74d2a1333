// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview), which no registry this
// project reaches serves: a horizontal RecyclerView that snaps one item to its centre and, as it
// scrolls, hands each item and its distance from the centre (in item widths) to the transformer.
// Only the members the app calls.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.yarolegovich.discretescrollview.transform.DiscreteScrollItemTransformer;

public class DiscreteScrollView extends RecyclerView {

	private DiscreteScrollItemTransformer itemTransformer;

	public DiscreteScrollView(Context context) {
		this(context, null);
	}

	public DiscreteScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
		new LinearSnapHelper().attachToRecyclerView(this);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				applyItemTransformation();
			}
		});
	}

	public void setItemTransformer(DiscreteScrollItemTransformer transformer) {
		itemTransformer = transformer;
		applyItemTransformation();
	}

	/** How many items beyond the visible ones are laid out on each side. */
	public void setOffscreenItems(int items) {
		((LinearLayoutManager) getLayoutManager()).setInitialPrefetchItemCount(items);
	}

	public void setItemTransitionTimeMillis(int millis) {
		if (getItemAnimator() != null) {
			getItemAnimator().setMoveDuration(millis);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		applyItemTransformation();
	}

	private void applyItemTransformation() {
		if (itemTransformer == null) {
			return;
		}
		float centre = getWidth() / 2f;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float width = Math.max(1, child.getWidth());
			float position = (child.getLeft() + width / 2f - centre) / width;
			itemTransformer.transformItem(child, position);
		}
	}
}
