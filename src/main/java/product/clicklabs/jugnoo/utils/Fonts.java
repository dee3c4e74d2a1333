package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's typefaces, loaded from assets/fonts once and then reused. A font that cannot be
 * loaded falls back to the system's default typeface.
 */
public class Fonts {

	private static final String LIGHT = "fonts/light.ttf";
	private static final String REGULAR = "fonts/regular.ttf";
	private static final String MEDIUM = "fonts/medium.ttf";
	private static final String SEMI_BOLD = "fonts/semibold.ttf";

	private static final Map<String, Typeface> CACHE = new HashMap<>();

	private static synchronized Typeface load(Context context, String asset) {
		Typeface typeface = CACHE.get(asset);
		if (typeface == null) {
			try {
				typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), asset);
			} catch (RuntimeException e) {
				typeface = Typeface.DEFAULT;
			}
			CACHE.put(asset, typeface);
		}
		return typeface;
	}

	public static Typeface light(Context context) {
		return load(context, LIGHT);
	}

	public static Typeface typefaceRegular(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface typefaceMedium(Context context) {
		return load(context, MEDIUM);
	}

	public static Typeface semiBold(Context context) {
		return load(context, SEMI_BOLD);
	}

	/** The typeface of most texts. */
	public static Typeface getPrimaryTypeface(Context context) {
		return load(context, REGULAR);
	}

	/** The lighter typeface of secondary texts (hints, terms links). */
	public static Typeface getSecondaryTypeface(Context context) {
		return load(context, LIGHT);
	}

	/** The typeface a text gets when its screen names none other. */
	public static Typeface getDefaultTypeface(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface titleFont(Context context) {
		return load(context, SEMI_BOLD);
	}

	public static Typeface headingFont(Context context) {
		return load(context, SEMI_BOLD);
	}

	public static Typeface bodyFont(Context context) {
		return load(context, REGULAR);
	}

	public static Typeface accentFont(Context context) {
		return load(context, MEDIUM);
	}

	public static Typeface smallFont(Context context) {
		return load(context, REGULAR);
	}
}
