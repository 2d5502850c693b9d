/*
 * Runs a StreamReaderThread subclass that records what it is handed, over in-memory, failing and
 * blocking readers. Each test starts the thread and joins it with a five-second bound. It then
 * checks the recorded input, the error and that cleanup ran, so a hung reader shows as a failed
 * assertion.
 */
package org.gjt.lindfors.util;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tests the reader thread in line and chunk mode, on errors and when stopped.
 */
public class StreamReaderThreadTest {
	
	/** Keeps what the reader hands on. */
	private static class Collector extends StreamReaderThread {
		/**
		 * These fields are written on the reader thread and read by the test after join, which
		 * makes those writes visible to the test.
		 */
		final List<String> input = new ArrayList<String>();
		IOException error = null;
		boolean cleaned = false;
		
		Collector() { }
		Collector(Reader reader, int bufferSize) { super(reader, bufferSize); }
		
		public void handleInput(char[] chars, int length) { input.add(new String(chars, 0, length)); }
		public void handleIOException(IOException error) { this.error = error; }
		public void cleanup() { cleaned = true; }
	}
	
	@Test
	public void lineModeHandsOnEachLine() throws InterruptedException {
		Collector reader = new Collector();
		// The no-argument constructor plus setInputStream gives line mode: the line breaks are
		// dropped and the empty middle line is expected as an empty string.
		reader.setInputStream(new StringReader("one\n\ntwo\n"));
		reader.start();
		reader.join(5000);
		assertEquals(Arrays.asList("one", "", "two"), reader.input);
		assertTrue(reader.cleaned);
	}
	
	@Test
	public void chunkModeHandsOnAtMostBufferSize() throws InterruptedException {
		Collector reader = new Collector(new StringReader("abcdefg"), 3);
		reader.start();
		reader.join(5000);
		// With a buffer size of 3, seven characters arrive as two full chunks and a final chunk of
		// one.
		assertEquals(Arrays.asList("abc", "def", "g"), reader.input);
		assertTrue(reader.cleaned);
	}
	
	@Test
	public void endOfStreamEndsTheReaderWithoutExitOnError() throws InterruptedException {
		Collector lines = new Collector();
		lines.setInputStream(new StringReader("one\n"));
		Collector chunks = new Collector(new StringReader("abc"), 8);
		for (Collector reader : new Collector[] { lines, chunks }) {
			reader.setExitOnError(false);
			reader.start();
			reader.join(5000);
			assertFalse(reader.isAlive());
			assertTrue(reader.cleaned);
		}
		assertEquals(Arrays.asList("one"), lines.input);
		assertEquals(Arrays.asList("abc"), chunks.input);
	}
	
	@Test
	public void ioExceptionEndsTheReader() throws InterruptedException {
		final IOException failure = new IOException("broken");
		Collector reader = new Collector(new Reader() {
			// Every read throws the same exception, so assertSame proves that the reader passes on
			// that very object.
			public int read(char[] buffer, int offset, int length) throws IOException { throw failure; }
			public void close() { }
		}, 8);
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertSame(failure, reader.error);
		assertTrue(reader.cleaned);
	}
	
	@Test
	public void stopReadingEndsABlockedReader() throws IOException, InterruptedException {
		Collector reader = new Collector(new PipedReader(new PipedWriter()), 8);
		reader.start();
		// Waits until the reader blocks in the pipe, so the stop ends a read in progress.
		long deadline = System.currentTimeMillis() + 5000;
		// PipedReader waits with a timeout while no data arrives, which is why the blocked reader
		// shows as TIMED_WAITING.
		while ( (reader.getState() != Thread.State.TIMED_WAITING) && (System.currentTimeMillis() < deadline) ) {
			Thread.sleep(10);
		}
		reader.stopReading();
		reader.join(5000);
		assertFalse(reader.isAlive());
		// An interrupted read of the pipe ends in InterruptedIOException, which the test expects
		// to reach the error handler.
		assertTrue(reader.error instanceof InterruptedIOException);
		assertTrue(reader.cleaned);
	}
	
} // End of 'StreamReaderThreadTest'.
