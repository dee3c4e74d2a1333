package com.squareup.picasso;

/**
 * The app's helper for Picasso internals, placed in Picasso's package to reach its memory cache.
 */
public class PicassoTools {

	/** Empties Picasso's memory cache, for example on logout, so no image of the user stays. */
	public static void clearCache(Picasso picasso) {
		picasso.cache.clear();
	}
}
