package torreTor;

/**
 * String helpers shared by the validator.
 */
public class xStringUtil {

	/**
	 * Checks if the input value is null or empty string
	 * @param value
	 * @return give true if the value is null or an empty string else will give false
	 */
	public static boolean isNullOrEmpty(String value)
	{
		// Whitespace-only input counts as empty because of the trim.
		return value == null || value.trim().length() == 0;
	}
}
