/*
 * Drives BufferEventGeneratorSupport directly with a Log listener that turns each event into a
 * string, so the order, payloads and registry counts can be compared as lists. The Buffer serves
 * here only as an event source.
 */
package org.gjt.lindfors.util.event;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.gjt.lindfors.util.Buffer;
import org.gjt.lindfors.util.support.BufferEventGeneratorSupport;
import org.junit.Test;

/**
 * Tests the buffer events and the listener registry that dispatches them.
 */
public class BufferEventTest {
	
	private final Buffer source = new Buffer(2);
	
	/** Writes down each event it hears as one string. */
	private static class Log implements BufferListener {
		final List<String> heard = new ArrayList<String>();
		public void elementAdded(BufferEvent e) { heard.add("added " + e.getBufferObject()); }
		public void elementRemoved(BufferEvent e) { heard.add("removed " + e.getBufferObject()); }
		public void bufferCleared(BufferEvent e) {
			heard.add("cleared " + e.getBufferCapacityChange() + " " + e.getBufferObject());
		}
		public void capacityChanged(BufferEvent e) {
			heard.add("capacity " + e.getBufferCapacityChange() + " " + e.getBufferObject());
		}
	}
	
	@Test
	public void supportFiresEachEventType() {
		BufferEventGeneratorSupport support = new BufferEventGeneratorSupport();
		Log log = new Log();
		support.addBufferListener(log);
		support.fireElementAdded(source, "x");
		support.fireElementRemoved(source, "y");
		support.fireBufferCleared(source);
		support.fireCapacityChanged(source, -2);
		// Cleared and capacity events carry no element, so the log shows null, and a cleared event
		// reports a capacity change of 0.
		assertEquals(Arrays.asList("added x", "removed y", "cleared 0 null", "capacity -2 null"), log.heard);
		assertEquals(0, BufferEventGeneratorSupport.createElementAddedEvent(source, "x").getBufferCapacityChange());
		assertEquals("BufferEvent[type=BufferEvent$Type[name=\"BUFFER_CLEARED\"], source=Buffer]",
				BufferEventGeneratorSupport.createBufferClearedEvent(source).toString());
	}
	
	@Test
	public void elementConstructorRefusesOtherTypes() {
		// The element constructor must refuse the cleared type, the capacity type and a null type.
		BufferEvent.Type[] refused = { BufferEvent.BUFFER_CLEARED, BufferEvent.BUFFER_CAPACITY_CHANGED, null };
		for (BufferEvent.Type type : refused) {
			try {
				new BufferEvent(source, type, "x");
				fail("element event of type " + type);
			}
			catch (IllegalArgumentException expected) { }
		}
	}
	
	@Test
	public void nullSourceThrowsBeforeAnyListener() {
		BufferEventGeneratorSupport support = new BufferEventGeneratorSupport();
		Log log = new Log();
		support.addBufferListener(log);
		try {
			// The cast fixes the parameter type that the null is passed as.
			support.fireBufferCleared((BufferEventGenerator)null);
			fail("cleared event without a source");
		}
		catch (IllegalArgumentException expected) { }
		// An empty log shows that the source check happens before any listener is called.
		assertTrue(log.heard.isEmpty());
	}
	
	@Test
	public void registryTellsEachListenerOnce() {
		BufferEventGeneratorSupport support = new BufferEventGeneratorSupport();
		Log log = new Log();
		assertFalse(support.hasListeners());
		// Removing a listener that was never added is expected to do nothing rather than throw.
		support.removeBufferListener(log);
		assertEquals("BufferEventGeneratorSupport[Registered Listeners=0]", support.toString());
		support.addBufferListener(log);
		// Adding the same listener twice registers it once, so the count is 1 and the event is
		// heard once.
		support.addBufferListener(log);
		assertTrue(support.hasListeners());
		assertEquals("BufferEventGeneratorSupport[Registered Listeners=1]", support.toString());
		support.fireElementAdded(source, "x");
		assertEquals(Arrays.asList("added x"), log.heard);
		support.removeBufferListener(log);
		// A single remove empties the registry, which confirms that the duplicate add left only
		// one entry.
		assertFalse(support.hasListeners());
	}
	
} // End of 'BufferEventTest'.
