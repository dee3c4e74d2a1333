// Stand-in for discrete-scrollview's ScaleTransformer (see DiscreteScrollView): the centred item
// gets the max scale, and the scale falls linearly to the min scale one item width away.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class ScaleTransformer implements DiscreteScrollItemTransformer {

	private Pivot pivotX = Pivot.X.CENTER.create();
	private Pivot pivotY = Pivot.Y.CENTER.create();
	private float minScale = 0.8f;
	private float maxMinDiff = 0.2f;

	@Override
	public void transformItem(View item, float position) {
		pivotX.setOn(item);
		pivotY.setOn(item);
		float closenessToCenter = 1f - Math.min(1f, Math.abs(position));
		float scale = minScale + maxMinDiff * closenessToCenter;
		item.setScaleX(scale);
		item.setScaleY(scale);
	}

	public static class Builder {

		private final ScaleTransformer transformer = new ScaleTransformer();
		private float maxScale = 1f;

		public Builder setMinScale(float scale) {
			transformer.minScale = scale;
			return this;
		}

		public Builder setMaxScale(float scale) {
			maxScale = scale;
			return this;
		}

		public Builder setPivotX(Pivot.X pivotX) {
			transformer.pivotX = pivotX.create();
			return this;
		}

		public Builder setPivotY(Pivot.Y pivotY) {
			transformer.pivotY = pivotY.create();
			return this;
		}

		public ScaleTransformer build() {
			transformer.maxMinDiff = maxScale - transformer.minScale;
			return transformer;
		}
	}
}
