package org.gjt.lindfors.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.NoSuchElementException;

import javax.swing.Timer;

import org.gjt.lindfors.util.event.BufferEvent;
import org.gjt.lindfors.util.event.BufferEventGenerator;
import org.gjt.lindfors.util.event.BufferListener;
import org.gjt.lindfors.util.support.BufferEventGeneratorSupport;

/**
 * This class encapsulates the buffer data structure: an array of elements
 * to whose one end data is added and from the other end data is read, and 
 * the addition and read ends are moved along one element at a time. When the
 * end of the array is reached, the positions wrap around to the beginning
 * of the array.
 * <p>
 * This buffer is like a bounded FIFO queue, but with the new elements overwrite 
 * the first elements entered to the queue. The number of elements in the
 * array increases by one until the array is full, after which new elements
 * replace the oldest ones already in the array. The first and the last item
 * can always be read or removed from the buffer, and all the contents of the
 * buffer cleared at one time.
 * <p>
 * In a timestamped buffer each element records the time when it was added
 * and after a certain lifetime it is deleted from the buffer. A timer checks
 * in 1 second intervals if there are timestamped values in the buffer that
 * are too old and deletes them.
 * <p>
 * A timed buffer grows its capacity when it is full. When the capacity
 * decrease is enabled, the timer also checks if the elements inside the array
 * have decreased very much, and then the capacity is made smaller to return
 * memory to the system.
 */
