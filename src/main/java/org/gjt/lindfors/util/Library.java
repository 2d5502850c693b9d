package org.gjt.lindfors.util;

/**
 * General helper methods used by the classes of this library.
 */
public class Library {
	
	/**
	 * Gets the class name of the given object without its package, so
	 * <code>BufferType.TIMED_BUFFER</code> gives "BufferType" and a
	 * <code>BufferEvent.Type</code> gives "BufferEvent$Type".
	 * @param object The object whose class name is wanted.
	 * @return The class name without the package.
	 */
	public static String getClassName(Object object) {
		String name = object.getClass().getName();
		return(name.substring(name.lastIndexOf('.') + 1));
	}
	
} // End of 'Library'.
