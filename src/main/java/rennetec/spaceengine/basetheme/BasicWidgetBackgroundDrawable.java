/*
 * Draws a widget's image centered inside its bounds, scaled by the widget's bitmap scale. An
 * override drawable takes precedence over a plain bitmap. The plain bitmap keeps its aspect ratio
 * and is drawn half-transparent when the widget is disabled. The state-indexed color arrays are
 * not used here; subclasses and the theme read and set them.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicWidgetBackgroundDrawable extends BaseWidgetDrawable {

	protected int bitmapDisabledAlpha = 128;
	protected boolean drawBitmapInBasicWidgetBackgroundDrawable = true;
	
	/**
	 * Each array is looked up by widget state, so it needs an entry for every state value a widget
	 * can report.
	 */
	protected int[] backgroundColors = {0x99666666, 0x99666666, 0x09000000, 0x99000000};
	protected int[] foregroundColors = {0xff666666, 0xff666666, 0x0fffffff, 0xffffffff};

	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget) {
		if (drawBitmapInBasicWidgetBackgroundDrawable) drawBitmap(c, widget);
	}
	
	public void drawBitmap(Canvas c, SpaceWidget widget)
	{
		drawBitmap(c, widget, widget.getRealBounds());
	}
	
	public void drawBitmap(Canvas c, SpaceWidget widget, RectF rect)
	{
		// An override drawable is stretched to the scaled box without keeping its aspect ratio,
		// e.g. a 100x50 rect at scale 0.8 gives an 80x40 box around the center.
		if (widget.getBitmapOverrideDrawable()!=null)
		{
			float cx = rect.centerX();
			float cy = rect.centerY();
			
			float w2 = rect.width() * 0.5f * widget.getBitmapScale();
			float h2 = rect.height() * 0.5f * widget.getBitmapScale();
			Rect bounds = new Rect((int)(cx-w2), (int)(cy-h2), (int)(cx+w2), (int)(cy+h2));
			doDrawOverrideDrawable(c, widget, bounds);
		}
		else if (widget.getBitmap()!=null)
		{
			doDrawBitmap(c, widget, rect);
		}
	}
	
	protected void doDrawOverrideDrawable(Canvas c, SpaceWidget widget, Rect rect)
	{
		widget.getBitmapOverrideDrawable().setBounds(rect);
		widget.getBitmapOverrideDrawable().draw(c);
	}
	
	/**
	 * The bitmap is fitted by the smaller of the two scale factors, e.g. a 20x20 bitmap in a
	 * 100x50 rect at scale 1 gives sx 5 and sy 2.5, so 2.5 is used and the result is 50x50. It is
	 * then moved by cx-25 and cy-25 so it sits centered.
	 */
	protected void doDrawBitmap(Canvas c, SpaceWidget widget, RectF rect)
	{
		int bmpW = widget.getBitmap().getWidth();
		int bmpH = widget.getBitmap().getHeight();
		float width = rect.width() * widget.getBitmapScale();
		float height = rect.height() * widget.getBitmapScale();
		float sx = width / bmpW;
		float sy = height / bmpH;
		
		sx = sy = Math.min(sx, sy);
		
		float cx = rect.centerX();
		float cy = rect.centerY();
		
		Matrix mat = new Matrix();
		mat.postScale(sx, sy);
		mat.postTranslate(cx - 0.5f*sx * bmpW, cy - 0.5f*sy * bmpH);
		
		if (widget.getState()==SpaceWidget.STATE_DISABLED) //draw transparent when not enabled
		{
			paint.setAlpha(bitmapDisabledAlpha);
			c.drawBitmap(widget.getBitmap(), mat, paint);
			// The paint is reused by later draws, so its alpha is restored to full after the faded
			// draw.
			paint.setAlpha(255);
		}
		else 
		{
			// The alpha is set again here in case an earlier draw left it changed.
			paint.setAlpha(255);
			c.drawBitmap(widget.getBitmap(), mat, paint);
		}
	}

	public int getBitmapDisabledAlpha() {
		return bitmapDisabledAlpha;
	}

	public void setBitmapDisabledAlpha(int bitmapDisabledAlpha) {
		this.bitmapDisabledAlpha = bitmapDisabledAlpha;
	}

	public boolean isDrawBitmapInBasicWidgetBackgroundDrawable() {
		return drawBitmapInBasicWidgetBackgroundDrawable;
	}

	public void setDrawBitmapInBasicWidgetBackgroundDrawable(
			boolean drawBitmapInBasicWidgetBackgroundDrawable) {
		this.drawBitmapInBasicWidgetBackgroundDrawable = drawBitmapInBasicWidgetBackgroundDrawable;
	}

	public int[] getBackgroundColors() {
		return backgroundColors;
	}

	/**
	 * The array is stored by reference, so later writes to it change what is drawn.
	 */
	public void setBackgroundColors(int[] backgroundColors) {
		this.backgroundColors = backgroundColors;
	}

	public int[] getForegroundColors() {
		return foregroundColors;
	}

	public void setForegroundColors(int[] foregroundColors) {
		this.foregroundColors = foregroundColors;
	}

}
