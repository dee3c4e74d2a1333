package com.mimevo.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import dropyn.mobile.app.R;

/**
 * The feedback rating bar: five stars in a row, a tap on a star gives that many stars (1 to 5).
 */
public class RatingBarMenuFeedback extends LinearLayout {

	private static final int STARS = 5;

	private float score;
	private IRatingBarCallbacks callbacks;

	public interface IRatingBarCallbacks {
		void scoreChanged(float score);
	}

	public RatingBarMenuFeedback(Context context) {
		this(context, null);
	}

	public RatingBarMenuFeedback(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		for (int i = 0; i < STARS; i++) {
			ImageView star = new ImageView(context);
			final int stars = i + 1;
			star.setOnClickListener(v -> setScore(stars, true));
			addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
		showScore();
	}

	public void setOnScoreChanged(IRatingBarCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public float getScore() {
		return score;
	}

	/** Shows the score (kept within 0 to 5); with notify the listener hears of it. */
	public void setScore(float score, boolean notify) {
		this.score = Math.max(0f, Math.min(STARS, score));
		showScore();
		if (notify && callbacks != null) {
			callbacks.scoreChanged(this.score);
		}
	}

	/** A star is filled when the score reaches at least half of it. */
	private void showScore() {
		for (int i = 0; i < STARS; i++) {
			((ImageView) getChildAt(i)).setImageResource(score >= i + 0.5f ? R.drawable.ic_star_filled : R.drawable.ic_star_empty);
		}
	}
}
