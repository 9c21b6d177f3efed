/*
 * Package-local checked exception that shadows java.lang.Exception inside morpho.rt and records an
 * error code, source file, source line and message in its own fields.
 */
package morpho.rt;

public class Exception extends java.lang.Exception
{
    /*                  */ private int    /* */ errorCode;
    /*                  */ private String /* */ errorFile;
	/*                  */ private int    /* */ errorLine;
	/*                  */ private String /* */ message;

	public /*           */ Exception(int _code, String orgFile, int orgLine, String msg) 
    { 
	   errorCode = _code; errorFile = orgFile; errorLine = orgLine; message = msg; 
    }

	public /*           */ Exception(Exception e) 
    { 
	   errorCode = e.errorCode; errorFile = e.errorFile; errorLine = e.errorLine; message = e.message; 
    }

	/**
	 * Overridden because the constructors never pass the message to the superclass, whose own
	 * message stays null.
	 */
	@Override
	public  String getMessage/*    */()    {   return  message; }
    public  int    getErrorCode/*  */()    {   return errorCode; }
    public  String getErrorFile/*  */()    {   return errorFile; }
    public  int    getErrorLine/*  */()    {   return errorLine; }
}
