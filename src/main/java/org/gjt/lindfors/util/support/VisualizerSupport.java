package org.gjt.lindfors.util.support;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Creates the components with which the visualizable objects show themselves.
 */
public class VisualizerSupport {
	
	/**
	 * Creates a new component for a type object.
	 * @return A new plain label on each call.
	 */
	public static Component createTypeVisualizer() {
		return(new JLabel());
	}
	
} // End of 'VisualizerSupport'.
