package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a frame animation whose frames are images at the given links: once every frame has
 * loaded, the frames run in order on the image view, in a loop. Frames that fail to load are left
 * out; with none loaded nothing is shown.
 */
public class FrameAnimDrawable {

	/** How long each frame stays on screen. */
	private static final int FRAME_DURATION_MS = 100;

	private final Activity activity;
	private final ImageView imageView;
	private final Bitmap[] frames;
	/** Picasso keeps only weak references to targets, and callers keep no reference to this
	 * object: animations still loading are held here. */
	private static final List<FrameAnimDrawable> LOADING = new ArrayList<>();
	private final List<Target> targets = new ArrayList<>();
	private int pending;

	public FrameAnimDrawable(Activity activity, ArrayList<String> frameUrls, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
		this.frames = new Bitmap[frameUrls.size()];
		this.pending = frameUrls.size();
		if (pending > 0) {
			LOADING.add(this);
		}
		for (int i = 0; i < frameUrls.size(); i++) {
			final int index = i;
			Target target = new Target() {
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					frames[index] = bitmap;
					frameDone();
				}

				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					frameDone();
				}

				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
				}
			};
			targets.add(target);
			SelectorBitmapLoader.picasso(activity).load(frameUrls.get(i)).into(target);
		}
	}

	private void frameDone() {
		pending--;
		if (pending > 0) {
			return;
		}
		AnimationDrawable animation = new AnimationDrawable();
		for (Bitmap frame : frames) {
			if (frame != null) {
				animation.addFrame(new BitmapDrawable(activity.getResources(), frame), FRAME_DURATION_MS);
			}
		}
		targets.clear();
		LOADING.remove(this);
		if (animation.getNumberOfFrames() == 0) {
			return;
		}
		animation.setOneShot(false);
		imageView.setImageDrawable(animation);
		animation.start();
	}
}
