package com.mimevo.adapters;

import android.view.View;

/**
 * A row's tap, passed from its view holder to its adapter: the tapped view and the row's view.
 */
public interface ItemListener {
	void onItemClick(View view, View parentView);
}
