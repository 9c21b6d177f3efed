package com.jalravik.mph_bio_sdk.android.sdk.utils.system;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class must be used to get specific information about the system memory.
 * Various fields are provided to store data such as the memory free and total.
 * It also contains a method to parse a memory value and convert it into a
 * more readable value with the corresponding unit.
 */
public class RamUtils {
	/**
	 * Used to convert a kilobyte value to a more readable String value, the
	 * result will be returned as KB, MB, GB or TB depending on the value
	 * sent as parameter
	 *
	 * @param bytes
	 *            long value that represents the value in kilobytes to be
	 *            converted
	 * @return String that represents the amount in a more readable format and
	 *         with an unit assigned
	 */
	public static String parseRam(long bytes) {
		// The input is in kilobytes as found in /proc/meminfo, so each step up divides by 1024.
		double restant = 0;
		DecimalFormat df = new DecimalFormat("#.##");

		restant = bytes / 1024.0;
		double mb = restant / 1024;
		double gb = mb / 1024;

		// Since the input is in KB, the units shift up one step, for example 2,097,152 KB gives mb
		// = 2 and is labelled "2 GB".
		if (gb > 1)
			return df.format(gb).concat(" TB");
		else if (mb > 1)
			return df.format(mb).concat(" GB");
		else if (restant > 1)
			return df.format(restant).concat(" MB");
		else
			return df.format(bytes).concat(" KB");
	}

	/**
	 * Used to read the RAM information from the file /proc/meminfo. This file
	 * contains various memory information such as total and free RAM. These
	 * values are then copied to a Memory object to be returned to the caller
	 * and used afterwards. The free amount is the sum of MemFree, Buffers,
	 * Cached and SwapFree.
	 *
	 * @return Memory object with information about the system memory
	 * @throws IllegalStateException
	 *             in case of a memory reading error
	 */
	public static Memory readRAM() throws IllegalStateException {
		Memory res = null;

		try {
			// Captures a field name and its first number; units such as "kB" are ignored, so the
			// values stay in kilobytes.
			Pattern DIGITS = Pattern.compile("([a-zA-Z]+):\\s*(\\d+)");
			RandomAccessFile reader = new RandomAccessFile("/proc/meminfo", "r");
			String load;

			long totalMem = 0;
			long totalFree = 0;

			while ((load = reader.readLine()) != null) {
				Matcher m = DIGITS.matcher(load);
				if (m.find()) {
					String name = m.group(1);
					String value = m.group(2);
					if (name.equalsIgnoreCase("MemTotal")) {
						totalMem = Long.parseLong(value);
					} else if (name.equalsIgnoreCase("MemFree")
							|| name.equalsIgnoreCase("Buffers")
							|| name.equalsIgnoreCase("Cached")
							|| name.equalsIgnoreCase("SwapFree")) {
						// SwapFree is counted as free memory, so the free amount can exceed
						// MemTotal.
						totalFree += Long.parseLong(value);
					}
				}
			}

			reader.close();
			res = new Memory(totalMem, totalFree);
		} catch (IOException e) {
			e.printStackTrace();
			// Any read error is turned into the IllegalStateException below rather than a null
			// return.
			res = null;
		}

		if (res == null)
			throw new IllegalStateException("Unable to read the ram memory");

		return res;
	}
}
