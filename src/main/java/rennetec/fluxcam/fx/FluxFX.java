/*
 * Holds globally shared static FluxCM, overlay and bitmap-effect drawable instances, each set to a
 * default object.
 */
package rennetec.fluxcam.fx;

public class FluxFX {
	
	public static FluxCM fluxCM = new FluxCM();
	public static FluxOverlay overlay = new FluxOverlayEmpty();
	public static FluxBitmapFXDrawable bitmapFXDrawable = new FluxBitmapFXVoid();	
	
}
