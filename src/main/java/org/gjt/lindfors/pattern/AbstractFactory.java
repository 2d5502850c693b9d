package org.gjt.lindfors.pattern;

/**
 *	This is interface definition of an <I>abstract factory</I> design
 *	pattern. An abstract factory is an object which can be used to create
 *  other objects (called products) whose concrete type is unknown to the
 *  caller.
 */
public interface AbstractFactory {
		// This interface intentionally left empty
}
