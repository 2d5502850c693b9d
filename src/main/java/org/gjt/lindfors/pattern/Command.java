package org.gjt.lindfors.pattern;

/**
 * 
 * Command Pattern
 * 
 * This pattern allows you to register 'functionality' (commands) with an 
 * invoker, which then executes the given commands in a certain context 
 * designed to work specifically with the Command interface you use. Think
 * of this pattern as the reverse of the Facade Pattern: with Facade, you
 * hide the requests you have to do to an object so that the user doesn't
 * have to know of them. With Command, you register certain small tasks to
 * the Invoker, who will do the execution for you.
 * <p>
 * This pattern is used by the Strategy Pattern that is an extension of this 
 * pattern. Here the 'strategy' (= the commands) are registers to the invoker
 * but now the invoker is also given a context, so that appropriate commands 
 * can be executed.
 * <p>
 * <dl>
 *   <dt><b>Use when...</b></dt>
 *   <dd>You want to execute a certain task so that it is possible to 
 *       encapsulate these tasks when the task itself is not know at the time
 *       of the development of the code - or - you are doing different tasks 
 *       multiply times and don't want to rewrite tha code every time. An easy
 *       example can be given from a command interpreter: user can give
 *       different commands the system should do. Therefor these commands are
 *       registered with the interpreter which then executes them from a given
 *       string.
 *   </dd>
 * </dl>
 * 
 */
public interface Command {
	
	/**
	 * Executes this command. The question arises if there should be some kind
	 * of context object passed to the method.
	 */
	public void execute();
}
