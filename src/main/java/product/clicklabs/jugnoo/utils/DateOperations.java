package product.clicklabs.jugnoo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads and writes the server's date-times, "yyyy-MM-dd HH:mm:ss". The ISO form is read too: a
 * 'T' between date and time, a fraction of a second, and a trailing 'Z', which marks UTC.
 */
public class DateOperations {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** The instant of a local date-time, in ms since the epoch. */
	public static long getMilliseconds(String dateTime) {
		return parse(dateTime, TimeZone.getDefault()).getTime();
	}

	/** A UTC date-time as the same instant in the device's time zone; unreadable text stays. */
	public static String utcToLocal(String utcDateTime) {
		try {
			SimpleDateFormat local = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
			local.setTimeZone(TimeZone.getDefault());
			return local.format(parse(utcDateTime, TimeZone.getTimeZone("UTC")));
		} catch (IllegalArgumentException e) {
			return utcDateTime;
		}
	}

	/**
	 * A time of day, "HH:mm:ss" or "HH:mm", as "hh:mm AM/PM", or as "HH:mm" with use24Hour. Text
	 * that is no time is returned as it is.
	 */
	public static String formatTime(String time, boolean use24Hour) {
		if (time == null) {
			return "";
		}
		String pattern = time.trim().length() > 5 ? "HH:mm:ss" : "HH:mm";
		try {
			Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(time.trim());
			return new SimpleDateFormat(use24Hour ? "HH:mm" : "hh:mm a", Locale.ENGLISH).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	private static Date parse(String dateTime, TimeZone timeZone) {
		String text = dateTime == null ? "" : dateTime.trim().replace('T', ' ');
		if (text.endsWith("Z")) {
			// the time says itself that it is UTC
			text = text.substring(0, text.length() - 1);
			timeZone = TimeZone.getTimeZone("UTC");
		}
		int fraction = text.indexOf('.');
		if (fraction > 0) {
			text = text.substring(0, fraction);
		}
		SimpleDateFormat format = new SimpleDateFormat(DATE_TIME, Locale.ENGLISH);
		format.setTimeZone(timeZone);
		try {
			return format.parse(text);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Not a date-time: " + dateTime, e);
		}
	}
}
