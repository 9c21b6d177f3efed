package morpho.rt;

/**
 * Called before routing the message, so the listener sees every log line.
 */
public interface LogListener 
{
	/** Callback. 
	 *     <b/>
	 *     This method is called when a log is generated before its destination is chosen.
	 * @param level    LogLevel : the log level 
	 * @param message  String   : the message log message
	 */
void getLogMessage(LogLevel level, String message);
}
