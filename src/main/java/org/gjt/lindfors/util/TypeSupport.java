package org.gjt.lindfors.util;

import java.awt.Component;
import java.io.Serializable;

import org.gjt.lindfors.util.support.VisualizerSupport;

/**
 * 
 * Type object is a class that can be used when some certain execution 
 * type or something else has to be designed explicitly but they simply 
 * seem to be very similar to Java basic data types.
 * <p>
 * The Type objects can be visualized so that the used objects can look
 * like Java primitives; the object should use itself to represent itself
 * if there are no need to tell something specially.
 * <p>
 * Remember that these type objects should only be used in the same 
 * executable class. Trying to use one in any other class will cause all the
 * mess that programmers don't want to meet.
 * 
 */
public abstract class TypeSupport implements Serializable, Visualizable {
	
	/**
	 * Fixed at construction and never null; there is no setter.
	 */
	private String name;
	
	/**
	 * Constructs a new type object with given name. The name must not
	 * be null.
	 */
	protected TypeSupport(String name) {
		// getName and toString rely on a non-null name.
		if (name == null) {
			throw new IllegalArgumentException("Type must have a name. Null pointers not allowed.");
		}
		this.name = name;
	}
	
	/**
	 * Gets the name of this type object.
	 */
	public String getName() {
		return(name);
	}
	
	public Component toComponent() {
		return(VisualizerSupport.createTypeVisualizer());
	}
	
	/**
	 * A default implementation for toString method of a type class.
	 * The value of the type comes inside '[]' to make that obvious.
	 */
	public String toString() {
		// For TIMED_BUFFER this ends in [name="TIMED_BUFFER"].
		return(new StringBuffer()
				.append(Library.getClassName(this))
				.append("[name=\"")
				.append(name)
				.append("\"]").toString());
	}
	
} // End of 'TypeSupport'.
