package product.clicklabs.jugnoo.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts an edit only when the whole text stays a whole number between min and max (both
 * included); an emptied field is allowed.
 */
public class InputFilterMinMax implements InputFilter {

	private final long min;
	private final long max;

	public InputFilterMinMax(String min, String max) {
		this.min = Long.parseLong(min);
		this.max = Long.parseLong(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
				+ dest.subSequence(dend, dest.length());
		if (result.isEmpty()) {
			return null;
		}
		try {
			long value = Long.parseLong(result);
			if (value >= min && value <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
			// not a whole number: rejected below
		}
		return dest.subSequence(dstart, dend);
	}
}
