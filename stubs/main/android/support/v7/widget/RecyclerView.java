// Stand-in for the Android support library (com.android.support), which no registry this project
// reaches serves. The sliding panel library (com.sothree.slidinguppanel) was built against it: only
// the members it calls, each doing what the framework does on the API levels the app supports.
// The panel only asks whether its scrollable view is one of these; the app's lists are AndroidX
// RecyclerViews, so nothing makes one, and the members are only declared.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {

	public RecyclerView(Context context) {
		super(context);
	}

	public abstract Adapter getAdapter();

	public abstract LayoutManager getLayoutManager();

	public abstract int getChildLayoutPosition(View child);

	public abstract static class Adapter {
		public abstract int getItemCount();
	}

	public abstract static class LayoutManager {
		public abstract int getDecoratedBottom(View child);

		public abstract int getDecoratedTop(View child);

		public abstract int getDecoratedMeasuredHeight(View child);
	}
}
