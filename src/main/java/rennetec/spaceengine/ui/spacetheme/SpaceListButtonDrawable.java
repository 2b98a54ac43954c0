/*
 * Draws a list button: the inherited background, with an optional highlight colour or gradient,
 * and then a padded area split into a bitmap side and a text side. The text side shows either one
 * text or a title over a smaller subtitle. Each can use a single-line or a multiline text
 * drawable. The highlight colour goes into a field during drawByWidget, so the drawRect override
 * can read it while the background is drawn.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.widgets.SpaceListButton;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceListButtonDrawable extends SpaceWidgetBackgroundDrawable {
	protected SpaceTextWidgetMultilineDrawable textDrawableTitle;
	protected SpaceTextWidgetMultilineDrawable textDrawableSubTitle;
	protected SpaceTextWidgetDrawable textDrawableSingleLine;
	protected boolean bgGradient = false;
	protected int highlightColor = 0;
	
	public SpaceListButtonDrawable() {
		int c1 = 0xff000000;
		int c2 = 0x99131313;
		int c3 = 0xff116666;
		int c4 = 0xff116666;
		setBgColors(c1, c2, c3, c4);
		// The base background drawable is told not to draw the bitmap, because this class draws it
		// into its own split area.
		drawBitmapInSpaceWidgetBackgroundDrawable = false;
		textDrawableTitle = new SpaceTextWidgetMultilineDrawable();
		textDrawableSubTitle = new SpaceTextWidgetMultilineDrawable();
		textDrawableSingleLine = new SpaceTextWidgetDrawable();
	}
	
	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		if (widget instanceof SpaceListButton) {
			SpaceListButton listButton = (SpaceListButton) widget;
			// highlightColor is rewritten on every call, and to 0 when the button is not
			// highlighted, so one button's highlight never carries over to the next button drawn
			// with this drawable.
			int c1 = 0;
			if (listButton.isHighlight()) {
				c1 = listButton.getHighlightColor();
			}
			if (c1 != 0) {
				highlightColor = c1;
			} else {
				highlightColor = 0;
			}
			super.drawByWidget(canvas, widget);
			float offsX = 0.1f*widget.getRealBounds().width();
			float offsY = 0.1f*widget.getRealBounds().height();
			// Padding is 10% of the smaller side on all four edges: a 200×50 button gives offsX 20
			// and offsY 5, and both become 5.
			if (offsX >= offsY) offsX = offsY;
			else offsY = offsX;
			RectF offsArea = new RectF(widget.getRealBounds());
			offsArea.left += offsX;
			offsArea.right -= offsX;
			offsArea.top += offsY;
			offsArea.bottom -= offsY;
			
			RectF leftArea = new RectF(offsArea);
			// getSeperateAt is the fraction of the padded width given to the left part. For
			// example, 0.3 of 190 px gives a 57 px left part.
			leftArea.right = leftArea.left+listButton.getSeperateAt()*leftArea.width();
			RectF rightArea = new RectF(offsArea);
			rightArea.left = leftArea.right;
			if (listButton.getBitmapOverrideDrawable() != null) {
				// A bitmap override drawable takes priority over the widget bitmap. With
				// swapLeftRight the bitmap moves to the right part and the text to the left.
				listButton.getBitmapOverrideDrawable().setBounds(SpaceMath.rectFToRect(listButton.isSwapLeftRight()?rightArea:leftArea));;
				listButton.getBitmapOverrideDrawable().draw(canvas);
			} else
				drawBitmap(canvas, widget, listButton.isSwapLeftRight()?rightArea:leftArea);
			RectF textArea;
			if (listButton.getSubText() != null) {
				if (listButton.isSwapLeftRight())
					textArea = new RectF(leftArea);
				else
					textArea = new RectF(rightArea);
				// The title takes the top 40% of the text area, and the subtitle fills the rest
				// down to the shared bottom edge of both parts.
				textArea.bottom = textArea.top+0.4f*textArea.height();
				if (listButton.isUseNonMultilineTexts()) {
					textDrawableSingleLine.setWidgetToDraw(listButton);
					textDrawableSingleLine.drawByWidget(canvas, listButton, textArea, listButton.getText());
				} else {
					textDrawableTitle.setWidgetToDraw(listButton);
					textDrawableTitle.drawByWidget(canvas, listButton, textArea, listButton.getText());
				}
				textArea.top = textArea.bottom;
				textArea.bottom = leftArea.bottom;
				float tsBuffer = listButton.getTextSize();
				// The subtitle is drawn at 70% of the widget's text size. The original size is
				// restored afterwards, so the widget keeps its own setting.
				listButton.setTextSize(0.7f*tsBuffer);
				if (listButton.isUseNonMultilineTexts()) {
					textDrawableSingleLine.setWidgetToDraw(listButton);
					textDrawableSingleLine.drawByWidget(canvas, listButton, textArea, listButton.getSubText());
				} else {
					textDrawableSubTitle.setWidgetToDraw(listButton);
					textDrawableSubTitle.drawByWidget(canvas, listButton, textArea, listButton.getSubText());
				}
				listButton.setTextSize(tsBuffer);
			} else {
				if (listButton.isSwapLeftRight())
					textArea = new RectF(leftArea);
				else
					textArea = new RectF(rightArea);
				if (listButton.isUseNonMultilineTexts()) {
					textDrawableSingleLine.setWidgetToDraw(listButton);
					textDrawableSingleLine.drawByWidget(canvas, listButton, textArea, listButton.getText());
				} else {
					textDrawableTitle.setWidgetToDraw(listButton);
					textDrawableTitle.drawByWidget(canvas, listButton, textArea, listButton.getText());
				}
			}
		}
	}
	
	@Override
	protected void drawRect(Canvas canvas, RectF rect) {
		if (highlightColor != 0) paint.setColor(highlightColor);
		if (bgGradient) {
			// The gradient runs from black at the centre to the paint colour at the right edge.
			// MIRROR repeats it leftwards, so both edges show the colour and the middle is black.
			LinearGradient g = new LinearGradient(rect.centerX(), rect.top, rect.right, rect.top, new int[] {0xff000000,paint.getColor()}, new float[] {0,1}, Shader.TileMode.MIRROR);
			paint.setShader(g);
			canvas.drawRect(rect, paint);
			paint.setShader(null);
		} else
			canvas.drawRect(rect, paint);
	}
}
