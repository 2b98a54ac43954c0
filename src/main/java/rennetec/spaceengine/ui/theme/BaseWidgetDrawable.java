/*
 * Base for drawables that render one SpaceWidget: the widget is attached with setWidgetToDraw,
 * which also adopts the widget's Paint, and draw then hands the canvas to the subclass's
 * drawByWidget.
 */
package rennetec.spaceengine.ui.theme;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import rennetec.spaceengine.ui.widgets.SpaceWidget;

public abstract class BaseWidgetDrawable extends Drawable {
	private int customAlpha = 0xFF;
	private ColorFilter customColorFilter;
	private SpaceWidget widgetToDraw;

	protected Paint paint;

	/**
	 * Draws nothing until a widget has been attached.
	 */
	@Override
	public void draw(Canvas c) {
		if (widgetToDraw != null) {
			drawByWidget(c, widgetToDraw);
		}
	}

	public abstract void drawByWidget(Canvas c, SpaceWidget widget);

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setAlpha(int alpha) {
		this.customAlpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.customColorFilter = cf;
	}

	public SpaceWidget getWidgetToDraw() {
		return widgetToDraw;
	}

	/**
	 * The widget must not be null, because its Paint is read at once; the drawable then draws with
	 * the same Paint object the widget returns.
	 */
	public void setWidgetToDraw(SpaceWidget widget) {
		this.widgetToDraw = widget;
		this.paint = widget.getPaint();
	}

	public Paint getPaint() {
		return paint;
	}
}
