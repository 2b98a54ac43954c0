/*
 * Checked exception that carries only a detail message.
 */
package rennetec.fluxcam;

public class FluxCamException extends Exception {

	public FluxCamException(String detailMessage) {
		super(detailMessage);
	}

}
