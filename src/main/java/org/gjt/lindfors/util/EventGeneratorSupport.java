package org.gjt.lindfors.util;

import java.awt.Component;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Vector;

/**
 * This is an event generator support class that can be used to implement
 * different event generators. The support class only provides the registration
 * methods. The invokation methods are not generic (the invokation of <code>fireSomeEvent</code>
 * method is not done the same way every time) and 
 * therefore there are no invokation methods in this class.
 * <p>
 * This support provides also an implementation of Visualizable interface so 
 * we have better debugging possibilities.
 * 
 */
public abstract class EventGeneratorSupport implements Serializable, Cloneable, Visualizable {
		
	/**
	 * Created on first registration. A null list means no listeners. It is transient, so listeners
	 * are not serialized.
	 */
	private transient Vector list = null;
	private transient Vector clone = null;
	// This mutex is used to protect the event generator from accessing two threads. It is
	// serialized, so a deserialized support has one too.
	private final boolean[] MUTEX = new boolean[0];
	
	/**
	 * Constructs an empty support class.
	 */
	public EventGeneratorSupport() {}
	
	/**
	 * Registers a new listener to the list of currently registered listeners.
	 * The given listener is not registered if the given object is already 
	 * in the list. 
	 *
	 * @param value The new listener that wants to receive information 
	 *	  about changing values.
	 */
	protected void addListener(EventListener value) {
		// Vector.contains uses equals(), so a listener equal to one already registered is ignored.
		synchronized (MUTEX) {
			Vector list = getListInstance();
			if (list.contains(value) == false) {
				list.addElement(value);
			}
		}
	} // End of 'addListener()'.

	/**
	 * Cloning is not supported; always returns null.
	 */
	public Object clone() {
		return(null);
	}
	
	/**
	 * Creation happens under MUTEX so that two first registrations cannot each make their own
	 * Vector.
	 */
	private Vector getListInstance() {
		synchronized (MUTEX) {
			if (list == null) {
				list = new Vector();
				clone = (Vector)list.clone();
			}
		}
		return(list);
	}
	
	/**
	 * Gets the enumeration object that consists of the listeners registered 
	 * to this object.
	 *
	 * @return An enumeration over a copy of the registered listeners.
	 */ 
	protected Enumeration getListeners() {
		// With no listeners an empty enumeration is returned, whose nextElement gives null instead
		// of throwing.
		if (list == null) {
			return(new Enumeration() {
					public boolean hasMoreElements() { return(false); }
					public Object nextElement() { return(null); }
			});
		}
		// Callers iterate over a copy, so listeners added or removed during dispatch don't affect
		// the current enumeration.
		return(((Vector)list.clone()).elements());
	}

	/**
	 * Checks if there are any listeners registered to this event generator.
	 *
	 * @return boolean <code>true</code> if there is some listeners registered
	 *	 to this generator.
	 */
	public boolean hasListeners() {
		if (list == null) {
			return(false);
		}
		if (list.size() == 0) {
			return(false);
		}
		return(true);
	}
	
	/**
	 * Removes a registered listeners from the list of listeners. 
	 * If the given listener was not registered then nothing is done.
	 *
	 * @param value The listener that will be removed from the list of 
	 *	  currently registered listeners.
	 */
	protected void removeListener(EventListener value) {
		// Removing before any registration is a no-op.
		if (list != null) {
			list.removeElement(value);
		}
	}
	
	public Component toComponent() {
		return(null);
	}
	
	/**
	 * Returns the supports class internal status as a string.
	 */
	public String toString() {
		int size;
		
		if (list == null) {
			size = 0;
		}
		else {
			size = getListInstance().size();
		}
		return(new StringBuffer()
				.append(Library.getClassName(this))
				.append("[Registered Listeners=")
				.append(size)
				.append("]").toString());
	}
	
} // End of 'EventGeneratorSupport'.
