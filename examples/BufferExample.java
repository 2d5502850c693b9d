import org.gjt.lindfors.util.Buffer;
import org.gjt.lindfors.util.event.BufferAdapter;
import org.gjt.lindfors.util.event.BufferEvent;

/**
 * Shows a size-bound buffer: the oldest element is overwritten when it is
 * full, and the listener hears of the capacity change and the clear.
 */
public class BufferExample {
	
	public static void main(String[] args) {
		Buffer buffer = new Buffer(3);
		buffer.addBufferListener(new BufferAdapter() {
			public void capacityChanged(BufferEvent e) {
				System.out.println("capacity changed by " + e.getBufferCapacityChange());
			}
			public void bufferCleared(BufferEvent e) {
				System.out.println("cleared: " + e);
			}
		});
		for (String s : new String[] { "one", "two", "three", "four" }) {
			buffer.add(s);
		}
		System.out.println(java.util.Arrays.toString(buffer.toArray()));
		System.out.println("first=" + buffer.getFirst() + ", last=" + buffer.getLast());
		buffer.setCapacity(2);
		System.out.println("capacity=" + buffer.getCapacity() + ", size=" + buffer.getSize());
		buffer.clear();
	}
	
} // End of 'BufferExample'.
