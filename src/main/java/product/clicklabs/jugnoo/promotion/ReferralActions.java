package product.clicklabs.jugnoo.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Inviting friends: the user's referral message, shared through WhatsApp or any app that takes
 * text. The message carries the user's referral code, the user identifier, and is rebuilt from
 * the user's data by refreshReferralData.
 */
public class ReferralActions {

	static final String KEY_REFERRAL_MESSAGE = "referral_share_message";
	private static final String WHATSAPP_PACKAGE = "com.whatsapp";

	/**
	 * Rebuilds the referral message from the logged-in user's data; without a user the kept
	 * message stays.
	 */
	public static void refreshReferralData(Context context) {
		if (Data.userData == null || Data.userData.userIdentifier == null) {
			return;
		}
		Prefs.with(context).saveString(KEY_REFERRAL_MESSAGE, context.getString(R.string.referral_share_message,
				context.getString(R.string.app_name), Data.userData.userIdentifier));
	}

	public static void shareToWhatsapp(Activity activity) {
		Intent intent = shareIntent(referralMessage(activity));
		intent.setPackage(WHATSAPP_PACKAGE);
		activity.startActivity(intent);
	}

	/**
	 * Lets the user pick the app to share with; a null message shares the referral message.
	 */
	public static void openGenericShareIntent(Activity activity, String message) {
		activity.startActivity(Intent.createChooser(shareIntent(message == null ? referralMessage(activity) : message),
				activity.getString(R.string.invite_friends)));
	}

	private static String referralMessage(Context context) {
		String message = Prefs.with(context).getString(KEY_REFERRAL_MESSAGE, "");
		if (message.isEmpty()) {
			refreshReferralData(context);
			message = Prefs.with(context).getString(KEY_REFERRAL_MESSAGE,
					context.getString(R.string.referral_share_message_no_code, context.getString(R.string.app_name)));
		}
		return message;
	}

	private static Intent shareIntent(String message) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);
		return intent;
	}
}
