/*
 * Declares an empty package-private class in the event package, holding no state or behavior.
 */
package org.gjt.lindfors.util.event;

class BufferEvent$1 {}
