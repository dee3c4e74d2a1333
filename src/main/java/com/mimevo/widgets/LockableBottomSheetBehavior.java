/*
 * Ties six touch and nested-scroll hooks of the Material bottom sheet behaviour to one flag. While
 * the flag is off, each override passes straight to the parent class. While it is on, the touch,
 * start-scroll and pre-fling hooks return false without asking the parent, and the pre-scroll and
 * stop-scroll hooks skip the parent entirely.
 */
package com.mimevo.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * A bottom sheet behaviour that can be locked: while locked the user cannot drag, fling or
 * scroll the sheet to another state; the app can still set its state.
 */
public class LockableBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

	/**
	 * This is read on each event, so a change takes effect from the next touch or scroll; it
	 * starts false, so a new sheet is unlocked.
	 */
	private boolean locked;

	public LockableBottomSheetBehavior() {
		super();
	}

	public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
		// This short-circuits, so while locked the parent never sees the event and does not start
		// tracking a drag from this gesture.
		return !locked && super.onInterceptTouchEvent(parent, child, event);
	}

	@Override
	public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent event) {
		return !locked && super.onTouchEvent(parent, child, event);
	}

	@Override
	public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child,
									   @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
		// Returning false declines the nested scroll, so the coordinator does not route this
		// scroll's later calls to the sheet.
		return !locked && super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
	}

	@Override
	public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
								  int dx, int dy, @NonNull int[] consumed, int type) {
		// The lock can be set after a nested scroll has begun; consumed is then left untouched, so
		// the scrolling child keeps the whole delta.
		if (!locked) {
			super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
		}
	}

	@Override
	public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target, int type) {
		if (!locked) {
			// While locked, the parent does not run its end-of-scroll handling, so the sheet is
			// not moved to a new state here.
			super.onStopNestedScroll(coordinatorLayout, child, target, type);
		}
	}

	@Override
	public boolean onNestedPreFling(@NonNull CoordinatorLayout coordinatorLayout, @NonNull V child, @NonNull View target,
									float velocityX, float velocityY) {
		// Returning false while locked leaves the fling to the scrolling child.
		return !locked && super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
	}
}
