/*
 * Serves as the map's info window adapter and draws the same title and optional second line for
 * every marker, whichever marker is asked for. Each time it is called, getInfoContents builds a
 * new vertical layout: the title in the semibold font, then the snippet in the regular font.
 * Because getInfoWindow returns null, the map keeps its own frame and places these contents inside
 * it.
 */
package product.clicklabs.jugnoo.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * A marker's info window showing a fixed title and, when given, a second line.
 */
public class CustomInfoWindow implements GoogleMap.InfoWindowAdapter {

	private final Activity activity;
	private final String title;
	private final String snippet;

	public CustomInfoWindow(Activity activity, String title, String snippet) {
		this.activity = activity;
		this.title = title;
		this.snippet = snippet;
	}

	/** Null keeps the map's own window frame around the contents. */
	@Override
	public View getInfoWindow(Marker marker) {
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		// The text comes from the constructor's strings, not from the marker's own title or
		// snippet.
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(activity);
		titleView.setText(title);
		titleView.setTypeface(Fonts.semiBold(activity));
		layout.addView(titleView);
		// A null or empty snippet leaves a single title line. For example, with a snippet of ""
		// the layout holds one TextView.
		if (!TextUtils.isEmpty(snippet)) {
			TextView snippetView = new TextView(activity);
			snippetView.setText(snippet);
			snippetView.setTypeface(Fonts.typefaceRegular(activity));
			layout.addView(snippetView);
		}
		return layout;
	}
}
