package org.gjt.lindfors.pattern;

/**
 * 
 * Strategy Pattern
 * 
 * Offers a very good way to encapsulate varying behavior from the surrounding
 * program. The Strategy Pattern lets the algorithm vary independent from 
 * clients that use it.
 * <p>
 * Strategy Pattern is based on two classes; the first one is the encapsulated
 * behavior and the second one is the class that uses this behavior. The problem
 * with the simple combination of these two classes is that you need to know 
 * the actual type of the encapsulated behavior to use it correctly. But because
 * the encapsulated behavior can vary too much that is pretty hazardous - you
 * cannot be really sure that the user knows which type he is using. Thus, we 
 * introduce an interface that describes the strategy type. This interface 
 * hides the actual type from the user and it contains methods that can be 
 * called independent from the type (that means we do not need to do any 
 * casting to a certain type).
 * <p>
 * Strategy Pattern has also very much to do with Command (see {@link Command})
 * Pattern as previously shown. Here however, the command object is not left 
 * alone but we will provide a context for the client. The contexts value 
 * depends on the kind of strategies one wants to implement; for example, 
 * you do not want to let all the strategies to know about context that is
 * part of your data. Think a scenario where the strategy objects have access
 * to some observer pattern thing that modifies the data also. This is definately
 * accepted as a bad idea :-)
 * <p>
 * <dl>
 *   <dt><b>Use when...</b></dt>
 *   <dd>You have a bare algorithm and you want to make it independent from the 
 *       surrounding classes.</dd>
 * </dl>
 * 
 */
public interface Strategy {
	
	/**
	 * Returns the context the strategy can access. Think how little this object
	 * should be about actual data when interface is used :-)
	 */
	public StrategyContext getContext();
}
