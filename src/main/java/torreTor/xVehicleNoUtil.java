package torreTor;

import java.util.HashMap;

/**
 * Parses registration numbers of the form prefix letters, serial digits and one suffix letter, and
 * computes the checksum suffix.
 */
public class xVehicleNoUtil {

	/*
	 * This is to check if the string is less than the maximum allowed length
	 * @parm in The String to be checked
	 * @parms maxStringLen The maximum length allowed
	 * @return boolean Does the string length satisfy the maximum allowed length requirement ?
	 */
	public static boolean isLessThanMaxStringLength(String in, int maxStringLen) {
		
		// First check whether the String is valid
		if (in == null || in.equalsIgnoreCase("")) {
			return false; // Cannot check for an invalid string
		}

		// Determine the length of the String
		int length = in.length();
		
		// if more than maximum then return false
		if (length > maxStringLen) {
			return false;
		}
		
		return true;
	}
	
	/*
	 * This is to check if the string is more than the minimum allowed length
	 * @parm in The String to be checked
	 * @parms minStringLen The minimum length allowed
	 * @return boolean Does the string length satisfy the minimum allowed length requirement ?
	 */
	public static boolean isMoreThanMinStringLength(String in, int minStringLen) {
		
		// First check whether the String is valid
		if (in == null || in.equalsIgnoreCase("")) {
			return false; // Cannot check for an invalid string
		}

		// Determine the length of the String
		int length = in.length();
		
		// if less than minimum then return false
		if (length < minStringLen) {
			return false;
		}
		
		return true;
	}

	/**
	 * Checks whether the suffix of the vehicle No matches the suffix
	 * generated from its prefix and serial no.
	 * 
	 * @param vehicleNo
	 *            - the vehicle number to be checked
	 * @return true if the suffix is correct else false
	 */
	public static boolean checkVehicleNoSuffix(String vehicleNo) {
		
		// First check whether the Vehicle No is valid
		if (vehicleNo == null || vehicleNo.equalsIgnoreCase("")) {
			return false; // Cannot check for an invalid vehicle no.
		}

		// Trim off space
		vehicleNo = vehicleNo.trim();

		// Initialise String variables
		String prefix = new String();
		String serialNo = new String();
		String suffix = new String();

		// Determine the length of the Vehicle No
		int vehicleNoLen = vehicleNo.length();

		// Determine the letters that make up the Vehicle No
		char[] vehicleNoChar = vehicleNo.toCharArray();
				
		//checks if the vehicle number is between 2 to 8 characters
		if(!isMoreThanMinStringLength(vehicleNo, 2))
		{
			return false;
		}
		
		if(!isLessThanMaxStringLength(vehicleNo, 8))
		{
			return false;
		}

		// Check to see that the first letter is an alphabet
		if (!Character.isLetter(vehicleNoChar[0])) {
			return false;
		}

		// Determine what is the suffix of the String
		// This will be the trailing character of the Vehicle No
		int option = vehicleNoLen - 1;
		// A number ending in a digit has no suffix and is rejected.
		if (Character.isLetter(vehicleNoChar[option])) {
			// if the last character is a letter, solution = return alphabet
			
			// Get the suffix of the vehicle no.
			suffix = vehicleNo.substring(option, vehicleNoLen).toUpperCase();
						
			// Get the String with the suffix removed
			vehicleNo = vehicleNo.substring(0, option);
			vehicleNoLen = vehicleNoLen - 1;

			// Determine how many letters make up the prefix of the String
			int prefixCharNo = getVehiclePrefixCount(vehicleNo, vehicleNoLen);
						
			
			// else prefixCharNo is return it as it is the number of Letters making up the prefix
			// if the number returned is ZERO, the prefix is not followed by a valid serial no. hence return false as invalid
			if (prefixCharNo == 0) {
				return false;
			}

			// Get the prefix of the vehicle no.
			prefix = vehicleNo.substring(0, prefixCharNo).toUpperCase();
			
			//create a string value for serial no.
			serialNo = vehicleNo.substring(prefixCharNo, vehicleNoLen);
			
			//get the formatted prefix string
			prefix = fillVehicleNoPrefix(prefix);
			
			//get the formatted serial no.
			serialNo = fillVehicleSerialNo(serialNo);
			
			//checks if the vehicle serial no. format is correct 
			if(serialNo == null)
			{				
				return false;
			}	
						
			//checks if the suffix of the provided vehicle matched the suffix of the the generated vehicle String
			return suffix.equals(getVehicleSuffix(prefix, serialNo));
		}
									
		return false;		
	}

