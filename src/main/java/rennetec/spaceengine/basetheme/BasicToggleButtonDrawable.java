/*
 * Draws a toggle button as a filled rectangle, then its bitmap through the parent class, then a
 * stroked frame; a checked button always uses the pressed-state colors.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Paint;

import rennetec.spaceengine.ui.widgets.SpaceToggleButton;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicToggleButtonDrawable extends BasicWidgetBackgroundDrawable {

	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget) {
		// The order matters: the fill goes first so the icon and frame are painted over it.
		drawBackground(c, widget);
		super.drawByWidget(c, widget); //draw icon
		drawFrame(c,widget);
	}
	
	public void drawBackground(Canvas c, SpaceWidget widget)
	{
		// The cast throws ClassCastException if this drawable is set on any widget that is not a
		// SpaceToggleButton.
		SpaceToggleButton b = (SpaceToggleButton) widget;
		
		paint.setStyle(Paint.Style.FILL);
		// Checking overrides the live state, so a checked button keeps its pressed look even when
		// released.
		int i = (b.isChecked())?SpaceWidget.STATE_PRESSED:widget.getState();
		paint.setColor(backgroundColors[i]);
		c.drawRect(widget.getRealBounds(), paint);
	}
	
	public void drawFrame(Canvas c, SpaceWidget widget)
	{
		SpaceToggleButton b = (SpaceToggleButton) widget;
		
		paint.setStyle(Paint.Style.STROKE);
		int i = (b.isChecked())?SpaceWidget.STATE_PRESSED:widget.getState();
		paint.setColor(foregroundColors[i]);
		c.drawRect(widget.getRealBounds(), paint);
	}
	
}
