// Stand-in for discrete-scrollview's Pivot (see DiscreteScrollView): the point of an item that a
// scale keeps in place.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

	public enum X {
		LEFT, CENTER, RIGHT;

		public Pivot create() {
			return new Pivot(this, null);
		}
	}

	public enum Y {
		TOP, CENTER, BOTTOM;

		public Pivot create() {
			return new Pivot(null, this);
		}
	}

	private final X x;
	private final Y y;

	private Pivot(X x, Y y) {
		this.x = x;
		this.y = y;
	}

	public void setOn(View view) {
		if (x != null) {
			view.setPivotX(x == X.LEFT ? 0 : x == X.RIGHT ? view.getWidth() : view.getWidth() / 2f);
		}
		if (y != null) {
			view.setPivotY(y == Y.TOP ? 0 : y == Y.BOTTOM ? view.getHeight() : view.getHeight() / 2f);
		}
	}
}
