/*
 * Paints the whole bounds in the colour last passed to setColor, using the paint inherited from
 * UltraBackground.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Fills the bounds with one color.
 */
public class UltraBackgroundColor extends UltraBackground {

	/**
	 * Stays 0, fully transparent, until setColor is called.
	 */
	protected int color;

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void doDraw(Canvas c, RectF bounds) {
		paint.setColor(color);
		c.drawRect(bounds, paint);
	}

}
