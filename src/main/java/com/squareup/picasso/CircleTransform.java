package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The app's Picasso transformation that crops an image to a circle (driver photos, badges): the
 * largest centred square, with everything outside its inscribed circle transparent.
 */
public class CircleTransform implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		int size = Math.min(source.getWidth(), source.getHeight());
		int x = (source.getWidth() - size) / 2;
		int y = (source.getHeight() - size) / 2;
		Bitmap square = Bitmap.createBitmap(source, x, y, size, size);
		if (square != source) {
			source.recycle();
		}
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(square, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
		float radius = size / 2f;
		new Canvas(circle).drawCircle(radius, radius, radius, paint);
		square.recycle();
		return circle;
	}

	@Override
	public String key() {
		return "circle";
	}
}
