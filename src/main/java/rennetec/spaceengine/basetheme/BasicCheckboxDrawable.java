/*
 * Draws a checkbox's box area as a bitmap or, when no bitmap is set and the box is checked, as a
 * centered dot. The bitmap is shown in grayscale while unchecked. A translucent background tint
 * and a frame are then drawn over the same area.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicCheckboxDrawable extends BasicWidgetBackgroundDrawable
{
	/**
	 * Built once per drawable from a color matrix with saturation zero, and applied only around
	 * the unchecked bitmap draw.
	 */
	protected ColorFilter grayscaleColorFilter;

	public BasicCheckboxDrawable()
	{
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		grayscaleColorFilter = new ColorMatrixColorFilter(cm);
	}
	
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		SpaceCheckbox cb = (SpaceCheckbox)widget;
		RectF r = cb.getCheckboxArea();
		
		if (cb.getBitmap() != null)
		{
			Bitmap bmp = cb.getBitmap();
			
			int bw = bmp.getWidth();
			int bh = bmp.getHeight();
			
			// A uniform scale fits the bitmap inside the area, keeps its aspect and anchors it at
			// the top-left; a 40x40 area and an 80x40 bitmap give 0.5, so 40x20.
			float scale = Math.min(r.width() / bw, r.height() / bh);
			Matrix mat = new Matrix();
			mat.postScale(scale, scale);
			mat.postTranslate(r.left, r.top);
			
			if (!cb.isChecked())
			{
				paint.setColorFilter(grayscaleColorFilter);
			}
			
			c.drawBitmap(bmp, mat, paint);
			
			if (!cb.isChecked())
			{
				// Cleared again so the grayscale filter does not carry over into the tint and
				// frame draws or later uses of this paint.
				paint.setColorFilter(null);
			}
		}
		else
		{
			if (cb.isChecked())
			{
				paint.setColor(foregroundColors[widget.getState()]);
				
				c.drawCircle(r.centerX(), r.centerY(), r.width() * 0.2f, paint);
			}
		}
		
		paint.setColor(backgroundColors[widget.getState()]);
		paint.setAlpha(0x66);
		c.drawRect(r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(foregroundColors[widget.getState()]);
		// The frame is 10% of the box width thick, and the style goes back to FILL afterwards for
		// the next draw with this paint.
		paint.setStrokeWidth(r.width() * 0.1f);
		c.drawRect(r, paint);
		paint.setStyle(Paint.Style.FILL);
	}
}
