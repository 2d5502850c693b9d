package org.gjt.lindfors.util.event;

import org.gjt.lindfors.util.EventGenerator;

/**
 * Interface that must be implemented by all objects that itend to generate
 * buffer events.
 */

public interface BufferEventGenerator extends EventGenerator {

    /**
     * Add buffer listener.
     */
    public void addBufferListener(BufferListener bl);
    /**
     * Remove buffer listener.
     */
    public void removeBufferListener(BufferListener bl);
}
