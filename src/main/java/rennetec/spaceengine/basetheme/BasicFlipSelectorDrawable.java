/*
 * Draws a flip selector: two divider lines one step apart around the center, a faint state-colored
 * fill over the bounds, and an optional outlined title near the top. The dividers are vertical for
 * horizontal selectors and horizontal otherwise.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.widgets.SpaceFlipSelector;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicFlipSelectorDrawable extends BasicWidgetBackgroundDrawable
{
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		SpaceFlipSelector w = (SpaceFlipSelector)widget;
		
		paint.setStrokeWidth(SpaceMath.getSizeInPixels(0.006f, SpaceMath.SIZE_SMALLEST));
		
		RectF realBounds = w.getRealBounds();
		float stepSize = w.getStepSize();
		
		if (w.isHorizontal())
		{
			// The lines sit half a step either side of the center, so centerX 200 and step 60 give
			// x 170 and 230; they use whatever color the paint holds.
			float x = realBounds.centerX() - 0.5f * stepSize;
			float y1 = realBounds.top;
			float y2 = realBounds.bottom;
			
			c.drawLine(x, y1, x, y2, paint);
			
			x += stepSize;
			
			c.drawLine(x, y1, x, y2, paint);
		}
		else
		{
			float x1 = realBounds.left;
			float x2 = realBounds.right;
			float y = realBounds.centerY() - 0.5f * stepSize;
			
			c.drawLine(x1, y, x2, y, paint);
			
			y += stepSize;
			
			c.drawLine(x1, y, x2, y, paint);
		}
		
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(backgroundColors[widget.getState()]);
		paint.setAlpha(0x0C);
		c.drawRect(realBounds, paint);
		
		if (w.getTitle() != null)
		{
			paint.setTextAlign(Paint.Align.CENTER);
			// The title size is 17% of the height, and its baseline is one text size below the top
			// so the glyphs stay inside the bounds.
			paint.setTextSize(w.getRealBounds().height() * 0.17f);
			
			float x = w.getRealBounds().centerX();
			float y = w.getRealBounds().top + paint.getTextSize();
			
			paint.setColor(0x99000000);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(paint.getTextSize() * 0.15f);
			c.drawText(w.getTitle(), x, y, paint);
			paint.setStyle(Paint.Style.FILL);
			// Relies on the order of state values: pressed and every higher state draw opaque
			// white, lower states translucent white, over the dark outline pass.
			if (w.getState() >= SpaceWidget.STATE_PRESSED)
			{
				paint.setColor(0xFFFFFFFF);
			}
			else
			{
				paint.setColor(0x99FFFFFF);
			}
			
			c.drawText(w.getTitle(), x, y, paint);
		}
	}
}
