/*
 * Severity levels ordered 0 to 3 from Debug to Error; getEnum maps a raw value back, and unmatched
 * values become Error.
 */
package morpho.rt;

public enum LogLevel 
{
	Debug(0),
	Info (1),
	Warning(2),
	Error(3);

	private int /*        */ m__value; // storing the value in its provided form
 	LogLevel( int value ) { this.m__value = value; }
 private int customOrdinal() { return m__value; }
 
 private static LogLevel getEnum( int idx ) 
 {
  for (LogLevel type : LogLevel.values()) 
	 if ( type.customOrdinal() == idx ) return type;

  return LogLevel.Error;
 }
}
