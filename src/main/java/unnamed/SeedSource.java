/*
 * Resolves the seed source name once, at class initialisation and inside a privileged action. It
 * takes the java.security.egd system property if non-empty, else the securerandom.source security
 * property, else an empty string.
 */
package unnamed;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.Security;

final class SeedSource
{

	static String getEgdSource()
	{
		return egdSource;
	}

	
	 private static final String egdSource = (String)AccessController.doPrivileged(new PrivilegedAction() {


		public final Object run()
		{
			String s = System.getProperty("java.security.egd", "");
			if(s.length() == 0)
			{
				s = Security.getProperty("securerandom.source");
				if(s == null)
					return "";
			}
			return s;
		}

	});	
}
