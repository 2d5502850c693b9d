package org.gjt.lindfors.util.support;

import java.util.Enumeration;

import org.gjt.lindfors.util.EventGeneratorSupport;
import org.gjt.lindfors.util.event.BufferEvent;
import org.gjt.lindfors.util.event.BufferEventGenerator;
import org.gjt.lindfors.util.event.BufferListener;

/**
 * Convenience class that can be inherited by <code>BufferEventGenerator</code>s
 * that use the <code>BufferListener</code> model.
 */
public class BufferEventGeneratorSupport extends EventGeneratorSupport {

    /**
     * Adds buffer listener.
     *
     * @param bl BufferListener to add
     */
    public void addBufferListener(BufferListener bl) {
    	super.addListener(bl);
    }

    /**
     * Cretes <code>BUFFER_CLEARED</code> type <code>BufferEvent</code>.
     *
     * @param source Buffer that has been cleared
     * @return New event
     */    
    public static BufferEvent createBufferClearedEvent(BufferEventGenerator source) {
	// Like the other create methods, this throws IllegalArgumentException for a null source,
	// through EventObject.
	return new BufferEvent(source);
    }

    /**
     * Creates <code>BUFFER_CAPACITY_CHANGED</code> type <code>BufferEvent</code>.
     *
     * @param source Buffer that has changed capacity
     * @param deltaCapacity The change in capacity. (newCapacity - oldCapacity)
     * @return A new <code>BufferEvent</code>
     */    
    public static BufferEvent createCapacityChangedEvent(BufferEventGenerator source, int deltaCapacity) {
	// deltaCapacity is newCapacity - oldCapacity, so 8 - 10 gives -2. It is stored without checks,
	// and 0 is allowed.
	return new BufferEvent(source, deltaCapacity);
    }

    /**
     * Creates <code>BUFFER_ELEMENT_ADDED</code> type <code>BufferEvent</code>.
     *
     * @param source Buffer which an object was added
     * @param bufferObject Object which was added
     * @return A new <code>BufferEvent</code>
     */    
    public static BufferEvent createElementAddedEvent(BufferEventGenerator source, Object bufferObject) {
	return new BufferEvent(source, BufferEvent.BUFFER_ELEMENT_ADDED, bufferObject);
    }

    /**
     * Creates <code>BUFFER_ELEMENT_REMOVED</code> type <code>BufferEvent</code>.
     *
     * @param source Buffer from which an object was removed
     * @param bufferObject Object which was removed
     * @return A new <code>BufferEvent</code>
     */    
    public static BufferEvent createElementRemovedEvent(BufferEventGenerator source, Object bufferObject) {
	return new BufferEvent(source, BufferEvent.BUFFER_ELEMENT_REMOVED, bufferObject);
    }
    
    /**
     * Dispatches a <code>BUFFER_CLEARED</code> event.
     *
     * @param evt <code>BufferEvent</code> to be fired
     */
    public void fireBufferCleared(BufferEvent evt) {
	// Listeners are called in the order getListeners yields them, on the calling thread. An
	// exception from one ends the loop, so later listeners miss the event.
	Enumeration e = super.getListeners();
	while(e.hasMoreElements()) {
	    ((BufferListener)e.nextElement()).bufferCleared(evt);
	}
    }

    /**
     * Dispatches a <code>BUFFER_CLEARED</code> event.
     *
     * @param source Buffer that has been cleared
     */
    public void fireBufferCleared(BufferEventGenerator source) {
	// The event is built first, so a null source throws before any listener is called.
	this.fireBufferCleared(createBufferClearedEvent(source));
    }

    /**
     * Dispatches a <code>BUFFER_CAPACITY_CHANGED</code> event.
     *
     * @param evt <code>BufferEvent</code> to be fired
     */
    public void fireCapacityChanged(BufferEvent evt) {
	// Any event is passed on as given. The caller keeps its type BUFFER_CAPACITY_CHANGED, since
	// getBufferCapacityChange returns 0 for other types.
	Enumeration e = super.getListeners();
	while(e.hasMoreElements()) {
	    ((BufferListener)e.nextElement()).capacityChanged(evt);
	}
    }

    /**
     * Dispatches a <code>BUFFER_CAPACITY_CHANGED</code> event.
     *
     * @param source Buffer that has changed capacity
     * @param deltaCapacity The change in capacity. (newCapacity - oldCapacity)
     */
    public void fireCapacityChanged(BufferEventGenerator source, int deltaCapacity) {
	this.fireCapacityChanged(createCapacityChangedEvent(source, deltaCapacity));
    }

    /**
     * Dispatches a <code>BUFFER_ELEMENT_ADDED</code> event.
     *
     * @param evt <code>BufferEvent</code> to be fired
     */
    public void fireElementAdded(BufferEvent evt) {
	// As with the other fire methods, every listener receives the same event instance.
	Enumeration e = super.getListeners();
	while(e.hasMoreElements()) {
	    ((BufferListener)e.nextElement()).elementAdded(evt);
	}
    }

    /**
     * Dispatches a <code>BUFFER_ELEMENT_ADDED</code> event.
     *
     * @param source Buffer to which an object was added
     * @param bufferObject Object which was added
     */
    public void fireElementAdded(BufferEventGenerator source, Object bufferObject) {
	// bufferObject may be null. Listeners then get null from getBufferObject, just as for
	// non-element events.
	this.fireElementAdded(createElementAddedEvent(source, bufferObject));
    }

    /**
     * Dispatches a <code>BUFFER_ELEMENT_REMOVED</code> event.
     *
     * @param evt <code>BufferEvent</code> to be fired
     */
    public void fireElementRemoved(BufferEvent evt) {
	Enumeration e = super.getListeners();
	while(e.hasMoreElements()) {
	    ((BufferListener)e.nextElement()).elementRemoved(evt);
	}
    }

    /**
     * Dispatches a <code>BUFFER_ELEMENT_REMOVED</code> event.
     *
     * @param source Buffer from which an object was removed
     * @param bufferObject Object which was removed
     */
    public void fireElementRemoved(BufferEventGenerator source, Object bufferObject) {
	this.fireElementRemoved(createElementRemovedEvent(source, bufferObject));
    }

    /**
     * Removes buffer listener.
     *
     * @param bl BufferListener to removed
     */
    public void removeBufferListener(BufferListener bl) {
    	super.removeListener(bl);
    }

    /**
     * Returns a <code>String</code> representation of this object.
     * @return String representation.
     */
    public String toString() {
	return super.toString();
    }
}
