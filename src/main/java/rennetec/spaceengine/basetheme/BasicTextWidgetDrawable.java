/*
 * Draws a widget's text as one line anchored inside a rectangle by its horizontal and vertical
 * alignment. An optional outline pass is drawn under the fill, and password text shows asterisks
 * in place of its characters.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseTextDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicTextWidgetDrawable extends BaseTextDrawable
{
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		if (widget instanceof SpaceTextWidget)
		{
			SpaceTextWidget w = (SpaceTextWidget)widget;
			if (w.getTextBounds() != null)
				drawByWidget(c, w, w.getTextBounds(), w.getText());
			else
				drawByWidget(c, w, widget.getRealBounds(), w.getText());
		}
	}

	
	public void drawByWidget(Canvas c, SpaceTextWidget w, RectF rect, String text)
	{
		Paint.Align textAlign = w.getTextAlign();
		Paint.Align vAlign = w.getTextAlignVertical();
		
		float width = rect.width();
		float left = rect.left;
		float right = rect.right;
		float cx = rect.centerX();
		float cy = rect.centerY();
		
		float x;
		if (textAlign.equals(Paint.Align.CENTER))
		{
			x = cx;
		}
		else if (textAlign.equals(Paint.Align.RIGHT))
		{
			// Left and right aligned text keep a 2% margin, so a 200 wide rect puts the text 4
			// from the edge.
			x = right - width * 0.02f;
		}
		else
		{
			x = left + width * 0.02f;
		}
		
		float y;
		if (vAlign.equals(Paint.Align.CENTER))
		{
			// The baseline goes 0.35 text sizes below the center to roughly center the glyphs;
			// LEFT puts the baseline at the top, and any other value puts it at the bottom.
			y = cy + 0.35f * w.getTextSize();
		}
		else if (vAlign.equals(Paint.Align.LEFT))
		{
			y = rect.top;
		}
		else
		{
			y = rect.bottom;
		}
		paint.setTextAlign(w.getTextAlign());
		paint.setTextSize(w.getTextSize());
		
		if (w.isShadedText())
		{
			paint.setColor(w.getTextColorsShaded()[w.getState()]);
			paint.setStrokeWidth(paint.getTextSize() * 0.1f);
			paint.setStyle(Paint.Style.STROKE);
			if (w.isPasswordText())
			{
				// Every character except line breaks becomes an asterisk, so "abc" draws as "***".
				c.drawText(text.replaceAll(".", "\\*"), x, y, paint);
			}
			else
			{
				c.drawText(text, x, y, paint);
			}
		}
		
		paint.setColor(w.getTextColors()[w.getState()]);
		paint.setStyle(Paint.Style.FILL);
		if (w.isPasswordText())
		{
			c.drawText(text.replaceAll(".", "\\*"), x, y, paint);
		}
		else
		{
			c.drawText(text, x, y, paint);
		}
	}


	/**
	 * Nothing is kept per text, so a change needs no work here.
	 */
	@Override
	public void textChanged(SpaceTextWidget w)
	{
		
	}
}
