/*
 * Checked exception that wraps a message and a cause.
 */
package rennetec.fluxcam;

public class MemoryException extends Exception {

	public MemoryException(String message, Throwable throwable) {
		super(message, throwable);
	}

}
