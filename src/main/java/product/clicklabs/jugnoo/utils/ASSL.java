package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Auto-scales a layout drawn for a design screen (for example 720 x 1134 px) to the device
 * screen: sizes, margins, paddings and text sizes given in pixels are multiplied by the screen's
 * scale. The scales of the last layout are kept for code that sizes views itself.
 */
public class ASSL {

	private static float scaleX = 1f;
	private static float verticalScale = 1f;
	private static float minRatio = 1f;

	/**
	 * Scales the layout under root. designHeight and designWidth give the design screen in px.
	 * With fullScreen the whole display height is used (a full-screen dialog), else the status
	 * bar's height is left out.
	 */
	public ASSL(Activity activity, ViewGroup root, int designHeight, int designWidth, boolean fullScreen) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int height = metrics.heightPixels;
		if (!fullScreen) {
			int statusBarId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			if (statusBarId > 0) {
				height -= activity.getResources().getDimensionPixelSize(statusBarId);
			}
		}
		scaleX = (float) metrics.widthPixels / designWidth;
		verticalScale = (float) height / designHeight;
		minRatio = Math.min(scaleX, verticalScale);
		if (root != null) {
			scaleView(root);
		}
	}

	/** The horizontal scale: screen width over design width. */
	public static float getScaleX() {
		return scaleX;
	}

	/** The vertical scale: usable screen height over design height. */
	public static float getVerticalScale() {
		return verticalScale;
	}

	/** The smaller of the two scales, used wherever one scale must fit both directions. */
	public static float getMinRatio() {
		return minRatio;
	}

	/**
	 * Scales one view and, for a group, every view under it: width and height given in px,
	 * margins and paddings by the horizontal or vertical scale, text sizes by the min ratio.
	 */
	public static void scaleView(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) {
				params.width = (int) (params.width * scaleX);
			}
			if (params.height > 0) {
				params.height = (int) (params.height * verticalScale);
			}
			if (params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.leftMargin = (int) (margins.leftMargin * scaleX);
				margins.rightMargin = (int) (margins.rightMargin * scaleX);
				margins.topMargin = (int) (margins.topMargin * verticalScale);
				margins.bottomMargin = (int) (margins.bottomMargin * verticalScale);
			}
			view.setLayoutParams(params);
		}
		view.setPadding((int) (view.getPaddingLeft() * scaleX), (int) (view.getPaddingTop() * verticalScale),
				(int) (view.getPaddingRight() * scaleX), (int) (view.getPaddingBottom() * verticalScale));
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * minRatio);
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleView(group.getChildAt(i));
			}
		}
	}

	/**
	 * Lets go of a layout that is no longer shown: drops the backgrounds, images and click
	 * listeners of every view under it, so the screen's bitmaps can be collected.
	 */
	public static void releaseLayout(View view) {
		if (view == null) {
			return;
		}
		Drawable background = view.getBackground();
		if (background != null) {
			background.setCallback(null);
			view.setBackground(null);
		}
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}
		if (view instanceof AdapterView) {
			return;
		}
		view.setOnClickListener(null);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				releaseLayout(group.getChildAt(i));
			}
			group.removeAllViews();
		}
	}
}
