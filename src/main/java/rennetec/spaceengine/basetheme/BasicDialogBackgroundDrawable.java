/*
 * Draws a dialog background exactly as the parent widget background drawable does, adding nothing.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;

import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicDialogBackgroundDrawable extends BasicWidgetBackgroundDrawable
{
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		super.drawByWidget(c, widget);
	}
}
