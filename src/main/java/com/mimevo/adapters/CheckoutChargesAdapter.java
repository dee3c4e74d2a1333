/*
 * Shows each Tax entry as one bill row, with its key as the label and its value formatted with the
 * checkout's currency code and symbol. The list and currency are fixed when the adapter is built.
 */
package com.mimevo.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mimevo.retrofit.model.menus.Tax;
import com.mimevo.utils.Utils;

import dropyn.mobile.app.R;

import java.util.ArrayList;

/**
 * The lines of a checkout's bill (subtotal, charges, taxes, total), each a name and an amount.
 */
public class CheckoutChargesAdapter extends BaseAdapter {

	private final Activity activity;
	private final ArrayList<Tax> charges;
	private final String currencyCode, currency;

	public CheckoutChargesAdapter(Activity activity, ArrayList<Tax> charges, String currencyCode, String currency) {
		this.activity = activity;
		this.charges = charges;
		this.currencyCode = currencyCode;
		this.currency = currency;
	}

	@Override
	public int getCount() {
		return charges.size();
	}

	@Override
	public Tax getItem(int position) {
		return charges.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when given; both texts are set on every bind, so no stale
		// charge remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_item_checkout_charge, parent, false);
		}
		Tax charge = charges.get(position);
		((TextView) convertView.findViewById(R.id.tvChargeName)).setText(charge.getKey());
		((TextView) convertView.findViewById(R.id.tvChargeValue)).setText(Utils.formatCurrencyAmount(
				charge.getValue() == null ? 0d : charge.getValue(), currencyCode, currency));
		return convertView;
	}
}
