package torreTor;

import java.util.Arrays;
import java.util.List;

/**
 * Decides whether a prefix, already trimmed and upper case, is one of the accepted forms, using
 * the tables in xVehicleNoPrefixConstants.
 */
public class PrefixValidator
{	
	/**
	 * Checks the value of the prefix whether it is correct or not
	 * @param prefixStr - Prefix for the registration no.
	 * @return success code - 0, cannot find code - 3
	 */
	public static int checkPrefix(String prefixStr)
	{	
		//set default return value to cannot find prefix
		int retCode = 3;
			
		//checks if the value is not null and not empty
		if(prefixStr != null && !prefixStr.equalsIgnoreCase(""))
		{
			//create a list of values for single alphabet
			List<String> onePrefixList = Arrays.asList(xVehicleNoPrefixConstants.onePrefixStrArray);
			
			//create a list of values for two alphabets
			List<String> twoPrefixList = Arrays.asList(xVehicleNoPrefixConstants.twoPrefixStrArray);
			
			//create a list of values for multiple alphabets
			List<String> specificPrefixList = Arrays.asList(xVehicleNoPrefixConstants.specificPrefixStrArray);
						
			//create a list of values for series
			List<String> prefixSeriesList = Arrays.asList(xVehicleNoPrefixConstants.prefixSeriesStrArray);
			
			//create a list of values for series range
			List<String> prefixSeriesRangeList = Arrays.asList(xVehicleNoPrefixConstants.prefixSeriesRangeStrArray);
			
			//create a list of invalid value for prefix
			List<String> prefixInvalidList = Arrays.asList(xVehicleNoPrefixConstants.prefixInvalidStrArray);
			
			//remove leading and trailing spaces
			prefixStr = prefixStr.trim();
			
			//get the length of the string
			int len = prefixStr.length();
			
			//check if not in the invalid prefix and also meet the format of either of 1 or 2 or more specific character
			if(!prefixInvalidList.contains(prefixStr) && ((len == 1 && onePrefixList.contains(prefixStr)) || (len == 2 && twoPrefixList.contains(prefixStr)) || (len >= 2 && specificPrefixList.contains(prefixStr)) ||  (len == 2 && prefixSeriesList.contains (String.valueOf(prefixStr.charAt(0))) && prefixSeriesRangeList.contains(String.valueOf(prefixStr.charAt(1)))) || (len == 3 && prefixSeriesList.contains (prefixStr.substring(0, 2)) && prefixSeriesRangeList.contains(String.valueOf(prefixStr.charAt(2)))) ))
			{
				//returns success code
				retCode = 0;	
			}
		}	
		
		return retCode;
	}
}
