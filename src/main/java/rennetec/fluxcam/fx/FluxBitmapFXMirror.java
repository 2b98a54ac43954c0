package rennetec.fluxcam.fx;

import android.graphics.Canvas;
import android.graphics.Matrix;

/**
 * Draws one half of the picture and reflects it onto the other half. Vertical (the default)
 * reflects the left half about the vertical axis onto the right, horizontal reflects the top half
 * about the horizontal axis onto the bottom, and double reflects the top-left quarter about both.
 */
public class FluxBitmapFXMirror extends FluxBitmapFXDrawable {

	protected boolean mirrorVertical = true;
	protected boolean mirrorDouble = false;

	@Override
	public void onDraw(Canvas c) {
		Matrix mat = prepareMatrix();
		boolean mx = mirrorDouble || mirrorVertical;
		boolean my = mirrorDouble || !mirrorVertical;
		// i=0 draws the kept part; 1, 2 and 3 draw it flipped in x, in y, and in both.
		for (int i = 0; i < 4; i++) {
			boolean fx = (i & 1) == 1, fy = i > 1;
			if ((fx && !mx) || (fy && !my))
				continue;
			c.save();
			c.scale(fx ? -1 : 1, fy ? -1 : 1, bmpCx, bmpCy);
			c.clipRect(bmpX, bmpY, mx ? bmpCx : bmpX + bmpW, my ? bmpCy : bmpY + bmpH);
			drawBmpOrDrawable(c, mat);
			c.restore();
		}
	}

	@Override
	public FluxBitmapFXDrawable copy() {
		FluxBitmapFXMirror d = new FluxBitmapFXMirror();
		d.name = name;
		d.mirrorVertical = mirrorVertical;
		d.mirrorDouble = mirrorDouble;
		d.mirrorBitmapHorizontal = mirrorBitmapHorizontal;
		d.mirrorBitmapVertical = mirrorBitmapVertical;
		return d;
	}

	public boolean isMirrorVertical() {
		return mirrorVertical;
	}

	public void setMirrorVertical(boolean mirrorVertical) {
		this.mirrorVertical = mirrorVertical;
	}

	public boolean isMirrorDouble() {
		return mirrorDouble;
	}

	public void setMirrorDouble(boolean mirrorDouble) {
		this.mirrorDouble = mirrorDouble;
	}

}
