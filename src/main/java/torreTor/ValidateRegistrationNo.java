package torreTor;

/**
 * Checks for  the valid vehicle registration no. if not give appropriate error code as how the the registration no. is invalid 
 * @param registrationNo - pass in the full registration no. as input. Some examples are QA1234A, AAC5678Z etc.
 * @return true = vehicle registration no. is valid, otherwise a RuntimeException with the error message is thrown
 */
public class ValidateRegistrationNo 
{
	/**
	 * Either returns true or throws, so callers cannot tell a bad prefix from a bad suffix. Every
	 * failure reports code 4.
	 */
	public static boolean validate(String registrationNo)
	{
		//define a default return value to invalid registration no.
		int code = 4;
		
		//checks if the value is not null and not empty
		if(!(xStringUtil.isNullOrEmpty(registrationNo)))
		{
			//work on the upper case form of the registration no.
			registrationNo = registrationNo.toUpperCase();
			
			//take out the prefix
			String prefixStr = xVehicleNoUtil.getVehiclePrefix(registrationNo);
			
			//checks if the prefix is not null and not empty
			if(prefixStr != null && !prefixStr.equalsIgnoreCase(""))
			{	
				//checks if the prefix is valid or not 
				if(PrefixValidator.checkPrefix(prefixStr.trim()) == 0)
				{
					//checks if the suffix is valid or not
					if(xVehicleNoUtil.checkVehicleNoSuffix(registrationNo))
					{
						//valid code 1
						code = 1;	
					}
				}
			}
		}
		
		//return success value if code is = 1 else throw error
		if(code == 1)
		{	
			return true;
		}
		else
		{
			// Codes 1 and 2 are never thrown from here, and code 3 is never set by validate.
			throw new RuntimeException(getCodeMessage(code));
		}	
	}
	
	/**
	 * Gives the message for a validity code of the vehicle registration no.
	 * @param code
	 * @return validity information of vehicle registration no.
	 */
	private static String getCodeMessage(int code)
	{
		String retMsg = null;
					
		// Any code other than 1 to 4 leaves the message null.
		switch(code)
		{
			//+ve value
			case 1:
			{
				retMsg = "1 - Registration No. has been correctly validated.";
				break;
			}
			case 2:
			{
				retMsg = "2 - Suffix has been successfully generated.";
				break;
			}
			//-ve value
			case 3:
			{
				retMsg = "3 - Registration No. does not have correct prefix.";
				break;
			}
			case 4:
			{
				retMsg = "4 - Invalid Registration No.";
				break;
			}
		}
		
		return retMsg;
	}
}
