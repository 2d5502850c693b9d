/*
 * Checks the text form and the component of the type objects, and that a type without a name is
 * refused.
 */
package org.gjt.lindfors.util;

import static org.junit.Assert.*;

import org.gjt.lindfors.util.event.BufferEvent;
import org.junit.Test;

/**
 * Tests the type objects.
 */
public class TypeSupportTest {
	
	@Test
	public void typesPrintAndShowThemselves() {
		assertEquals("BufferType[name=\"TIMED_BUFFER\"]", BufferType.TIMED_BUFFER.toString());
		// The nested class keeps its "$" in the printed name.
		assertEquals("BufferEvent$Type[name=\"BUFFER_ELEMENT_ADDED\"]", BufferEvent.BUFFER_ELEMENT_ADDED.toString());
		assertNotNull(BufferType.SIZE_BOUND_BUFFER.toComponent());
	}
	
	@Test(expected = IllegalArgumentException.class)
	public void nullNameIsRefused() {
		new TypeSupport(null) { };
	}
	
} // End of 'TypeSupportTest'.
