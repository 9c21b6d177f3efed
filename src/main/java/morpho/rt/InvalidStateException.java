/*
 * Passes code, source file, line and message unchanged to morpho.rt.Exception.
 */
package morpho.rt;

public class InvalidStateException   extends Exception 
{
/*           */ public InvalidStateException(int _code, String file, int line, String msg) 
	          {                            super(_code, file, line, msg);   }
}
