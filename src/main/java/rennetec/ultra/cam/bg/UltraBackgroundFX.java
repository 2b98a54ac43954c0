/*
 * Background layer that draws the camera effects bitmap through its own buffered copy of the
 * global FluxFX drawable. On each draw, doDraw syncs rotation and the bitmap from the global
 * drawable, or uses the override bitmap if one is set, and applies this layer's own FluxCM.
 * drawForPicture lends that FluxCM to another drawable for one draw. The handler can replace the
 * buffered copy when the camera changes.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.SpaceMath;

public class UltraBackgroundFX extends UltraBackground {
	/**
	 * Created lazily on the first doDraw, unless set earlier by setFxd or by the handler.
	 */
	protected FluxBitmapFXDrawable fxd; // buffered bitmap fx drawable
	protected FluxCM fluxCM = new FluxCM();
	protected Bitmap overrideBitmap;

	public boolean alwaysInvalidate = false;

	public void doDraw(Canvas c, RectF bounds) {
		if (fxd == null)
			fxd = FluxFX.bitmapFXDrawable.copy();
		// Rotation and bitmap are copied from the global drawable on every frame, so the buffered
		// copy follows camera changes.
		fxd.rotate = FluxFX.bitmapFXDrawable.rotate;
		if (overrideBitmap != null)
			fxd.setBmp(overrideBitmap);
		else
			fxd.setBmp(FluxFX.bitmapFXDrawable.getBmp());
		fxd.setBounds(SpaceMath.rectFToRect(bounds));
		// This layer's color manipulation takes the place of the drawable's own.
		fxd.fluxCMOverride = this.fluxCM;
		fxd.alwaysInvalidateAnotherBitmap = alwaysInvalidate;
		fxd.draw(c);
	}

	/**
	 * Draws the given drawable using the FluxCM override of the buffered
	 * drawable
	 * 
	 * @param c
	 *            Canvas
	 * @param fxd
	 *            FluxBitmapFXDrawable
	 */
	public void drawForPicture(Canvas c, FluxBitmapFXDrawable fxd) {
		// Needs this.fxd to be set by an earlier doDraw, by setFxd or by the handler; otherwise
		// reading its override throws a NullPointerException.
		FluxCM bufferedFluxCM = fxd.fluxCMOverride;
		fxd.fluxCMOverride = this.fxd.fluxCMOverride;
		fxd.invalidateAnotherBitmap = true;
		// The draw runs with useAnotherBitmap off. Afterwards the flag is set to true and
		// invalidation is requested, whatever its values were before.
		fxd.useAnotherBitmap = false;
		fxd.draw(c);
		// The drawable's own FluxCM is put back after the draw.
		fxd.fluxCMOverride = bufferedFluxCM;
		fxd.useAnotherBitmap = true;
		fxd.invalidateAnotherBitmap = true;
	}

	public FluxCM getFluxCM() {
		return fluxCM;
	}

	public void setFluxCM(FluxCM fluxCM) {
		this.fluxCM = fluxCM;
	}

	public FluxBitmapFXDrawable getFxd() {
		return fxd;
	}

	public void setFxd(FluxBitmapFXDrawable fxd) {
		this.fxd = fxd;
	}

	public Bitmap getOverrideBitmap() {
		return overrideBitmap;
	}

	public void setOverrideBitmap(Bitmap overrideBitmap) {
		this.overrideBitmap = overrideBitmap;
	}
}
