/*
 * Paints a button in three layers on each draw: a filled rectangle in the state's background
 * color, then whatever the parent background drawable draws, then an outline in the state's
 * foreground color on top.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Paint;

import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicButtonDrawable extends BasicWidgetBackgroundDrawable
{
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		drawBackground(c, widget);
		
		super.drawByWidget(c, widget);
		
		drawFrame(c, widget);
	}
	
	public void drawBackground(Canvas c, SpaceWidget widget)
	{
		paint.setStyle(Paint.Style.FILL);
		// getState() indexes both color arrays directly, so every state value must be a valid
		// index.
		paint.setColor(backgroundColors[widget.getState()]);
		c.drawRect(widget.getRealBounds(), paint);
	}
	
	public void drawFrame(Canvas c, SpaceWidget widget)
	{
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(foregroundColors[widget.getState()]);
		c.drawRect(widget.getRealBounds(), paint);
	}
}
