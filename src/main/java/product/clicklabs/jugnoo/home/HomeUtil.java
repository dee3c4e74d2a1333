package product.clicklabs.jugnoo.home;

import java.util.HashMap;
import java.util.Locale;

/**
 * Helpers of the ride home screen.
 */
public class HomeUtil {

	/**
	 * Adds the parameters every server call carries: the device type (0 for Android) and the
	 * user's language.
	 */
	public void putDefaultParams(HashMap<String, String> params) {
		params.put("device_type", "0");
		params.put("locale", Locale.getDefault().getLanguage());
	}
}
