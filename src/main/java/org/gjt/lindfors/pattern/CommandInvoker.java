package org.gjt.lindfors.pattern;

import java.util.Properties;

/**
 * Invoker that works concretely only with a Command object. If you 
 * use a strategy context object, this context object is untyped. Thus 
 * different strategy contexts cannot be used in the same application.
 * 
 */
public interface CommandInvoker {
	
	/**
	 * Registers new commands to this command invoker. The properties map
	 * key values to the commands that should be executed for them; the key
	 * value is then used to determine the command that should be run.
	 * <p>
	 * Remember that the command invoker can only handle messages (commands) 
	 * under its own type (in this case the type is Command only).
	 */
	public void registerCommands(Properties commands);
}
