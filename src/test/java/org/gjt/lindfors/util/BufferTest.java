/*
 * Tests the size-bound, timed and timed size-bound buffers against fixed element sequences, and
 * then tests resizing, serialization and listeners. The helpers assert that each add succeeds, and
 * Recorder counts the events a listener receives. The timed tests cannot know when expired
 * elements leave, so they poll with waitUntil and assert only after the condition holds or five
 * seconds pass.
 */
package org.gjt.lindfors.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.NoSuchElementException;
import java.util.function.BooleanSupplier;

import org.gjt.lindfors.util.event.BufferAdapter;
import org.gjt.lindfors.util.event.BufferEvent;
import org.junit.Test;

/**
 * Tests the three buffer types, resizing and the buffer's listeners.
 */
public class BufferTest {
	
	/** Counts the events a listener hears and keeps the last capacity change. */
	private static class Recorder extends BufferAdapter {
		int cleared = 0;
		int capacityChanges = 0;
		int delta = 0;
		public void bufferCleared(BufferEvent e) { cleared++; }
		public void capacityChanged(BufferEvent e) { capacityChanges++; delta = e.getBufferCapacityChange(); }
	}
	
	private static void addAll(Buffer buffer, Object... objects) {
		for (Object object : objects) {
			// Asserting inside the loop makes a refused add fail the test at the element that
			// caused it.
			assertTrue(buffer.add(object));
		}
	}
	
	/** Adds the numbers from the first up to, not including, the last. */
	private static void addNumbers(Buffer buffer, int first, int end) {
		for (int i=first; i<end; i++) {
			assertTrue(buffer.add(Integer.valueOf(i)));
		}
	}
	
	/** Serializes the buffer and reads it back. */
	private static Buffer roundTrip(Buffer buffer) throws IOException, ClassNotFoundException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(buffer);
		out.close();
		return((Buffer)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
	}
	
