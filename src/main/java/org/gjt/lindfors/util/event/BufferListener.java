package org.gjt.lindfors.util.event;

import java.util.EventListener;

/**
 * Listener interface for buffer events.
 *
 * @see org.gjt.lindfors.util.event.BufferEvent
 */

public interface BufferListener extends EventListener {

    /** New element added */
    public void elementAdded(BufferEvent e);
    /** Element removed from buffer */
    public void elementRemoved(BufferEvent e);
    /** Buffer cleared */
    public void bufferCleared(BufferEvent e);
    /** Capacity changed */
    public void capacityChanged(BufferEvent e);

}