public class Buffer
  implements Serializable, ActionListener, BufferEventGenerator
{
	/** Default capacity for elementless buffer. */
	private static final int DEFAULT_CAPACITY = 100;
	/** Minimum capacity of the array. */
	private static final int MIN_CAPACITY = 1;
	/** Maximum capacity of the array. */
	private static final int MAX_CAPACITY = Integer.MAX_VALUE; // Max int
	/** Minimum lifetime of timestamped elements. */
	private static final int MIN_LIFETIME = 1;
	/** Default lifetime of timestamped elements. */
	private static final int DEFAULT_LIFETIME = 1000*60; // one minute
	/** Timer delay -- how often the timer is repeated. */
	private static final int TIMER_SLEEP_DELAY = 1000; // in ms
	private static final boolean NOTIFY_ALL_OPERATIONS = false;
	/** Initial size of the buffer array, the startup capacity. */
	private int capacity = DEFAULT_CAPACITY;
	/**
	 * Number of live elements. It never exceeds capacity-1, because add always keeps one empty
	 * slot between head and tail.
	 */
	private int numberOfElements = 0;
	/** The index where the next element is inserted in the array. */
	private int head = 0;
	/** Index of the first (oldest) element in the array. */
	private int tail = 0;
	/** The Buffer array itself. */
	private Object[] array;
	/** The timestamp array associated with the buffer. */
	private long[] timestamp;
	/**
	 * Decides whether timestamps are written. It also decides whether add grows the array
	 * (TIMED_BUFFER) or overwrites the oldest element.
	 */
	private BufferType bufferType;
	/** Timer class which executes an action at given intervals. */
	private Timer timer;
	/** In milliseconds. */
	private int lifetime = DEFAULT_LIFETIME;
	/** 
	 * Factor with which the array size is multiplied when
	 * the size has to be increased. 
	 */
	protected float increaseFactor = 2;
	/**
	 * Multiplier passed to setCapacity when the timer shrinks the array; 0.5 halves it.
	 */
	protected float decreaseFactor = 0.5f;
	/**
	 * Fraction of capacity that triggers shrinking. With capacity 800 the threshold is 200, so
	 * fewer than 200 elements halves the array to 400.
	 */
	protected float decreaseThreshold = 0.25f;
	/**
	 * Only the TIMED_BUFFER constructor turns this on.
	 */
	protected boolean isCapacityDecreaseEnabled = false;
	/**
	 * Listeners are told about clear() and capacity changes, always after MUTEX is released in
	 * those methods.
	 */
	protected BufferEventGeneratorSupport support = new BufferEventGeneratorSupport();
	// This mutex is used to protect the buffer from accessing two threads. It is serialized, so a
	// deserialized buffer has one too.
	private final boolean[] MUTEX = new boolean[0];
	
	/**
	 * Constructs an emptyelement size bound buffer (meant only for ringbuffer use!) 
	 * with a default capacity.
	 */
	public Buffer() {
		// Capacity stays at DEFAULT_CAPACITY with no extra slot, so this buffer holds at most 99
		// elements.
		bufferType = BufferType.SIZE_BOUND_BUFFER;
		array = new Object[capacity];
		timestamp = new long[capacity];
	}
	
	/**
	 * Constructs an emptyelement size bound buffer (meant only for ringbuffer use!) 
	 * with the given capacity.
	 * @param capacity The capacity for the buffer; 
	 *	  this is increased by one and that will define the actual 
	 *	  amount of elements in the buffer.
	 */
	public Buffer(int capacity) {
		bufferType = BufferType.SIZE_BOUND_BUFFER;
		// Check that the array is valid size.
		if (capacity < MIN_CAPACITY) {
			capacity = MIN_CAPACITY;
		}
		if (capacity > MAX_CAPACITY) {
			capacity = MAX_CAPACITY;
		}
		// One slot is always kept empty, so one is added to fit the requested count: Buffer(5)
		// gets an array of 6, and getCapacity() returns 5.
		capacity = capacity+1;
		this.capacity = capacity;
		array = new Object[capacity];
		timestamp = new long[capacity];
	}
	
	/**
	 * Constructs an emptyelement timestamp and size bound buffer with a capacity. 
	 * @param capacity The capacity for the buffer.
	 * @param lifetime The lifetime of an element in the buffer array.
	 */
	public Buffer(int capacity, int lifetime) {
		bufferType = BufferType.TIMED_SIZE_BOUND_BUFFER;
		// Check that the array capacity is valid size.
		if (capacity < MIN_CAPACITY) {
			this.capacity = MIN_CAPACITY;
		}
		else if (capacity > MAX_CAPACITY) {
			this.capacity = MAX_CAPACITY;
		}
		else {
			this.capacity = capacity;
		}
		// Check that the lifetime is valid size.
		if (lifetime < MIN_LIFETIME) {
			this.lifetime = MIN_LIFETIME;
		}
		else {
			this.lifetime = lifetime;
		}
		
		// No extra slot is added here, so Buffer(5, lifetime) holds at most 4 elements.
		array = new Object[this.capacity];
		timestamp = new long[this.capacity];
		
		// Start the timer.
		timer = new Timer(TIMER_SLEEP_DELAY, this);
		// The Swing timer calls actionPerformed every second on the event dispatch thread, which
		// is why the purge locks MUTEX. This class never stops the timer.
		timer.start();
	}
	
	/**
	 * Constructs an emptyelement buffer of the given type. 
	 * @param type Type of the buffer: size bound, timed or timed and size bound.
	 * @param lifetime The lifetime of an element in the buffer array.
	 */
	public Buffer(BufferType type, int lifetime) {
		if (type == BufferType.SIZE_BOUND_BUFFER) {
			bufferType = BufferType.SIZE_BOUND_BUFFER;
			// For this type the second argument is the capacity.
			capacity = lifetime;
			// Check that the array capacity is valid size.
			if (lifetime < MIN_CAPACITY) {
				capacity = MIN_CAPACITY;
			}
			if (lifetime > MAX_CAPACITY) {
				capacity = MAX_CAPACITY;
			}
			capacity = capacity+1;
			array = new Object[capacity];
			timestamp = new long[capacity];
		}
		else if (type == BufferType.TIMED_BUFFER) {
			bufferType = BufferType.TIMED_BUFFER;
			// Check that the lifetime is valid size.
			if (lifetime < MIN_LIFETIME) {
				this.lifetime = MIN_LIFETIME;
			}
			else {
				this.lifetime = lifetime;
			}
			
			// Only this type shrinks on the timer and grows in add; the other timed type keeps
			// DEFAULT_CAPACITY.
			isCapacityDecreaseEnabled = true;
			array = new Object[DEFAULT_CAPACITY];
			timestamp = new long[DEFAULT_CAPACITY];
		
			// Start the timer.
			timer = new Timer(TIMER_SLEEP_DELAY, this);
			timer.start();
		}
		else if (type == BufferType.TIMED_SIZE_BOUND_BUFFER) {
			bufferType = BufferType.TIMED_SIZE_BOUND_BUFFER;
			// Check that the lifetime is valid size.
			if (lifetime < MIN_LIFETIME) {
				this.lifetime = MIN_LIFETIME;
			}
			else {
				this.lifetime = lifetime;
			}
			
			array = new Object[DEFAULT_CAPACITY];
			timestamp = new long[DEFAULT_CAPACITY];
		
			// Start the timer.
			timer = new Timer(TIMER_SLEEP_DELAY, this);
			timer.start();
		}
		else {
			// A null type also ends up here, since the private BufferType constructor leaves only
			// the three constants.
			throw new InternalError("Invalid type in buffer constructor.");
		}
	}
		
	/**
	 * Timer action that checks that all elements in the buffer are young
	 * enough. If not they are purged out. Checks also if the buffer size
	 * should be decreased depending on the current amount of elements.
	 * @param ae Contains the action event of the timer.
	 */
	public void actionPerformed(ActionEvent ae) {
		// Current time.
		long now = System.currentTimeMillis();
		// True if more elements can be deleted in the array.
		boolean foundDeadElement = true;
		int index;
		
		synchronized (MUTEX) {
			// The purge starts at the oldest element. Elements were stamped in insertion order, so
			// the first one still within its lifetime ends the scan.
			index = tail;
			// An empty buffer has nothing to purge.
			if (index == head) {
				foundDeadElement = false;
			}
			// (foundDeadElement == false) when every element has been checked
			// and no more checking needs to be done.
			while (foundDeadElement == true) {
				// Element has outlived and has to be removed.
				if ((now - timestamp[index]) > lifetime) {
					/*
					 * The element is set to null to mark the empty
					 * position (this ensures that the garbage
					 * collector can catch the object when needed).
					 */
					array[index] = null; 
					if (bufferType != BufferType.SIZE_BOUND_BUFFER) {
						timestamp[index] = -1; // invalid timestamp mark
					}
					/* The index is moved forward because the buffer will
					 * clean itself from the first items; it wraps around
					 * at the end of the array. */
					if (index == capacity-1) {
						index = 0;
					}
					else {
						index++;
					}
					// Every purged element lowers the count here, so the count matches the
					// tail..head span afterwards.
					--numberOfElements; 	
					/* If index has turned to the position of the head, 
					 * then we can stop searching, as there are no more 
					 * elements in the array. */
					if (index == head) {
						foundDeadElement = false;
					}			
				}
				else {
					/* The index  will be moved no farther, and thus the search
					 * for more dead elements is over. */
					foundDeadElement = false;
				}
			} // End of 'while (foundDeadElement == true)'.
			// The oldest remaining element is now at the index.
			tail = index;
			
			// Check the load.
			if (isCapacityDecreaseEnabled == true) {
				// The shrink only happens when even a quarter of the array exceeds
				// DEFAULT_CAPACITY, so small buffers never shrink. setCapacity takes MUTEX again,
				// which is allowed because the same thread already holds it.
				int threshold = (int)(capacity * decreaseThreshold);
				// The buffer has to be clearly bigger than the
				// default size.
				if ( (threshold > DEFAULT_CAPACITY) &&
					 (numberOfElements < threshold) ) {
					// Only take about 50% of the previous array size.
					setCapacity(decreaseFactor);
				}
			}
		} // End of 'synchronized'.
	} // End of 'actionPerformed()'.
	
	/**
	 * Adds an element to the buffer. This takes a monitor to do. 
	 * Note that if the buffer is full it overwrites the oldest
	 * element with a new one; a timed buffer grows its capacity instead.
	 * @param object The element added in the array.
	 * @return Is true if the element was added successfully to the
	 *	 array, false if the element was null.
	 */
	public boolean add(Object object) {
		// Null is refused because null marks empty slots in the array.
		if (object == null) {
			return(false);
		}
		
		synchronized (MUTEX) {
			// Timestamped buffers record the insertion time;
			// a full timed buffer is grown first.
			if (bufferType != BufferType.SIZE_BOUND_BUFFER) {
				// A full timed buffer (capacity-1 elements) is doubled before writing, so nothing
				// is lost. For example, 99 elements in 100 slots grows the array to 200.
				if ( (bufferType == BufferType.TIMED_BUFFER) &&
					 (numberOfElements == (capacity-1)) ) {
					setCapacity(increaseFactor);
				}				
				timestamp[head] = System.currentTimeMillis();
			}
			
			array[head] = object;
			
			if (head >= capacity-1) {
				head = 0;
			}
			else {
				head++;
			}
			// When head reaches tail the buffer was full. Tail steps past the oldest element,
			// which the clearing of array[head] below then drops, and the count stays the same.
			if (head == tail) {
				if (tail == capacity-1) {
					tail = 0;
				}
				else {
					tail++;
				}
			}
			else {
				numberOfElements++;
			}
			// Then set the following element to null 
			// (marks the end of the buffer, 
			// and that way prevent the buffer from reading 
			// further elements)
			array[head] = null;
			if (bufferType != BufferType.SIZE_BOUND_BUFFER) {
				timestamp[head] = -1;
			}
		} // End of 'synchronized'.
		return(true);
	} // End of 'add()'.
	
	public void addBufferListener(BufferListener listener) {
		support.addBufferListener(listener);
	}
	
	/**
	 * Clears the whole array thus freeing up the space used by 
	 * the elements by nullifying the references to them. 
	 */
	public void clear() {
		synchronized (MUTEX) {
			// Reset indexes to first elements in the array.
			head = 0;
			tail = 0;
			numberOfElements = 0;
			// Then set all elements in the array to null for
		 	// the garbage collector to clean.
			for (int i=0; i<array.length; i++) {
				array[i] = null;
				timestamp[i] = -1;
			}
		}
		// The event is fired after the lock is released, so listeners may call back into the
		// buffer.
		support.fireBufferCleared(this);
	}
	
	/**
	 * Checks if the given object is stored in this buffer.
	 * This tries to find any object equal to (using equals() method)
	 * the one given.
	 * @param object The object whose presence it is found out.
	 * @return True if the object was found.
	 */
	public boolean contains(Object object) {
		if (object == null) {
			return(false);
		}
		
		synchronized (MUTEX) {
			// The whole array is scanned rather than tail..head. This works only because every
			// empty slot is kept null.
			for (int i=0; i<capacity; i++) {
				if (array[i] == null) {
					continue;
				}
				if (object.equals(array[i]) == true) {
					return(true);
				}
			}
		}
		return(false);
	} // End of 'contains()'.
	
	public int getCapacity() {
		synchronized (MUTEX) {
			// One array slot is reserved as the empty marker and never holds an element.
			return(capacity - 1); // Real index shift.
		}
	}
	
	/**
	 * Returns the first (oldest) element in the array.
	 */
	public Object getFirst() {
		Object object;
		
		synchronized (MUTEX) {
			if (isEmpty() == true) {
				throw new NoSuchElementException("Buffer is empty");
			}
			object = array[tail];
		}
		return(object);
	}
	
	/**
	 * Gets the previous head object (last inserted non-deleted), if
	 * the array is non-empty.
	 */
	public Object getLast() {
		synchronized (MUTEX) {
			if (isEmpty() == true) {
				throw new NoSuchElementException("Buffer is empty");
			}
			// head is the next free slot, so the last element sits just before it, at the array
			// end when head is 0.
			if (head != 0) { // Current head.
				return(array[head-1]); // Previous head.
			}
			else { // Array has looped around.
				return(array[capacity-1]);
			}
		}
	}	
	
	/**
	 * Gets the number of elements currently in the buffer.
	 */
	public int getSize() {
		synchronized (MUTEX) {
			return(numberOfElements);
		}
	}
	
	/**
	 * Gets the type of the current buffer.
	 */
	public BufferType getType() {
		return(bufferType);
	}
	
	/**
	 * Is <CODE>true</CODE> if the array is empty. This 
	 * obviously takes a monitor.
	 */
	public boolean isEmpty() {
		synchronized (MUTEX) {
			// The reserved empty slot means a full buffer never has head == tail.
			return (head == tail);
		}
	}
	
	private void moveHead() {
		if (head >= capacity-1) {
			head = 0;
		}
		else {
			head++;
		}
		if (head == tail) {
			if (tail == capacity-1) {
				tail = 0;
			}
			else {
				tail++;
			}
		}
		else {
			numberOfElements++;
		}
			
		// Then set the following element to null 
		// (marks the end of the buffer, 
		// and that way prevent the buffer from reading 
		// further elements)
		array[head] = null;
		timestamp[head] = -1;
	}
	
	/**
	 * If the array is not empty, the first (oldest) element of the array is 
	 * removed from the array, the counter for the number of
	 * elements decreased accordingly (by one).
	 * @return Boolean showing if the element was actually removed.
	 */ 
	public boolean popFirst() {
		synchronized (MUTEX) {		
			if (isEmpty() == false) {
				/* The array is set to null to mark the empty
				 * place. This ensures that the garbage collector
				 * can catch the object when needed.
				 */
				array[tail] = null;
				
				if (bufferType != BufferType.SIZE_BOUND_BUFFER) {
					timestamp[tail] = -1;
				}
				if (tail == capacity-1) {
					tail = 0;
				}
				else {
					tail++;
				}
				
				// Decrease counter of elements in the buffer.
				numberOfElements--;
				return(true);
			}
			else {
				return(false);
			}
		} // End of 'synchronized'
	} // End of 'popFirst()'.	
		
	/**
	 * If the array is not empty, the last inserted element of the array is 
	 * removed from the array, the counter for the number of
	 * elements decreased accordingly (by one).
	 * @return Boolean showing if the element was actually removed.
	 */ 
	public boolean popLast() {
		synchronized (MUTEX) {
			if (isEmpty() == false) {
				// head steps back onto the last element, and that slot becomes the new empty
				// marker.
				if (head == 0) {
					head = capacity -1;
				}
				else {
					head--;
				}
				// Decrease counter of elements in the buffer.
				numberOfElements--;
					
				/* Set the value to be deleted to null to mark
				 * the empty place. This ensures that the garbage 
				 * collector can catch the value when needed.
				 */
				array[head] = null;
				
				if (bufferType != BufferType.SIZE_BOUND_BUFFER) {
					timestamp[head] = -1;
				}
				return(true);
			}
			else {
				return(false);
			}
		} // End of 'synchronized'
	} // End of 'popLast()'.
	
	/**
	 * Restores a serialized buffer. A deserialized timer does not run, so the timer of a timed
	 * buffer is started again here.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		if (timer != null) {
			timer.start();
		}
	}
	
	public void removeBufferListener(BufferListener listener) {
		support.removeBufferListener(listener);
	}
	
	/**
	 * change multiplies the array length, reserved slot included. Zero, negatives, NaN and
	 * infinity are refused with false.
	 */
	public boolean setCapacity(float change) {
		BufferEvent event;
		
		if (change <= Float.MIN_VALUE) {
			return(false);
		}
		if (Float.isNaN(change) == true) {
			return(false);
		}
		if (Float.isInfinite(change) == true) {
			return(false);
		}
		
		synchronized (MUTEX) {
			float result = (capacity * change);
			// Capacity before change.
			int oldCapacity = capacity;
			// Capacity after change.
			int newCapacity = (result < Integer.MAX_VALUE ?
					(int)result : Integer.MAX_VALUE);
			
			// Make sure that the capacity always changes, even when
			// the rounding of the float result would keep it the same.
			if ( (change >= 1.0) && (newCapacity == capacity) ) {
				++newCapacity;
			}
			if ( (change < 1.0) && (newCapacity == capacity) ) {
				--newCapacity;
			}
			
			// toArray lists the elements oldest first, so after copying the oldest sits at index 0
			// and tail restarts at 0. It walks the old array, so it runs before capacity changes,
			// and the timestamps are taken in the same order, one for each element.
			Object[] oldArray = (isEmpty() ? new Object[0] : toArray());
			long[] oldTimestamp = new long[oldArray.length];
			for (int i=0; i<oldArray.length; i++) {
				oldTimestamp[i] = timestamp[(tail + i) % capacity];
			}
			capacity = newCapacity;
			// Capacity 1 halved gives 0, which is raised back to 1.
			if (capacity < MIN_CAPACITY) {
				capacity = MIN_CAPACITY;
			}
			array = new Object[capacity];
			timestamp = new long[capacity];
			
			if (array.length <= oldArray.length) {
				System.arraycopy(oldArray, 0, array, 0, 
										array.length-1);	
				System.arraycopy(oldTimestamp, 0, timestamp, 0, 
										timestamp.length-1);
				// Only the oldest array.length-1 elements survive, which leaves the buffer full.
				tail = 0;
				head = array.length-1;
				numberOfElements = array.length-1;
			}
			else {
				System.arraycopy(oldArray, 0, array, 0, 
										oldArray.length);	
				System.arraycopy(oldTimestamp, 0, timestamp, 0, 
										oldTimestamp.length);
				tail = 0;
				head = oldArray.length;
			}
			// The event carries the difference in slots, e.g. +100 when 100 becomes 200. It is
			// fired after leaving MUTEX.
			event = BufferEventGeneratorSupport.createCapacityChangedEvent(this, capacity-oldCapacity);
		} // End of 'synchronized'.
		support.fireCapacityChanged(event);
		return(true);
	} // End of 'setCapacity()'.
	
	/**
	 * Returns the buffer elements as an array, or null if the buffer
	 * is empty.
	 */
	public Object[] toArray() {
		synchronized (MUTEX) {
			if (isEmpty() == false) {
				// The result is sized to the element count. An empty buffer returns null, not an
				// empty array.
				Object[] array = new Object[numberOfElements];
				int i = 0;
				
				// Walks from the oldest element to head, wrapping at the array end.
				for (int x=tail; x!=head; ) {
					// If this hasn't been set to null.
					// (this is the marker if the element has
					// been timed out before).
					if (this.array[x] != null) {
						array[i++] = this.array[x];
					}
				
					if (x==capacity-1) {
						x = 0;
					}
					else {
						x++;
					}
				}
				return(array);
			}
		}
		return(null);
	} // End of 'toArray()'.

	public String toString() {
		StringBuffer buffer = new StringBuffer(80);
		
		buffer.append(Library.getClassName(this));
		synchronized (MUTEX) {
			buffer.append(bufferType.getName());
			buffer.append(new StringBuffer("elements=")
				.append(getSize())
				.append(", ")
				.toString());
			buffer.append(new StringBuffer("capacity=")
				.append(getCapacity())
				.append(", ")
				.toString());
		}
		buffer.append(new StringBuffer("hash=$")
			.append(Integer.toHexString(hashCode()).toUpperCase())
			.append("]")
			.toString());
		return(buffer.toString());
	}
	
} // End of 'Buffer'.
