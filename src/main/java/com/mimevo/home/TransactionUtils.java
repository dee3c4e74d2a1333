package com.mimevo.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.utils.Prefs;

/**
 * Screen helpers the client screens share. showTutorial lays the first-use tutorial over a screen.
 */
public class TransactionUtils {

	/**
	 * Lays the tutorial over the container, a page at a time: the server's tutorial text
	 * ("customer_tutorial_banner_text"), or the app's own. Each tap shows the next of the pages;
	 * a tap on the last one takes the tutorial away.
	 */
	public void showTutorial(Activity activity, final View container, final int pages) {
		if (!(container instanceof ViewGroup)) {
			return;
		}
		String text = Prefs.with(activity).getString("customer_tutorial_banner_text", "");
		final TextView overlay = new TextView(activity);
		overlay.setText(text.isEmpty() ? activity.getString(R.string.schedule_ride_tutorial) : text);
		overlay.setTextColor(Color.WHITE);
		overlay.setBackgroundColor(0xB3000000);
		overlay.setGravity(Gravity.CENTER);
		overlay.setTag(1);
		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int page = (Integer) overlay.getTag();
				if (page >= pages) {
					((ViewGroup) container).removeView(overlay);
				} else {
					overlay.setTag(page + 1);
				}
			}
		});
		((ViewGroup) container).addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
