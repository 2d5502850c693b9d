package org.gjt.lindfors.util;

/**
 * Interface of all the objects that generate events. The registration
 * methods are in the interfaces that extend this one for each kind of event.
 */
public interface EventGenerator {
		// This interface intentionally left empty
}
