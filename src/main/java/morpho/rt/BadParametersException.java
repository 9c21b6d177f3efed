/*
 * Passes code, source file, line and message unchanged to the package's own Exception class.
 */
package morpho.rt;

public class BadParametersException extends Exception {
/*                           */ public BadParametersException(int _code, String file, int line, String msg) 
	{                            super(_code, file, line, msg);   }
}
