package product.clicklabs.jugnoo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Loads the normal and the selected image of an icon and joins them into one selector drawable:
 * the selected image while the view is selected or pressed, the normal one otherwise.
 */
public class SelectorBitmapLoader {

	private final Context context;
	/** Picasso keeps only weak references to targets: the loads in progress are held here. */
	private Target normalTarget;
	private Target selectedTarget;

	public interface Callback {
		void onLoaded(Drawable drawable);
	}

	public SelectorBitmapLoader(Context context) {
		this.context = context;
	}

	/**
	 * Loads both images; once both are in, the selector goes to the callback and, with
	 * applyToView, onto the image view as well. If the selected image fails, the normal one serves
	 * for both states; if the normal one fails, nothing is delivered. A new call replaces the
	 * loads of the previous one.
	 */
	public void loadSelector(final ImageView imageView, String normalUrl, final String selectedUrl,
							 final Callback callback, final boolean applyToView) {
		final Bitmap[] images = new Bitmap[2];
		final int[] pending = {2};
		if (normalTarget != null) {
			picasso(context).cancelRequest(normalTarget);
		}
		if (selectedTarget != null) {
			picasso(context).cancelRequest(selectedTarget);
		}
		normalTarget = new ImageTarget(images, 0, pending, imageView, callback, applyToView);
		selectedTarget = new ImageTarget(images, 1, pending, imageView, callback, applyToView);
		picasso(context).load(normalUrl).into(normalTarget);
		picasso(context).load(selectedUrl).into(selectedTarget);
	}

	/**
	 * Picasso's shared instance.
	 */
	static Picasso picasso(Context context) {
		return Picasso.with(context);
	}

	private class ImageTarget implements Target {
		private final Bitmap[] images;
		private final int index;
		private final int[] pending;
		private final ImageView imageView;
		private final Callback callback;
		private final boolean applyToView;

		ImageTarget(Bitmap[] images, int index, int[] pending, ImageView imageView, Callback callback, boolean applyToView) {
			this.images = images;
			this.index = index;
			this.pending = pending;
			this.imageView = imageView;
			this.callback = callback;
			this.applyToView = applyToView;
		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			images[index] = bitmap;
			done();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			done();
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		private void done() {
			pending[0]--;
			if (pending[0] > 0 || images[0] == null) {
				return;
			}
			Bitmap selected = images[1] != null ? images[1] : images[0];
			StateListDrawable drawable = new StateListDrawable();
			drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(context.getResources(), selected));
			drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), selected));
			drawable.addState(new int[]{}, new BitmapDrawable(context.getResources(), images[0]));
			if (applyToView && imageView != null) {
				imageView.setImageDrawable(drawable);
			}
			if (callback != null) {
				callback.onLoaded(drawable);
			}
		}
	}
}
