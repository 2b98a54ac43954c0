/*
 * Wraps an UltraBackground as an Android Drawable, so it can go wherever a Drawable is taken; each
 * draw hands the current bounds on.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import rennetec.spaceengine.SpaceMath;

/**
 * Draws its UltraBackground into the drawable's bounds.
 */
public class UltraBackgroundDrawable extends Drawable {

	protected UltraBackground bg;

	public UltraBackgroundDrawable(UltraBackground bg) {
		this.bg = bg;
	}

	@Override
	public void draw(Canvas canvas) {
		// getBounds is a Rect of ints, while UltraBackground.draw takes a RectF, so the bounds are
		// converted on every draw.
		bg.draw(canvas, SpaceMath.rectToRectF(getBounds()));
	}

	@Override
	public void setAlpha(int alpha) {
		// no impl.
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// no impl.
	}

	@Override
	public int getOpacity() {
		return 0;
	}

}
