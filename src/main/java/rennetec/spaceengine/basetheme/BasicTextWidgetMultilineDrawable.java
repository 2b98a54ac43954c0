/*
 * Draws a widget's text through a ComputerTextDrawable that it configures on every draw from the
 * widget's color, alignment, size, focus and password flag. Text is handed over only on the first
 * draw, on a noticeable size change, or through textChanged for the widget set as the one to draw.
 * Text passed to other draws is ignored.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.theme.BaseTextDrawable;
import rennetec.spaceengine.ui.theme.ComputerTextDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicTextWidgetMultilineDrawable extends BaseTextDrawable
{
	protected boolean boundsChanged = false;
	protected RectF lastBounds;
	protected boolean drawnOnce = false;
	
	public ComputerTextDrawable ctd = new ComputerTextDrawable();
	
	/**
	 * Chooses blaInstant over bla for the first draw and for textChanged.
	 */
	public boolean blaInstant = true;

	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		if (widget instanceof SpaceTextWidget)
		{
			SpaceTextWidget w = (SpaceTextWidget)widget;
			if (w.getTextBounds() != null)
			{
				drawByWidget(c, w, w.getTextBounds(), w.getText());
			}
			else
			{
				drawByWidget(c, w, widget.getRealBounds(), w.getText());
			}
		}
	}

	public void drawByWidget(Canvas c, SpaceTextWidget w, RectF rect, String text)
	{
		ctd.setColor(w.getTextColors()[w.getState()]);
		ctd.setTextAlign(w.getTextAlign());
		ctd.setMaxTextSize(w.getTextSize());
		ctd.setBounds(SpaceMath.rectFToRect(rect));
		ctd.setAlpha(255);
		if (w.getTextAlignVertical().equals(Paint.Align.CENTER))
		{
			ctd.setCenterVertical(true);
		}
		else
		{
			ctd.setCenterVertical(false);
		}
		ctd.setBlinkingCursor(w.isFocused());
		ctd.setPasswordStyle(w.isPasswordText());
		
		if (!drawnOnce)
		{
			lastBounds = new RectF(rect);
			if (blaInstant)
			{
				ctd.blaInstant(text);
			}
			else
			{
				ctd.bla(text);
			}
			drawnOnce = true;
		}
		else if (lastBounds.width() != rect.width() || lastBounds.height() != rect.height())
		{
			float dw = lastBounds.width() - rect.width();
			float dh = lastBounds.height() - rect.height();
			
			// only re-layout the text when the size changed noticeably
			if (Math.abs(dw) > 5 || Math.abs(dh) > 5)
			{
				ctd.bla(text, false);
				lastBounds = new RectF(rect);
			}
		}
		
		ctd.draw(c);
	}
	
	@Override
	public void textChanged(SpaceTextWidget w)
	{
		// Only a multiline widget registered through setWidgetToDraw updates this drawable's
		// layout.
		if (w.isMultiLine() && w.equals(this.getWidgetToDraw()))
		{
			if (blaInstant)
			{
				ctd.blaInstant(w.getText());
			}
			else
			{
				ctd.bla(w.getText());
			}
		}
	}
}
