package rennetec.fluxcam.fx;

import android.graphics.Canvas;

/**
 * The effect before one is chosen: draws nothing.
 */
public class FluxBitmapFXVoid extends FluxBitmapFXDrawable {

	@Override
	public void onDraw(Canvas c) {
	}

	@Override
	public FluxBitmapFXDrawable copy() {
		return new FluxBitmapFXVoid();
	}

}
