package org.gjt.lindfors.util;

/**
 * 
 * A class that encapsulates the different buffer types that can co-exist in 
 * the Buffer.
 * 
 */
public class BufferType extends TypeSupport {
	
	/** A Buffer where the elements are timed and the array grows when full. */
	public static final BufferType TIMED_BUFFER = new BufferType("TIMED_BUFFER");
	public static final BufferType SIZE_BOUND_BUFFER = new BufferType("SIZE_BOUND_BUFFER");
	public static final BufferType TIMED_SIZE_BOUND_BUFFER = new BufferType("TIMED_SIZE_BOUND_BUFFER");
	
	/**
	 * Construct a new type object with given name.
	 */
	private BufferType(String name) {
		// Private, so the three constants are the only instances, and Buffer compares types with
		// ==.
		super(name);
	}
	
}
