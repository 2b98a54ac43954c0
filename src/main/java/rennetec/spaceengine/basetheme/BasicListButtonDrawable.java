/*
 * Draws a list button as an inset area split at a fraction of its width into a bitmap side and a
 * text side, and the two sides can be swapped. Text goes to a single-line drawable or to multiline
 * drawables for the title and the subtitle. A subtitle is drawn smaller by changing the widget's
 * text size for one call. The outline is drawn even for widgets that are not list buttons.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.widgets.SpaceListButton;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicListButtonDrawable extends BasicWidgetBackgroundDrawable
{
	protected BasicTextWidgetMultilineDrawable textDrawableTitle;
	/**
	 * Title and subtitle need separate multiline instances because each one keeps its layout after
	 * its first draw; the single-line drawable keeps no state, so one instance serves both.
	 */
	protected BasicTextWidgetMultilineDrawable textDrawableSubTitle;
	protected BasicTextWidgetDrawable textDrawableSingleLine;
	protected int highlightColor;
	
	public BasicListButtonDrawable()
	{
		// Cleared before any parent draw; this class places the bitmap itself through drawBitmap
		// in the chosen side area.
		drawBitmapInBasicWidgetBackgroundDrawable = false;
		textDrawableTitle = new BasicTextWidgetMultilineDrawable();
		textDrawableSubTitle = new BasicTextWidgetMultilineDrawable();
		textDrawableSingleLine = new BasicTextWidgetDrawable();
	}
	
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		if (widget instanceof SpaceListButton)
		{
			SpaceListButton b = (SpaceListButton)widget;
			
			// Computed before the parent draw; 0 means no highlight.
			highlightColor = b.isHighlight() ? b.getHighlightColor() : 0;
			
			super.drawByWidget(c, widget);
			
			float offsX = 0.1f * widget.getRealBounds().width();
			float offsY = 0.1f * widget.getRealBounds().height();
			
			// The inset is 10% of the smaller side and is used on all four edges: a 300x80 button
			// gives 30 and 8, so both become 8.
			if (offsX >= offsY)
				offsX = offsY;
			else
				offsY = offsX;
			
			RectF offsArea = new RectF(widget.getRealBounds());
			offsArea.left += offsX;
			offsArea.right -= offsX;
			offsArea.top += offsY;
			offsArea.bottom -= offsY;
			
			RectF leftArea = new RectF(offsArea);
			leftArea.right = leftArea.left + b.getSeperateAt() * leftArea.width();
			
			RectF rightArea = new RectF(offsArea);
			rightArea.left = leftArea.right;
			
			// Clone Background
			paint.setColor(backgroundColors[widget.getState()]);
			paint.setStyle(Paint.Style.FILL);
			c.drawRect(widget.getRealBounds(), paint);
			
			drawBitmap(c, widget, b.isSwapLeftRight() ? rightArea : leftArea);
			
			if (b.getSubText() != null)
			{
				RectF textArea;
				if (b.isSwapLeftRight())
				{
					textArea = new RectF(leftArea);
				}
				else
				{
					textArea = new RectF(rightArea);
				}
				// The title takes the top 40% of the text side; the subtitle gets the rest down to
				// the inset bottom, which leftArea shares with both side areas.
				textArea.bottom = textArea.top + 0.4f * textArea.height();
				
				if (b.isUseNonMultilineTexts())
				{
					textDrawableSingleLine.setWidgetToDraw(b);
					textDrawableSingleLine.drawByWidget(c, b, textArea, b.getText());
				}
				else
				{
					textDrawableTitle.setWidgetToDraw(b);
					textDrawableTitle.drawByWidget(c, b, textArea, b.getText());
				}
				
				textArea.top = textArea.bottom;
				textArea.bottom = leftArea.bottom;
				
				float tsBuffer = b.getTextSize();
				// This changes the size on the widget itself, so it must be restored after the
				// subtitle draw or later frames would shrink it again: 20 becomes 14, then 20
				// again.
				b.setTextSize(tsBuffer * 0.7f);
				
				if (b.isUseNonMultilineTexts())
				{
					textDrawableSingleLine.setWidgetToDraw(b);
					textDrawableSingleLine.drawByWidget(c, b, textArea, b.getSubText());
				}
				else
				{
					textDrawableSubTitle.setWidgetToDraw(b);
					textDrawableSubTitle.drawByWidget(c, b, textArea, b.getSubText());
				}
				
				b.setTextSize(tsBuffer);
			}
			else
			{
				RectF textArea;
				if (b.isSwapLeftRight())
				{
					textArea = new RectF(leftArea);
				}
				else
				{
					textArea = new RectF(rightArea);
				}
				
				if (b.isUseNonMultilineTexts())
				{
					textDrawableSingleLine.setWidgetToDraw(b);
					textDrawableSingleLine.drawByWidget(c, b, textArea, b.getText());
				}
				else
				{
					textDrawableTitle.setWidgetToDraw(b);
					textDrawableTitle.drawByWidget(c, b, textArea, b.getText());
				}
			}
		}
		
		// draw the border
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(foregroundColors[widget.getState()]);
		c.drawRect(widget.getRealBounds(), paint);
	}
}
