/*
 * Holds a fixed number of background layers and draws them in index order, so layer 0 is painted
 * first and the others go on top. Empty slots are skipped, and gradient layers can be left out of
 * a draw. On a camera change, each FX layer gets a fresh copy of the global effects drawable set
 * up for the current preview. The static helper sets the activity's background view from layer 0.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.ultra.cam.UltraCamActivity;

/**
 * Handles background objects. You can show one or more background layers.
 */
public class UltraBackgroundHandler {
	/**
	 * The size is fixed at construction, and null entries are empty layers.
	 */
	protected UltraBackground[] backgrounds;
	
	public UltraBackgroundHandler(int backgroundLayers) {
		backgrounds = new UltraBackground[backgroundLayers];
	}

	/**
	 * When drawGradients is false, gradient layers are skipped and the other layers are still
	 * drawn.
	 */
	public void draw(Canvas c, RectF bounds, boolean drawGradients) {
		for (int i = 0; i < backgrounds.length; i++)
			if (backgrounds[i] != null
					&& (drawGradients || !(backgrounds[i] instanceof UltraBackgroundGradient)))
				backgrounds[i].draw(c, bounds);
	}

	public void onCameraChanged(){
		this.updateFxBackgrounds();
	}
	
	/**
	 * Replaces each FX layer's buffered drawable, discarding the old one, and rotates it when the
	 * camera preview is not landscape.
	 */
	public void updateFxBackgrounds() {
		for (int i = 0; i < backgrounds.length; i++)
			if (backgrounds[i] != null && backgrounds[i] instanceof UltraBackgroundFX) {
				UltraBackgroundFX bg = (UltraBackgroundFX) backgrounds[i];
				bg.fxd = FluxFX.bitmapFXDrawable.copy();
				bg.fxd.rotate = !FluxCamContext.camPreview.isLandscape();
				bg.fxd
						.applyMirrorStuffByCam(FluxCamContext.camPreview);
			}
	}

	public void invalidateFxBackgroundsAnotherBitmaps() {
		for (int i = 0; i < backgrounds.length; i++)
			if (backgrounds[i] != null && backgrounds[i] instanceof UltraBackgroundFX) {
				UltraBackgroundFX bg = (UltraBackgroundFX) backgrounds[i];
				// Only layers whose drawable already exists are flagged.
				if (bg.fxd != null)
					bg.fxd.invalidateAnotherBitmap = true;

			}
	}

	public void reset() {
		for (int i = 0; i < backgrounds.length; i++)
			backgrounds[i] = null;
	}

	public void setBackground(int index, UltraBackground bg) {
		// An index past the end is ignored; a negative index throws
		// ArrayIndexOutOfBoundsException.
		if (index < backgrounds.length)
			backgrounds[index] = bg;
	}

	public UltraBackground getBackground(int index) {
		// Returns null for an index past the end as well as for an empty slot.
		return (index < backgrounds.length) ? backgrounds[index] : null;
	}

	public int getSize() {
		return backgrounds.length;
	}
	
	/**
	 * Only layer 0 is checked: a gradient is drawn by the view itself, and any other layer, or
	 * none, gives the checkerboard.
	 */
	public static void updateBackgroundOfBackgroundView(UltraBackgroundHandler handler){
		UltraBackground bg = handler.getBackground(0);
		if(bg != null && bg instanceof UltraBackgroundGradient)
			UltraCamActivity.instance.backgroundView.setBackgroundDrawable(new UltraBackgroundDrawable(bg));
		else
			UltraCamActivity.instance.backgroundView.setBackgroundDrawable(new UltraBackgroundDrawable(new UltraBackgroundTransparent()));
		UltraCamActivity.instance.backgroundView.postInvalidate();
	}
}
