/*
 * Builds and shows a dimmed, cancelable dialog that breaks one region's fare into four rows, each
 * amount formatted in the region's currency. show sets up the window, picks the fare and currency,
 * then hands each row to setRow, which fills it and hides it when its amount is not above zero;
 * the OK button only dismisses.
 */
package product.clicklabs.jugnoo.home.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import dropyn.mobile.app.R;
import product.clicklabs.jugnoo.Data;
import product.clicklabs.jugnoo.datastructure.FareStructure;
import product.clicklabs.jugnoo.home.models.Region;
import product.clicklabs.jugnoo.utils.Utils;

/**
 * How a ride type's fare is made up: the fixed fare and the distance it covers, the charge per
 * km and per minute after that, and the convenience charge. Rows the region has no value for
 * are hidden.
 */
public class VehicleFareEstimateDialog {

	public Dialog show(Activity activity, Region region) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_LoadingDialogFade;
		dialog.setContentView(R.layout.dialog_vehicle_fare_estimate);
		dialog.getWindow().getAttributes().dimAmount = 0.6f;
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setCancelable(true);

		// A region without a fare structure gets a fresh FareStructure, so the getters below still
		// run and the rows follow its initial values.
		FareStructure fare = region.getFareStructure() != null ? region.getFareStructure() : new FareStructure();
		// The app-wide currency is used only when the region has none and that data is loaded;
		// otherwise the region's value, possibly null, goes to formatting.
		String currency = region.getCurrency() == null && Data.autoData != null ? Data.autoData.getCurrency() : region.getCurrency();
		((TextView) dialog.findViewById(R.id.tvTitle)).setText(activity.getString(R.string.fare_details_format, region.getRegionName()));
		// This row's visibility follows the fixed fare alone; the threshold distance goes into its
		// text even when it is zero.
		setRow(dialog, R.id.tvBaseFare, fare.getFixedFare(), activity.getString(R.string.base_fare_format,
				Utils.formatCurrencyAmount(currency, fare.getFixedFare()), Utils.getDecimalFormat().format(fare.getFareThresholdDistance())));
		setRow(dialog, R.id.tvDistanceFare, fare.getFarePerKm(), activity.getString(R.string.per_km_format,
				Utils.formatCurrencyAmount(currency, fare.getFarePerKm())));
		setRow(dialog, R.id.tvTimeFare, fare.getFarePerMin(), activity.getString(R.string.per_min_format,
				Utils.formatCurrencyAmount(currency, fare.getFarePerMin())));
		setRow(dialog, R.id.tvConvenienceCharge, fare.getConvenienceCharge(), activity.getString(R.string.convenience_charge_format,
				Utils.formatCurrencyAmount(currency, fare.getConvenienceCharge())));
		dialog.findViewById(R.id.btnOk).setOnClickListener(v -> dialog.dismiss());
		dialog.show();
		return dialog;
	}

	private static void setRow(Dialog dialog, int id, double value, String text) {
		TextView textView = (TextView) dialog.findViewById(id);
		textView.setText(text);
		// The text is set even on a hidden row; GONE also frees its space. For example, farePerMin
		// 0 hides the time row, while 0.5 shows it.
		textView.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
	}
}
