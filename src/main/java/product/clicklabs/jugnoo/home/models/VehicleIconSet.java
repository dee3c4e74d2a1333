package product.clicklabs.jugnoo.home.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import dropyn.mobile.app.R;

/**
 * The sets of images a vehicle is drawn with, by the name the server uses.
 */
public enum VehicleIconSet {
	ORANGE_AUTO("orange_auto", R.drawable.ic_vehicle_request_selector, R.drawable.ic_vehicle_invoice);

	private final String name;
	private final int requestSelector;
	private final int iconInvoice;

	VehicleIconSet(String name, int requestSelector, int iconInvoice) {
		this.name = name;
		this.requestSelector = requestSelector;
		this.iconInvoice = iconInvoice;
	}

	public String getName() {
		return name;
	}

	/**
	 * The pin shown while the vehicle is being requested.
	 */
	public Drawable getRequestSelector(Context context) {
		return ContextCompat.getDrawable(context, requestSelector);
	}

	/**
	 * The vehicle drawn on the ride's invoice.
	 */
	public int getIconInvoice() {
		return iconInvoice;
	}
}
