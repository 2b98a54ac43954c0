/*
 * Draws a checkerboard of two grays to mark transparent areas.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Paints a checkerboard of small squares, used as a background layer to
 * indicate transparency.
 * 
 */
public class UltraBackgroundTransparent extends UltraBackground {

	@Override
	public void doDraw(Canvas c, RectF bounds) {
		// The square size is 1/16 of the width, so a 320-wide area has 20-pixel squares in 16
		// columns; the last row can extend past the bottom edge.
		float size = bounds.width() / 16;
		int color1 = 0xff666666;
		int color2 = 0xff444444;
		boolean c1;
		int col = 0;
		for (float x = bounds.left; x < bounds.right; x += size) {
			// The flag is flipped before each square, so column 0 starts with color2 and column 1
			// with color1, and the colors alternate down each column.
			c1 = col % 2 == 0;
			col++;
			for (float y = bounds.top; y < bounds.bottom; y += size) {
				if(c1)
					c1 = false;
				else
					c1 = true;
				paint.setColor(c1 ? color1 : color2);
				RectF r = new RectF(x, y, x + size, y + size);
				c.drawRect(r, paint);
			}
		}
	}

}
