package org.gjt.lindfors.util.event;

import java.util.EventObject;

import org.gjt.lindfors.util.Library;
import org.gjt.lindfors.util.TypeSupport;

/**
 * <code>BufferEvent</code> models conditions of a buffer
 * that can be interested to know:
 * <ul>
 * <li>New element added (<code>BUFFER_ELEMENT_ADDED</code>).</li>
 * <li>Element removed from buffer (<code>BUFFER_ELEMENT_REMOVED</code>).</li>
 * <li>Buffer cleared (<code>BUFFER_CLEARED</code>).</li>
 * <li>Buffer capacity has changed (<code>BUFFER_CAPACITY_CHANGED</code>).</li>
 * </ul>
 *
 * @see org.gjt.lindfors.util.event.BufferListener
 */
public class BufferEvent extends EventObject {

    /** Buffer cleared */
    public static final Type BUFFER_CLEARED = 
			new BufferEvent.Type("BUFFER_CLEARED");

    /** Element added to buffer */
    public static final Type BUFFER_ELEMENT_ADDED = 
			new BufferEvent.Type("BUFFER_ELEMENT_ADDED");

    /** Element removed from buffer */
    public static final Type BUFFER_ELEMENT_REMOVED = 
			new BufferEvent.Type("BUFFER_ELEMENT_REMOVED");
			
    /** Buffer capacity has changed (either increase or decrease) */
    public static final Type BUFFER_CAPACITY_CHANGED = 
			new BufferEvent.Type("BUFFER_CAPACITY_CHANGED");
			
    /**
     * type is always one of the four constants. bufferObject stays null and deltaCapacity stays 0
     * unless the matching constructor sets them.
     */
    private Type type;
    private Object bufferObject = null;
    private int deltaCapacity = 0;
    
    /**
     * Creates <code>BUFFER_CLEARED</code> event.
     *
     * @param source Event source
     * @exception IllegalArgumentException if <code>source</code> is <code>null</code>.
     */
    public BufferEvent(BufferEventGenerator source) {
	// EventObject rejects a null source with IllegalArgumentException before any field here is
	// set.
	super(source);
	this.type = BufferEvent.BUFFER_CLEARED;
    }

    /**
     * Creates <code>BUFFER_CAPACITY_CHANGED</code> event.
     *
     * @param source Event source
     * @param deltaCapacity Capacity adjustment for this buffer. If the 
     *        previous capacity was, say, 10, and new capacity is 5, then
     *        <code>deltaCapacity</code> will be <code>-5</code>.
     * @exception IllegalArgumentException if <code>source</code> is <code>null</code>.
     */
    public BufferEvent(BufferEventGenerator source, int deltaCapacity) {
	super(source);
	this.type = BufferEvent.BUFFER_CAPACITY_CHANGED;
	this.deltaCapacity = deltaCapacity;
    }

    /**
     * Creates <code>BUFFER_ELEMENT_ADDED</code> or <code>BUFFER_ELEMENT_REMOVED</code> 
     * event. When a buffer <i>does something</i> that causes an element to be added or 
     * removed, this constructor should be used, not <code>BufferEvent(BufferEventGenerator)</code>.
     *
     * @param source Event source.
     * @param type Type of generated event ("added" or "removed").
     * @param bufferObject Object that is added or removed.
     * @exception IllegalArgumentException if <code>source</code> is <code>null</code>
     *            or <code>type</code> is not valid type.
     */
    public BufferEvent(BufferEventGenerator source, Type type, Object bufferObject) {
	super(source);
	// Identity comparison is enough because Type instances come only from the constants above.
	if (type == BUFFER_ELEMENT_ADDED || type == BUFFER_ELEMENT_REMOVED) {
	    this.type = type;
	    this.bufferObject = bufferObject;
	}
	else {
	    // BUFFER_CLEARED and BUFFER_CAPACITY_CHANGED have their own constructors. A null type also
	    // ends up here.
	    throw new IllegalArgumentException("This constructor allows only creation of " +
					       "BUFFER_ELEMENT_ADDED and BUFFER_ELEMENT_REMOVED " +
					       "event types.");
	}
    }
    
    /**
     * Type-safe enumeration for <code>BufferEvent</code> type field.
     * @see org.gjt.lindfors.util.TypeSupport
     */
    public static class Type extends TypeSupport {
    	/**
    	 * Private, so no Type can be made outside BufferEvent; this keeps the == checks on type
    	 * sound.
    	 */
    	private Type(String typeName) { super(typeName); }
    }
    
    /**
     * Gets "change in buffer capacity". If this is according to <code>BUFFER_CAPACITY_CHANGED</code>
     * type, the value returned represents relative buffer capacity change. If the buffer previously
     * had capacity of 10, and the new capacity is 5, then <code>getBufferCapacityChange()</code> will
     * return <code>-5</code>
     *
     * @return If type is BUFFER_CAPACITY_CHANGED, returns relative capacity change, i.e. differenct in
     *         previous and new buffer capacity. Otherwise, returns 0.
     */
    public int getBufferCapacityChange() {
	// Only capacity events carry a delta. For example, capacity 10 to 15 gives 5, and 10 to 5
	// gives -5.
	if (this.type == BufferEvent.BUFFER_CAPACITY_CHANGED) return deltaCapacity;
	else return 0;
    }
    
    /**
     * Gets the object that has been added/removed from buffer.
     *
     * @return If type is  BUFFER_ELEMENT_ADDED or BUFFER_ELEMENT_REMOVED, returns the object 
     * 	       that has been added to or removed from the buffer. Otherwise, returns <code>null</code>.
     */
    public Object getBufferObject() {
	// Null for cleared and capacity events, since only the element constructor sets this field.
	// Also null when a null element was added or removed.
	return this.bufferObject;
    }

    public String toString() {
	// source is EventObject's protected field and is never null after construction.
	return	Library.getClassName(this) +
		"[type=" + type.toString() + ", source=" + Library.getClassName(this.source) + "]";
    }
    
}
