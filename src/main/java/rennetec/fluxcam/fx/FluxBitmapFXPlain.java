package rennetec.fluxcam.fx;

import android.graphics.Canvas;

/**
 * The picture as it is, fitted into the bounds, with the colour filter.
 */
public class FluxBitmapFXPlain extends FluxBitmapFXDrawable {

	@Override
	public void onDraw(Canvas c) {
		drawBmpOrDrawable(c, prepareMatrix());
	}

	@Override
	public FluxBitmapFXDrawable copy() {
		FluxBitmapFXPlain d = new FluxBitmapFXPlain();
		d.name = name;
		d.mirrorBitmapHorizontal = mirrorBitmapHorizontal;
		d.mirrorBitmapVertical = mirrorBitmapVertical;
		return d;
	}

}
