package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The app's Picasso transformation that rounds an image's corners with the given radius, inset
 * by margin px on every side (transparent around), both in px.
 */
public class RoundedCornersTransformation implements Transformation {

	private final int radius;
	private final int margin;

	public RoundedCornersTransformation(int radius, int margin) {
		this.radius = radius;
		this.margin = margin;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		int width = source.getWidth();
		int height = source.getHeight();
		Bitmap rounded = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		new Canvas(rounded).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
		source.recycle();
		return rounded;
	}

	@Override
	public String key() {
		return "rounded(radius=" + radius + ", margin=" + margin + ")";
	}
}