	/** Polls until the condition holds or a few seconds have passed. */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// A timeout returns quietly, but the callers assert the condition afterwards, so an unmet
		// condition shows as an assertion failure rather than a hung test.
		long deadline = System.currentTimeMillis() + 5000;
		while ( (condition.getAsBoolean() == false) && (System.currentTimeMillis() < deadline) ) {
			Thread.sleep(20);
		}
	}
	
	private static void waitUntilEmpty(Buffer buffer) throws InterruptedException {
		waitUntil(buffer::isEmpty);
		assertTrue(buffer.isEmpty());
	}
	
	@Test
	public void sizeBoundBufferOverwritesTheOldest() {
		Buffer buffer = new Buffer(3);
		addAll(buffer, "a", "b", "c", "d");
		// With capacity 3, the fourth add overwrites the oldest element, so "a" is gone and "b"
		// leads.
		assertArrayEquals(new Object[] { "b", "c", "d" }, buffer.toArray());
		assertEquals("b", buffer.getFirst());
		assertEquals("d", buffer.getLast());
		assertTrue(buffer.contains("c"));
		assertFalse(buffer.contains("a"));
		assertTrue(buffer.popFirst());
		assertTrue(buffer.popLast());
		assertArrayEquals(new Object[] { "c" }, buffer.toArray());
		assertEquals(1, buffer.getSize());
		buffer.clear();
		assertTrue(buffer.isEmpty());
		// The test expects null from an empty buffer, not an empty array.
		assertNull(buffer.toArray());
	}
	
	@Test
	public void sizeBoundConstructorsBoundTheCount() {
		assertEquals(99, new Buffer().getCapacity());
		// A capacity of zero is expected to be raised to one.
		assertEquals(1, new Buffer(0).getCapacity());
		Buffer buffer = new Buffer(BufferType.SIZE_BOUND_BUFFER, 2);
		addAll(buffer, "a", "b", "c");
		assertArrayEquals(new Object[] { "b", "c" }, buffer.toArray());
	}
	
	@Test
	public void emptyBufferRefusesReadsAndNull() {
		Buffer buffer = new Buffer(3);
		assertFalse(buffer.add(null));
		assertFalse(buffer.contains(null));
		assertFalse(buffer.popFirst());
		assertFalse(buffer.popLast());
		try {
			buffer.getFirst();
			fail("getFirst of an empty buffer");
		}
		catch (NoSuchElementException expected) { }
		try {
			buffer.getLast();
			fail("getLast of an empty buffer");
		}
		catch (NoSuchElementException expected) { }
	}
	
	@Test
	public void timedBufferPurgesAndGrows() throws InterruptedException {
		// Each element lives 200 ms here, so "a" is expected to be purged well within the
		// five-second wait.
		Buffer buffer = new Buffer(BufferType.TIMED_BUFFER, 200);
		addAll(buffer, "a");
		waitUntilEmpty(buffer);
		
		buffer = new Buffer(BufferType.TIMED_BUFFER, 60000);
		addNumbers(buffer, 0, 100);
		// A timed buffer grows instead of overwriting: all 100 elements stay, 0 to 99, and the
		// capacity is expected to be 199.
		assertEquals(199, buffer.getCapacity());
		assertEquals(100, buffer.getSize());
		assertEquals(Integer.valueOf(0), buffer.getFirst());
		assertEquals(Integer.valueOf(99), buffer.getLast());
	}
	
	@Test
	public void timedBufferGrowsAfterAPopKeepingTimestampsInOrder() throws InterruptedException {
		Buffer buffer = new Buffer(BufferType.TIMED_BUFFER, 1500);
		addNumbers(buffer, 0, 10);
		for (int i=0; i<5; i++) {
			assertTrue(buffer.popFirst());
		}
		// Sleeping separates the two batches: 5 to 9 were added at the start and 10 to 104 come a
		// second later, so with a 1.5 s lifetime the poll below can catch the first batch gone
		// while the second is still present.
		Thread.sleep(1000);
		// The 95th add finds the buffer full and grows it past the wrapped elements.
		addNumbers(buffer, 10, 105);
		assertEquals(199, buffer.getCapacity());
		assertEquals(100, buffer.getSize());
		// The five old elements expire a second before the new ones.
		waitUntil(() -> buffer.getSize() <= 95);
		assertEquals(95, buffer.getSize());
		// Element 10 leading shows that the purge took exactly 5 to 9 from the front and left the
		// order of the grown buffer intact.
		assertEquals(Integer.valueOf(10), buffer.getFirst());
	}
	
	@Test
	public void timerHalvesAnEmptiedLargeBuffer() throws InterruptedException {
		Buffer buffer = new Buffer(BufferType.TIMED_BUFFER, 200);
		addNumbers(buffer, 0, 450);
		// The 450 elements are expected to leave the capacity at 799, which the timer halves to
		// 399 once they have all expired.
		assertEquals(799, buffer.getCapacity());
		waitUntil(() -> buffer.getCapacity() == 399);
		assertEquals(399, buffer.getCapacity());
		addAll(buffer, "x");
		assertEquals("x", buffer.getFirst());
	}
	
	@Test
	public void timedSizeBoundBufferOverwritesAndPurges() throws InterruptedException {
		Buffer buffer = new Buffer(3, 200);
		addAll(buffer, "a", "b", "c");
		// This constructor is expected to keep only the last two of the three elements before the
		// purge empties it.
		assertArrayEquals(new Object[] { "b", "c" }, buffer.toArray());
		waitUntilEmpty(buffer);
		
		buffer = new Buffer(BufferType.TIMED_SIZE_BOUND_BUFFER, 200);
		addAll(buffer, "a");
		waitUntilEmpty(buffer);
	}
	
	@Test
	public void setCapacityGrowsAndRefusesBadFactors() {
		Buffer buffer = new Buffer(3);
		Recorder recorder = new Recorder();
		buffer.addBufferListener(recorder);
		addAll(buffer, "a", "b");
		assertTrue(buffer.setCapacity(2));
		// Doubling capacity 3 is expected to give 7, which the listener receives as a change of 4.
		assertEquals(4, recorder.delta);
		assertEquals(7, buffer.getCapacity());
		addAll(buffer, "c");
		assertArrayEquals(new Object[] { "a", "b", "c" }, buffer.toArray());
		
		// Zero, negative, NaN and infinite factors must each be refused and fire no event, so the
		// count stays at the one change from doubling.
		float[] refused = { 0, -1, Float.NaN, Float.POSITIVE_INFINITY };
		for (float factor : refused) {
			assertFalse(buffer.setCapacity(factor));
		}
		assertEquals(1, recorder.capacityChanges);
		assertEquals(7, buffer.getCapacity());
	}
	
	@Test
	public void setCapacityShrinksAWrappedBufferToItsOldest() {
		Buffer buffer = new Buffer(10);
		Recorder recorder = new Recorder();
		buffer.addBufferListener(recorder);
		// Adding 1 to 13 into a capacity of ten keeps 4 to 13, and the five pops then leave 9 to
		// 13.
		addNumbers(buffer, 1, 14);
		for (int i=0; i<5; i++) {
			assertTrue(buffer.popFirst());
		}
		// Five elements in a new array of five slots: the oldest four stay.
		assertTrue(buffer.setCapacity(0.5f));
		assertEquals(-6, recorder.delta);
		// Halving keeps the oldest four, 9 to 12, and drops 13, and the change of -6 leaves
		// capacity 4, so the next add overwrites 9.
		assertArrayEquals(new Object[] { 9, 10, 11, 12 }, buffer.toArray());
		addAll(buffer, 14);
		assertArrayEquals(new Object[] { 10, 11, 12, 14 }, buffer.toArray());
	}
	
	@Test
	public void setCapacityShrinksAboveTheCountAndResizesAnEmptyBuffer() {
		Buffer buffer = new Buffer(10);
		addAll(buffer, "a", "b", "c");
		// Doubling and then halving is expected to bring the capacity back to 10 and keep all
		// three elements.
		assertTrue(buffer.setCapacity(2f));
		assertTrue(buffer.setCapacity(0.5f));
		assertArrayEquals(new Object[] { "a", "b", "c" }, buffer.toArray());
		assertEquals(10, buffer.getCapacity());
		
		buffer.clear();
		assertTrue(buffer.setCapacity(2f));
		assertTrue(buffer.isEmpty());
		addAll(buffer, "d");
		assertArrayEquals(new Object[] { "d" }, buffer.toArray());
	}
	
	@Test
	public void deserializedBufferAddsTellsListenersAndPurges() throws Exception {
		Buffer copy = new Buffer(3);
		addAll(copy, "a");
		// After the round trip, the copy must still add, keep its old element and tell a listener
		// that was registered afterwards.
		copy = roundTrip(copy);
		Recorder recorder = new Recorder();
		copy.addBufferListener(recorder);
		addAll(copy, "b");
		assertArrayEquals(new Object[] { "a", "b" }, copy.toArray());
		copy.clear();
		assertEquals(1, recorder.cleared);
		
		copy = new Buffer(BufferType.TIMED_BUFFER, 200);
		addAll(copy, "x");
		copy = roundTrip(copy);
		assertEquals(1, copy.getSize());
		// A timed buffer read back is expected to keep purging and to empty within the wait.
		waitUntilEmpty(copy);
	}
	
	@Test
	public void removedListenerHearsNothing() {
		Buffer buffer = new Buffer(3);
		Recorder kept = new Recorder();
		Recorder removed = new Recorder();
		buffer.addBufferListener(kept);
		buffer.addBufferListener(removed);
		buffer.removeBufferListener(removed);
		buffer.clear();
		assertEquals(1, kept.cleared);
		assertEquals(0, removed.cleared);
	}
	
} // End of 'BufferTest'.