	/**
	 * Checks if the vehicle serial no. provided contains only numeric values or not 
	 * @param vehicleSerialNo
	 * @return true if only numeric values are provided else return false
	 */
	public static boolean checkVehicleSerialNo(String vehicleSerialNo)
	{	
		//checks if the string value is not null
		if(vehicleSerialNo != null && !vehicleSerialNo.equalsIgnoreCase(""))
		{	
			boolean validate = true;
			int serialNoLen = vehicleSerialNo.length();
			
			for(int countSerialCode = 0; countSerialCode < serialNoLen; countSerialCode++)
			{
				//checks if the character is digit or not and if it is not digit set the check flag to false
				if(!Character.isDigit(vehicleSerialNo.charAt(countSerialCode)))
				{
					validate = false;
				}
				
				//checks if the string is valid
				if(validate)
				{
					continue;
				}
				else
				{
					break;
				}
			}			
			
			return validate;
		}
			
		return false;
	}
	
	/**
	 * Adds space before the actual prefix till the length of prefix is 3
	 * @param vehiclePrefixStr - prefix string
	 * @return prefix string with length of 3 with space
	 */
	public static String fillVehicleNoPrefix(String vehiclePrefixStr)
	{
		//checked if the vehicle prefix is not null and also not empty
		if(vehiclePrefixStr != null && !vehiclePrefixStr.equals(""))
		{
			// Prefixes longer than 3 are returned unchanged, because the count is then zero or
			// negative.
			int vehiclePrefixLen = 3 - vehiclePrefixStr.length();
						
			//add spaces till length of prefix is 3
			for(int countVehiclePrefix = 0; countVehiclePrefix < vehiclePrefixLen; countVehiclePrefix++)
			{
				vehiclePrefixStr = ' ' + vehiclePrefixStr;				 
			}
			
			return vehiclePrefixStr;
		}	
		
		return null;
	}
	
	/**
	 *  Adds zeros before the actual serial no. till the length of serial no. is 4 
	 * @param vehicleSerialStr - the vehicle serial no.
	 * @return vehicle serial no. string with length of 4
	 */
	public static String fillVehicleSerialNo(String vehicleSerialStr)
	{
		//checks if the vehicle serial no. is not null and also not empty
		if(vehicleSerialStr != null && !vehicleSerialStr.equalsIgnoreCase(""))
		{	
			//find out the difference in length from 4
			int serialLenVar = 4 - vehicleSerialStr.length();					
			
			//is only valid values are provided
			if(!(checkVehicleSerialNo(vehicleSerialStr)))
			{
				//return null if any invalid value is found
				return null;
			}
			
			//add zeros till the length of the string is 4
			for(int countSerialCode = 0; countSerialCode < serialLenVar; countSerialCode++)
			{
				vehicleSerialStr = '0' + vehicleSerialStr;
			}
			return vehicleSerialStr;
		}
		
		return null;
	}
	
	/**
	 * Gets the Vehicle No Prefix
	 * @param vehicleNo - the vehicle number
	 * @return the upper case prefix padded with spaces to a length of 3, or null if the vehicle no. is invalid
	 */
	public static String getVehiclePrefix(String vehicleNo) {
		
		// First check whether the Vehicle No is valid
		if (vehicleNo == null || vehicleNo.equalsIgnoreCase("")) {
			return null; // Cannot check for an invalid vehicle no.
		}

		// Trim off space
		vehicleNo = vehicleNo.trim();

		// Initialise String variables
		String prefix = new String();

		// Determine the length of the Vehicle No
		int vehicleNoLen = vehicleNo.length();

		// Determine the letters that make up the Vehicle No
		char[] vehicleNoChar = vehicleNo.toCharArray();
				
		//checks if the vehicle number is between 2 to 8 characters
		if(!isMoreThanMinStringLength(vehicleNo, 2))
		{
			return null;
		}
		
		if(!isLessThanMaxStringLength(vehicleNo, 8))
		{
			return null;
		}

		// Check to see that the first letter is an alphabet
		if (!Character.isLetter(vehicleNoChar[0])) {
			return null;
		}

		// Determine what is the suffix of the String
		// This will be the trailing character of the Vehicle No
		int option = vehicleNoLen - 1;
		if (Character.isLetter(vehicleNoChar[option])) {
			// if the last character is a letter, solution = return alphabet
			
			// Get the String with the suffix removed
			vehicleNo = vehicleNo.substring(0, option);
			vehicleNoLen = vehicleNoLen - 1;

			// Determine how many letters make up the prefix of the String
			int prefixCharNo = getVehiclePrefixCount(vehicleNo, vehicleNoLen);
						
			
			// else prefixCharNo is return it as it is the number of Letters making up the prefix
			// if the number returned is ZERO, the prefix is not followed by a valid serial no. hence return null as invalid
			if (prefixCharNo == 0) {
				return null;
			}

			// Get the prefix of the vehicle no.
			prefix = vehicleNo.substring(0, prefixCharNo).toUpperCase();
			
			//get the formatted prefix string
			prefix = fillVehicleNoPrefix(prefix);;				
										
			//returns the prefix 
			return prefix;
		}		
		
		return null;
	}

