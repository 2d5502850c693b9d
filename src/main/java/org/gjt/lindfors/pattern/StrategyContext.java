package org.gjt.lindfors.pattern;

/**
 * This is a container for the context that Strategies may use. See more
 * from {@link Strategy#getContext}.
 * 
 */
public interface StrategyContext {
}
