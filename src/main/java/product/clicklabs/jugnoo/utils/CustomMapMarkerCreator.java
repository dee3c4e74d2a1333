package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import dropyn.mobile.app.R;

/**
 * Draws the map's marker icons: pins for pickup, drop and saved places, round ETA badges, and
 * text labels. Sizes are in dp, so a marker looks the same on every screen density.
 */
public class CustomMapMarkerCreator {

	private static final float PIN_WIDTH_DP = 30f;
	private static final float PIN_HEIGHT_DP = 42f;
	private static final float BADGE_DP = 48f;

	/** The drawable resource as a bitmap of its own size. */
	public static Bitmap createMarkerBitmap(Context context, int drawableRes) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		return drawableBitmap(drawable, width, height);
	}

	/** A pickup pin (green) or a drop pin (red). */
	public static Bitmap createMarkerBitmap(Context context, boolean isPickup) {
		return isPickup ? createPickupMarkerBitmap(context) : createDropMarkerBitmap(context);
	}

	/** A pin in the app's theme colour. */
	public static Bitmap createDefaultMarkerBitmap(Context context) {
		return pin(context, color(context, R.color.theme_color), null, 0);
	}

	public static Bitmap createPickupMarkerBitmap(Context context) {
		return pin(context, color(context, R.color.green_status), null, 0);
	}

	public static Bitmap createDropMarkerBitmap(Context context) {
		return pin(context, color(context, R.color.red_status), null, 0);
	}

	/** A pickup or drop pin with a "+", inviting the user to save the place. */
	public static Bitmap createSaveLocationMarkerBitmap(Context context, boolean isPickup) {
		int color = color(context, isPickup ? R.color.green_status : R.color.red_status);
		return pin(context, color, "+", (int) dp(context, 16f));
	}

	/** The drawable resource drawn at width x height design px, scaled like the layouts (ASSL). */
	public static Bitmap createMarkerBitmapForResource(Context context, int drawableRes, float width, float height) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
		return drawableBitmap(drawable, Math.max(1, (int) (width * ASSL.getMinRatio())),
				Math.max(1, (int) (height * ASSL.getMinRatio())));
	}

	/** A round badge in the theme colour with the ETA in minutes, for the pickup point. */
	public static Bitmap createEtaMarkerBitmap(Context context, String eta, int textSize) {
		return badge(context, color(context, R.color.theme_color), eta, textSize);
	}

	/** A pickup pin carrying the ETA, used when a drop is set (or for a pool ride). */
	public static Bitmap createDropEtaMarkerBitmap(Context context, String eta, int textSize) {
		return pin(context, color(context, R.color.theme_color), eta, textSize);
	}

	/** The pickup pin with the ETA of the selected vehicle. */
	public static Bitmap createPickupMarker(Context context, String eta, int textSize) {
		return pin(context, color(context, R.color.green_status), eta, textSize);
	}

	/** The pickup pin shown while a vehicle type is chosen, with that vehicle's ETA. */
	public static Bitmap createVehicleModePickupMarker(Context context, String eta, int textSize) {
		return pin(context, color(context, R.color.theme_color), eta, textSize);
	}

	/** The customer's own position: a round green badge with the ETA. */
	public static Bitmap createCustomerLocationMarker(Context context, String eta, int textSize) {
		return badge(context, color(context, R.color.green_status), eta, textSize);
	}

	/** A rounded label with the text, its size following the layout scale. */
	public static Bitmap createTextMarker(Context context, ASSL assl, String text) {
		Paint textPaint = textPaint(context, (int) (28f * ASSL.getMinRatio()));
		float padding = dp(context, 6f);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		int width = (int) Math.ceil(textPaint.measureText(text) + 2 * padding);
		int height = (int) Math.ceil(metrics.descent - metrics.ascent + 2 * padding);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint fill = fillPaint(color(context, R.color.theme_color));
		canvas.drawRoundRect(new RectF(0, 0, width, height), padding, padding, fill);
		canvas.drawText(text, width / 2f, padding - metrics.ascent, textPaint);
		return bitmap;
	}

	private static Bitmap pin(Context context, int color, String text, int textSize) {
		float width = dp(context, PIN_WIDTH_DP);
		float height = dp(context, PIN_HEIGHT_DP);
		Bitmap bitmap = Bitmap.createBitmap((int) width, (int) height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint fill = fillPaint(color);
		float radius = width / 2f;
		canvas.drawCircle(radius, radius, radius, fill);
		Path tail = new Path();
		tail.moveTo(width * 0.2f, radius * 1.6f);
		tail.lineTo(width * 0.8f, radius * 1.6f);
		tail.lineTo(radius, height);
		tail.close();
		canvas.drawPath(tail, fill);
		if (!TextUtils.isEmpty(text)) {
			drawCentred(canvas, textPaint(context, textSize), text, radius, radius);
		}
		return bitmap;
	}

	private static Bitmap badge(Context context, int color, String eta, int textSize) {
		float size = dp(context, BADGE_DP);
		Bitmap bitmap = Bitmap.createBitmap((int) size, (int) size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, fillPaint(color));
		Paint textPaint = textPaint(context, textSize);
		drawCentred(canvas, textPaint, TextUtils.isEmpty(eta) ? "-" : eta, size / 2f, size * 0.4f);
		textPaint.setTextSize(textSize * 0.6f);
		drawCentred(canvas, textPaint, context.getString(R.string.min), size / 2f, size * 0.7f);
		return bitmap;
	}

	private static void drawCentred(Canvas canvas, Paint paint, String text, float x, float y) {
		Paint.FontMetrics metrics = paint.getFontMetrics();
		canvas.drawText(text, x, y - (metrics.ascent + metrics.descent) / 2f, paint);
	}

	private static Bitmap drawableBitmap(Drawable drawable, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	private static Paint fillPaint(int color) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		return paint;
	}

	private static Paint textPaint(Context context, int textSize) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color(context, R.color.white));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTypeface(Fonts.semiBold(context));
		return paint;
	}

	private static int color(Context context, int colorRes) {
		return ContextCompat.getColor(context, colorRes);
	}

	private static float dp(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}
}
