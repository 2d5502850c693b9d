package org.gjt.lindfors.util.event;

/**
 * Adapter for <code>BufferListener</code>. No methods of this class does anything.
 * Simply extend this class and override the needed methods.
 *
 * @see org.gjt.lindfors.util.event.BufferListener
 */

public abstract class BufferAdapter implements BufferListener {

    /**
     * Empty bodies let a subclass override only the events it needs; all other events are ignored.
     */
    public void elementAdded(BufferEvent e) {
    }
    
    public void elementRemoved(BufferEvent e) {
    }
    
    public void bufferCleared(BufferEvent e) {
    }

    public void capacityChanged(BufferEvent e) {
    }
    
}
