package org.gjt.lindfors.util;

import java.awt.Component;

/**
 * An object that can show itself as a component, for debugging.
 */
public interface Visualizable {
	
	/**
	 * Returns a component that shows this object.
	 */
	public Component toComponent();
}