	/*
	 * Checks the number of characters from the start of a String which makes
	 * up an alphabet section
	 * 
	 * @param vehicleNoStr
	 *            - the vehicle no. without its suffix
	 * @param vehicleNoStrLen
	 *            - the length of vehicleNoStr
	 * @return the number of letters in the alphabet section of the vehicle no., or zero if invalid
	 */
	private static int getVehiclePrefixCount(String vehicleNoStr, int vehicleNoStrLen) {

		// checked if the vehicle no. is null or empty
		if (vehicleNoStr == null || vehicleNoStr.equalsIgnoreCase("")) {
			return 0; // Cannot process invalid vehicle no.
		}

		// Count of the leading letters of the String
		int chopStr = 0;

		// Determine the characters that make up the String
		char[] vehicleNoChar = vehicleNoStr.toCharArray();

		// Maximum number of characters to be checked for the prefix
		// if length is less than 3 take the total length as it is
		int validVehicleNo = 3;	
		if(vehicleNoStrLen < validVehicleNo)
		{
			validVehicleNo = vehicleNoStrLen;
		}

		// count one letter at a time until reach maximum of 3 (which is the
		// maximum number of letters that can make up the prefix of the vehicle
		// no.) or reach a non-letter hence prefix has end over there
		for (int countVehiclePos = 0; countVehiclePos < validVehicleNo; countVehiclePos++) {
			if (Character.isLetter(vehicleNoChar[countVehiclePos])) {
				chopStr = chopStr + 1;
			} else {
				// Setting the index past the limit ends the loop at the first non-letter.
				countVehiclePos = 3;
			}
		}

		// if chopStr is equals length this means only alphabet are present do not support hence return zero
		// else if chopStr is less than total length validate the next character is a letter if true do not support hence return zero
		if (chopStr == vehicleNoStrLen || Character.isLetter(vehicleNoChar[chopStr])) {
			return 0;
		} else {
			return chopStr;
		}
	}
	 
