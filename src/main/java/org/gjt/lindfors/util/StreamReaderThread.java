package org.gjt.lindfors.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * A general threaded base class that can read from 
 * <CODE>java.io.Reader</CODE>. This handles the actual reading independent
 * from the processing, as the reader runs in a thread.
 * <p>
 * A subclass should override the method
 * {@link #handleInput(char[], int) handleInput}; this thread handles the 
 * reading operations and stops when it has reached the end of stream.
 * <p>
 * The reading of the stream then just has to concentrate
 * what to do with the recieved data. It is implied that this class can choose
 * the right encoding from the characters read, this being implemented in
 * {@link #handleInput(char[], int) handleInput} method.
 * <p>
 * As this reads the stream using <CODE>char</CODE> data type, it is very simple
 * to implement any kind of methods that want to process the underlying 
 * system entries (although they need to be read in the same reader class). As
 * an example you can think of a line reader that reads certain amount of charac-
 * ters before replying to the given input.
 * <p>
 * This class is not yet tested (and designed) enough to be of real use. This
 * should be further studied until something solid comes up.
 * 
 */
public class StreamReaderThread extends Thread {
	/** Basic input stream for reading. */
	private transient Reader input = null;
	/** Flag that tells if the stream should be read. */
	private transient volatile boolean running = true;
	/** 
	 * Size of the buffer in which all the data is read. The size might 
	 * need to be more than any real use if you want. 
	 */
	private int bufferSize = 1024;
	/** 
	 * Flag that tells if the stream reading should terminate if there is an 
	 * error reading the stream. If the flag is set to <CODE>true</CODE> then
	 * an exception will make the thread to stop running. If the flag is not
	 * set then exceptions won't do anything.
	 */
	private boolean exitOnError = true;
	/**
	 * True only with the no-argument constructor. It selects line reading through BufferedReader;
	 * otherwise raw chunks of bufferSize chars are read.
	 */
	private boolean readStrings = false;
	/**
	 * How long stopReading waits for the thread to finish before interrupting it.
	 */
	protected int timeToLive = 500; // In milliseconds.
	
	/**
	 * Creates a daemon reader thread that reads the stream line by line.
	 * The stream has to be given with <code>setInputStream</code> before
	 * the thread is started.
	 */
	public StreamReaderThread() {
		// The input must be set before start(), because run wraps it once on entry.
		setDaemon(true);
		readStrings = true;
	}
	
	/**
	 * Construct a reader to read from the given stream with the read method as
	 * a daemon.
	 */
	public StreamReaderThread(Reader reader) {
		this(reader, true);
	}
	
	/**
	 * Constructs a this reader with parameterized buffersize.
	 * @param bufferSize The internal buffer size used when reading the stream.
	 */
	public StreamReaderThread(Reader reader, int bufferSize) {
		// Organize the variables.
		setInputStream(reader);
		// This constructor leaves readStrings false, so the stream is read in chunks.
		setBufferSize(bufferSize);
		setDaemon(true);
	}
	
	/**
	 * Constructs a new stream reader object with a given input stream
	 * that should be read. The variable <code>daemon</code> defines if this
	 * thread should run as a daemon.
	 */
	public StreamReaderThread(Reader input, boolean daemon) {
		// With daemon false the thread keeps whatever daemon status Thread gives it by default.
		this.input = input;
		if (daemon == true) {
			setDaemon(true);
		}
	}
	
	/**
	 * A callback method where all the necessary resources needed during 
	 * the individual thread can be released. E.g. the amount of
	 * spaces that have been read since last read or the amount of characters
	 * read before a space. All these can be initially set to -1 in this method.
	 * This method is called when the reading loop has ended.
	 */
	public void cleanup() {
		//  No default implementation.
	}
	
	public int getBufferSize() {
		return(bufferSize);
	}
	
	/**
	 * Returns the inputstream the thread is currently currently reading.
	 */
	public Reader getInputStream() {
		return(input);
	}
	
	/**
	 * A callback method where a subclass can do whatever action wants to be
	 * taken when a IO exception occures. This method is given here as a 
	 * sash that can be used, any more more informative way of handling an
	 * exception. The default implementation doesn't do nothing with the 
	 * exception.
	 */
	public void handleIOException(IOException error) {
		//  No default implementation.
	}
	
	/**
	 * This should be overwritten by the subclass so that it can do whatever
	 * it wants to do with the data recieved. The data is supplied to the
	 * method using char's so that any kind of decodation needs to be done
	 * in this method. The method is intended to be implemented by the 
	 * subclass so that this class would not have to do any data 
	 * implementations handling. However this class handles all the reading 
	 * from the input stream.
	 * @param input The characters read.
	 * @param length The number of valid characters in the array.
	 */
	public void handleInput(char[] input, int length) {
		// To be overwridden by the subclass so that the data can be 
		// handled to together with this class.
	}
		
	/**
	 * Reads the stream until it ends or reading is stopped, then calls
	 * <code>cleanup</code>.
	 */
	public void run() {
		BufferedReader breader = null;
		// Created once, so in line mode setInputStream after start() has no effect. Chunk mode
		// reads the current input field on every pass.
		if (readStrings == true) {
			breader = new BufferedReader(input); // For easier read.
		}
		while (running == true) {
			try {
				// Read the input from the stream.
				int count;
				if (readStrings == false) {
					// A fresh array on each read lets handleInput keep the array it was given.
					char[] buffer = new char[bufferSize];
					count = input.read(buffer);
					// End of stream stops the loop, whatever exitOnError says.
					if (count < 0) {
						running = false;
						continue;
					}
					// Reads that returned no characters are not passed on.
					if (count > 0) {
						// Checks are done in the method.
						handleInput(buffer, count);
					}
				}
				// Read strings (the connected thread must be able to return 
				// null when it has processed everything.
				else {
					String line = breader.readLine();
					if (line == null) {
						running = false;
						continue;
					}
					// readLine strips the line terminator, so an empty line arrives as length 0.
					int read = line.length();
					char[] buffer = new char[read];
					line.getChars(0, read, buffer, 0);
					// Checks are done in the method.
					handleInput(buffer, read);
				}
			}
			catch (IOException error) {
				// Run the handler.
				handleIOException(error);
				// Terminate running?
				if (exitOnError == true) {
					// With exitOnError false the loop keeps reading after the handler returns.
					running = false;
				}
			} // End of 'catch'.
		} // End 'while (running == true)'.
		// Release any necessary resources that the reader in subclass wants.
		cleanup();
	} // End of 'run()'.
	
	/**
	 * Sets the size of the internal buffer used when reading the stream.
	 */
	public void setBufferSize(int bufferSize) {
		// In chunk mode the new size takes effect on the next read, since the array is allocated
		// each pass.
		this.bufferSize = bufferSize;
	}
	
	public void setExitOnError(boolean exitOnError) {
		this.exitOnError = exitOnError;	
	}
	
	/**
	 * Sets a new inputstream while the reading of the previous
	 * one might or might not be done. 
	 */
	public void setInputStream(Reader stream) {
		input = stream;
	}
	
	/**
	 * Signals the thread that is currently running 
	 * that it has to be stopped. Tries to join the thread then 
	 * until a limited amount of time and if after that amount of time
	 * the thread is still alive then it gets interrupted so it
	 * must terminate.
	 */
	public void stopReading() {
		// Does nothing unless the thread is alive; calling it before start() leaves running true.
		if (isAlive() == true) {
			// Setting this means an IOException raised while stopping ends the loop instead of
			// being retried.
			setExitOnError(true);
			running = false;
			
			try {
				// Waits at most timeToLive ms (500 by default). An interrupt of the calling thread
				// during the wait is swallowed.
				join(timeToLive);
			}
			catch (InterruptedException ex) { }
	
			if (isAlive() == true) {
				interrupt();
			}
		}
	} // End of 'stopReading()'.
	
} // End of 'StreamReaderThread'.
