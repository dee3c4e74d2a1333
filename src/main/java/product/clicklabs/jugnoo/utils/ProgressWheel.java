/*
 * Draws a round progress ring in the theme colour inside the view's padding. spin, stopSpinning
 * and setInstantProgress only set state and invalidate, and onDraw does the rest. While spinning,
 * each frame draws a quarter arc, moves the angle on and asks for the next frame, so the spin goes
 * on only as long as the view keeps being drawn. Otherwise it draws a fixed arc for the stored
 * fraction.
 */
package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import dropyn.mobile.app.R;

/**
 * A round progress indicator: either a spinning arc (spin) or a ring filled to a fraction
 * (setInstantProgress, 0 to 1).
 */
public class ProgressWheel extends View {

	private static final float DEGREES_PER_FRAME = 8f;

	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean spinning;
	private float progress;
	private float spinAngle;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(ContextCompat.getColor(context, R.color.theme_color));
		barPaint.setStrokeWidth(3f * context.getResources().getDisplayMetrics().density);
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		spinAngle = 0f;
		invalidate();
	}

	/** Shows the fraction done at once, without animating; stops spinning. Kept within 0 to 1. */
	public void setInstantProgress(float progress) {
		spinning = false;
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is centred on the oval's edge, so insetting by half its width keeps the 3dp
		// line inside the view.
		float inset = barPaint.getStrokeWidth() / 2f;
		bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
				getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
		if (spinning) {
			canvas.drawArc(bounds, spinAngle - 90f, 90f, false, barPaint);
			// Kept within 0 to 360; at 8 degrees a frame, one turn takes 45 frames, about 0.75 s
			// at 60 frames per second.
			spinAngle = (spinAngle + DEGREES_PER_FRAME) % 360f;
			postInvalidateOnAnimation();
		} else {
			// The arc starts at -90 degrees (12 o'clock) and sweeps clockwise; progress 0.25, for
			// example, sweeps 90 degrees to 3 o'clock.
			canvas.drawArc(bounds, -90f, 360f * progress, false, barPaint);
		}
	}
}
