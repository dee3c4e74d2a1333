package com.mimevo.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Currency;
import java.util.Locale;

/**
 * Helpers of the delivery screens: toasts and the number formats of amounts.
 */
public class Utils {

	public static void showToast(Context context, String message) {
		showToastWithDuration(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * Codes are typed in capitals and without spaces.
	 */
	public static void applyInputFilter(EditText editText) {
		InputFilter noSpaces = (source, start, end, dest, dstart, dend) -> {
			String text = source.subSequence(start, end).toString();
			String kept = text.replaceAll("\\s", "");
			return kept.equals(text) ? null : kept;
		};
		editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), noSpaces});
	}

	/**
	 * Plain amounts for the server: two decimals, a point, no grouping.
	 */
	public static DecimalFormat getDecimalFormat() {
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
	}

	public static DecimalFormat getMoneyDecimalFormat() {
		return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US));
	}

	public static DecimalFormat getAmountFormat() {
		return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
	}

	public static DecimalFormat getCashbackAmountFormat() {
		return new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/**
	 * The amount after the currency symbol; without a symbol, the one of the currency code.
	 */
	public static String formatCurrencyAmount(double amount, String currencyCode, String currency) {
		String symbol = currency;
		if (TextUtils.isEmpty(symbol) && !TextUtils.isEmpty(currencyCode)) {
			symbol = Currency.getInstance(currencyCode).getSymbol();
		}
		return (symbol == null ? "" : symbol) + getMoneyDecimalFormat().format(amount);
	}
}
