package com.jalravik.mph_bio_sdk.android.sdk.utils;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Base64;

import com.jalravik.mph_bio_sdk.android.sdk.R;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * This class contains useful string formatting and manipulation methods.
 */
public class StringUtils {
	/**
	 * Indexed by a nibble value 0..15, so each byte maps to exactly two uppercase characters.
	 */
	private final static char[] hexArray = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static final String TAG = "StringUtils";

	/**
	 * Converts a byte array into a hexadecimal String
	 *
	 * @param bytes
	 *            byte array to be converted
	 * @return String that contains the hex string
	 */
	public static String byteArrayToHexString(byte[] bytes) {
		char[] hexChars = new char[bytes.length * 2];
		for (int j = 0; j < bytes.length; j++) {
			// Masking with 0xFF turns the signed byte into 0..255; without it a negative byte
			// would shift in sign bits and index past the table.
			int v = bytes[j] & 0xFF;
			// High nibble first, so 0x3C becomes "3C".
			hexChars[j * 2] = hexArray[v >>> 4];
			hexChars[j * 2 + 1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	/**
	 * Decodes the String using the Base64 decoding
	 *
	 * @param s
	 *            String to be decoded
	 * @return String with the decoded values
	 */
	public static String decodeFromBase64(String s) {
		// The input is encoded as UTF-8 bytes before decoding; NO_WRAP means no line breaks are
		// expected or produced.
		byte[] buffer = s.getBytes(Charset.forName("UTF-8"));
		byte[] decodedBytes = Base64.decode(buffer, Base64.NO_WRAP);
		// The decoded bytes are turned into text with the platform default charset, unlike the
		// encoders below, which name UTF-8.
		return new String(decodedBytes);
	}

	public static byte[] decodeFromBase64ToByteArray(String s) {
		byte[] buffer = s.getBytes(Charset.forName("UTF-8"));
		return Base64.decode(buffer, Base64.NO_WRAP);
	}

	/**
	 * Encodes the String using the Base64 encoding
	 *
	 * @param content
	 *            String to be encoded
	 * @return String with the encoded values
	 */
	public static String encodeToBase64(String content) {
		return encodeToBase64(content.getBytes(Charset.forName("UTF-8")));
	}

	/**
	 * Encodes the String using the Base64 encoding
	 *
	 * @param content
	 *            Byte[] to be encoded
	 * @return String with the encoded values
	 */
	public static String encodeToBase64(byte[] content) {
		byte[] encodedBytes = encodeToBase64ReturnByteArray(content);
		return new String(encodedBytes, Charset.forName("UTF-8"));
	}

	/**
	 * Encodes the String using the Base64 encoding
	 *
	 * @param content
	 *            Byte[] to be encoded
	 * @return Byte[] with the encoded values
	 */
	public static byte[] encodeToBase64ReturnByteArray(byte[] content) {
		return Base64.encode(content, Base64.NO_WRAP);
	}

	/**
	 * Converts a hexadecimal String into a byte array
	 *
	 * @param s
	 *            Hex String to be converted
	 * @return byte array that represents the hex String
	 */
	public static byte[] hexStringToByteArray(String s) {
		// Expects an even length; an odd length reads one character past the end and throws.
		int len = s.length();
		byte[] data = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			// Character.digit returns -1 for a non-hex character, so bad input yields a wrong byte
			// rather than an error.
			data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
					.digit(s.charAt(i + 1), 16));
		}
		return data;
	}

	/**
	 * Used to add the correct unit to the amount of bytes a file has
	 *
	 * @param bytes
	 *            A long that represents the amount of bytes that a file has
	 * @param si
	 *            A boolean that is true if it must use 1000 to calculate the
	 *            file size and false if it must use 1024
	 * @return String that represents the same amount of bytes but with a unit
	 *         appended to it
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		// Values below one unit are printed as whole bytes with no decimals.
		if (bytes < unit)
			return bytes + " B";
		// The exponent is the whole number of unit powers in the value, for example 1536 with base
		// 1024 gives 1, printed "1.5 KiB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// Binary units take an uppercase K and an "i" suffix (KiB, MiB); SI units use a lowercase
		// k.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)
				+ (si ? "" : "i");
		// Locale.ENGLISH keeps the decimal point as a dot whatever the device locale is.
		return String.format(Locale.ENGLISH, "%.1f %sB", bytes
				/ Math.pow(unit, exp), pre);
	}

	/**
	 * Used to format the number of seconds into a human readable format. For
	 * example, 60 becomes 1 minute. Only the largest non-zero unit is used and
	 * the maximum time format that will be considered is days.
	 *
	 * @param context
	 *            Application context to be used to get the resource strings
	 * @param s
	 *            Long value that contains the seconds to be formatted into a
	 *            more human readable format
	 * @return String with the human readable format of the number of seconds
	 */
	public static String ttlFromSeconds(Context context, long s) {
		// Days come from whole hours, and hours are then reduced modulo 24, for example 90061
		// seconds gives 1 day, 1 hour, 1 minute, 1 second.
		long hours = s / 3600, remainder = s % 3600, days = hours / 24;
		hours = hours % 24;

		long minutes = remainder / 60, seconds = remainder % 60;

		StringBuilder sb = new StringBuilder();
		// Only the largest non-zero unit is shown; smaller units are dropped, so 90061 becomes "1
		// day".
		if (days > 0) {
			sb.append(days)
					.append(' ')
					.append(context.getString(days > 1 ? R.string.days
							: R.string.day));
		} else if (hours > 0) {
			sb.append(hours)
					.append(' ')
					.append(context.getString(hours > 1 ? R.string.hours
							: R.string.hour));
		} else if (minutes > 0) {
			sb.append(minutes)
					.append(' ')
					.append(context.getString(minutes > 1 ? R.string.minutes
							: R.string.minute));
		} else {
			// Zero and one second both take the singular label.
			sb.append(seconds)
					.append(' ')
					.append(context.getString(seconds > 1 ? R.string.seconds
							: R.string.second));
		}

		return sb.toString();
	}

	/**
	 * Used to format the number of seconds into a human readable format. For
	 * example, 60 becomes 01:00 or 20045 becomes 5:34:05, followed by the
	 * largest non-zero unit.
	 *
	 * @param context
	 *            Application context to be used to get the resource strings
	 * @param s
	 *            Long value that contains the seconds to be formatted into a
	 *            more human readable format
	 * @return String with the human readable format of the number of seconds
	 */
	public static String ttlFromSecondsDetailed(Context context, long s) {
		long hours = s / 3600, remainder = s % 3600, days = hours / 24;
		hours = hours % 24;

		long minutes = remainder / 60, seconds = remainder % 60;

		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			// formatElapsedTime gets the full second count, so the digits hold every unit while
			// only the label names the largest one.
			sb.append(DateUtils.formatElapsedTime(s)).append(' ')
					.append(context.getString(R.string.days));
		} else if (hours > 0) {
			sb.append(DateUtils.formatElapsedTime(s)).append(' ')
					.append(context.getString(R.string.hours));
		} else if (minutes > 0) {
			sb.append(DateUtils.formatElapsedTime(s)).append(' ')
					.append(context.getString(R.string.minutes));
		} else {
			// Under one minute the raw count is printed without any colon format.
			sb.append(String.format(Locale.ENGLISH, "%d", s)).append(' ')
					.append(context.getString(seconds > 1 ? R.string.seconds
							: R.string.second));
		}

		return sb.toString();
	}
}
