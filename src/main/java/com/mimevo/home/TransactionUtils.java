package com.mimevo.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Puts pages over a screen's containers.
 */
public class TransactionUtils {

	/**
	 * Shows the sign-up tutorial over the container: the server's tutorial text (preference
	 * "customer_tutorial_banner_text") and a skip button that takes it away. Once skipped
	 * ("tutorial_skipped"), it is not shown again. Both sign-up tutorials (tutorialType 1 and 2)
	 * show that text.
	 */
	public void showTutorial(final Activity activity, final ViewGroup container, int tutorialType) {
		if (container == null || Prefs.with(activity).getBoolean("tutorial_skipped", false)) {
			return;
		}
		final View tutorialView = LayoutInflater.from(activity).inflate(R.layout.activity_tutorial, container, false);
		tutorialView.setClickable(true);
		tutorialView.setBackgroundResource(R.color.white);
		((TextView) tutorialView.findViewById(R.id.textViewTutorialText)).setText(
				Prefs.with(activity).getString("customer_tutorial_banner_text", ""));
		tutorialView.findViewById(R.id.buttonSkip).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Prefs.with(activity).saveBoolean("tutorial_skipped", true);
				container.removeView(tutorialView);
			}
		});
		container.addView(tutorialView);
	}
}
