package product.clicklabs.jugnoo;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

/**
 * Empties the app's cache folder (images and other files kept only to save loading them
 * again), off the main thread. The home screen starts it when it closes.
 */
public class DeleteCacheIntentService extends IntentService {

	public DeleteCacheIntentService() {
		super("DeleteCacheIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		deleteContents(getCacheDir());
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}
}