	/**
	 * Generates the suffix of a vehicle No
	 * 
	 * @param vPrefix
	 *            - the prefix of the vehicle No
	 * @param vSerialNo
	 *            - the serial no. of the vehicle No
	 * @return the suffix of the vehicle No
	 */
	public static String getVehicleSuffix(String vPrefix, String vSerialNo) {
		
		// checked if prefix is null or empty and also serial number is null or empty
		if (vPrefix == null || vPrefix.equalsIgnoreCase("") || vSerialNo == null || vSerialNo.equalsIgnoreCase("")) {
			return null; // Cannot process invalid vehicle prefix or vehicle serial no.
		}

		String checking = new String(), theCharacter1 = new String(), theCharacter2 = new String();

		// Generate the HashMap to find the appropriate number for a letter
		HashMap letterValues = new HashMap();

		// Generate the HashMap to find the appropriate suffix for a checksum
		HashMap suffixByChecksum = new HashMap();

		// Hash-together the different values for each letter, a space counting as 1
		letterValues.put(" ", "1");
		letterValues.put("A", "2");
		letterValues.put("B", "3");
		letterValues.put("C", "4");
		letterValues.put("D", "5");
		letterValues.put("E", "6");
		letterValues.put("F", "7");
		letterValues.put("G", "8");
		letterValues.put("H", "9");
		letterValues.put("I", "10");
		letterValues.put("J", "11");
		letterValues.put("K", "12");
		letterValues.put("L", "13");
		letterValues.put("M", "14");
		letterValues.put("N", "15");
		letterValues.put("O", "16");
		letterValues.put("P", "17");
		letterValues.put("Q", "18");
		letterValues.put("R", "19");
		letterValues.put("S", "20");
		letterValues.put("T", "21");
		letterValues.put("U", "22");
		letterValues.put("V", "23");
		letterValues.put("W", "24");
		letterValues.put("X", "25");
		letterValues.put("Y", "26");
		letterValues.put("Z", "27");
		

		// Hash-together the suffix letter for each value of the checksum
		// (checksum modulo 19, plus 1)
		suffixByChecksum.put("1", "A");
		suffixByChecksum.put("2", "Z");
		suffixByChecksum.put("3", "Y");
		suffixByChecksum.put("4", "X");
		suffixByChecksum.put("5", "U");
		suffixByChecksum.put("6", "T");
		suffixByChecksum.put("7", "S");
		suffixByChecksum.put("8", "R");
		suffixByChecksum.put("9", "P");
		suffixByChecksum.put("10", "M");
		suffixByChecksum.put("11", "L");
		suffixByChecksum.put("12", "K");
		suffixByChecksum.put("13", "J");
		suffixByChecksum.put("14", "H");
		suffixByChecksum.put("15", "G");
		suffixByChecksum.put("16", "E");
		suffixByChecksum.put("17", "D");
		suffixByChecksum.put("18", "C");
		suffixByChecksum.put("19", "B");	
		

		// List the individual Letters of the prefix used to determine the number value;
		// some specific prefixes use fixed letters
		if (vPrefix.equals("CSS")) {
			theCharacter1 = "C";
			theCharacter2 = "S";
		} else if (vPrefix.equals(" QE")) {
			theCharacter1 = " ";
			theCharacter2 = "E";
		} else if (vPrefix.equals(" QS")) {
			theCharacter1 = " ";
			theCharacter2 = "S";
		} else if (vPrefix.equals("ROV")) {
			theCharacter1 = "R";
			theCharacter2 = "V";
		} else if (vPrefix.equals("SAG")) {
			theCharacter1 = "S";
			theCharacter2 = "A";
		} else {
			// A character missing from the map makes parseInt fail on null, so the prefix must be
			// upper-case letters or spaces.
			theCharacter1 = vPrefix.substring(1, 2);
			theCharacter2 = vPrefix.substring(2, 3);
		}

		// Get the number represented by the first letter
		int convertToInteger = Integer.parseInt((String) letterValues
				.get(theCharacter1));

		// Multiply the first number by 26
		convertToInteger = convertToInteger * 26;

		// Get the second number represented by the second letter
		int calculateInt = Integer.parseInt((String) letterValues
				.get(theCharacter2));

		// Add the second number less 27 to the first number
		// However, if the first number is not positive then the second number is taken away from 27
		if (convertToInteger > 0) {
			calculateInt = calculateInt - 27;
			calculateInt = calculateInt + convertToInteger;
		} else {
			convertToInteger = 27;
			calculateInt = convertToInteger - calculateInt;
		}

		// Convert the number to String type for further computation
		checking = Integer.toString(calculateInt);

		// If the String is less than 3 digits
		// Add on leading zeros to bring the String to 3 digits
		// this is for the multiplication sum factor of 1, 2 and 4
		if (calculateInt < 10) {
			checking = "00" + checking;
		} else if (calculateInt < 100) {
			checking = "0" + checking;
		}
		
		// Get the length of the numeric value of the prefix
		int prefixDigitCount = checking.length();

		// Initialise the working integer to generate the numeric value of the
		// prefix
		int weightedSum = 0;

		// Create the set of index to generate the numeric value of the prefix
		// of the vehicle no.
		for (int i = 0; i < prefixDigitCount; i++) {
			// digit: 012 i.e. 3 digits 
			// value: 1 x 1, 2 x 2, 3 x 4
			int ab;
			if (i == 0) {
				ab = Integer.parseInt(checking.substring(i, i + 1));
				weightedSum = ab * 1;
			} else if (i == 1) {
				ab = Integer.parseInt(checking.substring(i, i + 1));
				weightedSum = weightedSum
						+ (ab * 2);
			} else if (i == 2) {
				ab = Integer.parseInt(checking.substring(i, i + 1));
				weightedSum = weightedSum
						+ (ab * 4);
			}
		}

		// Determine the value of the serial code in terms of mathematical sum
		for (int i = 0; i < vSerialNo.length(); i++) {
			// For the 4 digits of the serial no. taken from left to right
			// digit : 1234  i.e. 4 digits
			// value : 5432
					
			if (i == 0) {
				int serialCode = Integer.parseInt(vSerialNo.substring(i, i + 1));
				weightedSum = weightedSum
						+ (serialCode * 5);
			} else if (i == 1) {
				int serialCode = Integer.parseInt(vSerialNo.substring(i, i + 1));
				weightedSum = weightedSum
						+ (serialCode * 4);
			} else if (i == 2) {
				int serialCode = Integer.parseInt(vSerialNo.substring(i, i + 1));
				weightedSum = weightedSum
						+ (serialCode * 3);
			} else if (i == 3) {
				int serialCode = Integer.parseInt(vSerialNo.substring(i, i + 1));
				weightedSum = weightedSum
						+ (serialCode * 2);
			}
		}
			
		//returns the suffix based on the sum of total assigned value
		return (String) suffixByChecksum.get(Integer
				.toString((weightedSum % 19) + 1));
	}
}
