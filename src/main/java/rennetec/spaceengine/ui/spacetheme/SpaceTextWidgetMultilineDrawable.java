/*
 * Draws multi-line text by configuring a ComputerTextDrawable from the widget and letting it draw.
 * The first draw calls blaInstant and records the bounds. Later draws call bla only when the
 * rect's size differs from lastBounds, and textChanged calls bla for the widget this drawable is
 * drawing. This state is kept per instance, so SpaceTheme creates one instance for each multi-line
 * widget.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.theme.BaseTextDrawable;
import rennetec.spaceengine.ui.theme.ComputerTextDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceTextWidgetMultilineDrawable extends BaseTextDrawable {

	protected boolean boundsChanged = false;
	protected boolean drawnOnce = false;
	
	protected RectF lastBounds;
	
	protected ComputerTextDrawable ctd =new ComputerTextDrawable();
	
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget) {
		if(widget instanceof SpaceTextWidget){
			SpaceTextWidget w = (SpaceTextWidget) widget;
			if(w.getTextBounds()!=null){
				drawByWidget(c, w, w.getTextBounds(), w.getText());
			}else
				drawByWidget(c, w, widget.getRealBounds(), w.getText());
		}
	}
	
	public void drawByWidget(Canvas c, SpaceTextWidget w, RectF rect, String text){

		ctd.setColor(w.getTextColors()[w.getState()]);
		ctd.setTextAlign(w.getTextAlign());
		ctd.setMaxTextSize(w.getTextSize());
		ctd.setBounds(SpaceMath.rectFToRect(rect));
		ctd.setAlpha(255);
		if(w.getTextAlignVertical().equals(Paint.Align.CENTER))
			ctd.setCenterVertical(true);
		else
			ctd.setCenterVertical(false);
		ctd.setBlinkingCursor(w.isFocused());
		if(!drawnOnce){
			lastBounds = new RectF(rect);
			ctd.blaInstant(text);
			drawnOnce = true;
		}
		else{
			boolean recalculate = true;
			// Only width and height are compared, so moving the rect without resizing it keeps the
			// current layout.
			if(lastBounds.width()==rect.width() && lastBounds.height()==rect.height())
				recalculate = false;
			if(recalculate){
				ctd.bla(text, false);
				// lastBounds is stored as a copy, so later changes to the caller's rect do not
				// affect the next comparison.
				lastBounds = new RectF(rect);
			}
		}
		ctd.draw(c);
	}

	@Override
	public void textChanged(SpaceTextWidget stw) {
		// Ignores single-line widgets and any widget other than getWidgetToDraw().
		if(stw.isMultiLine())
			if(stw.equals(getWidgetToDraw()))
				ctd.bla(stw.getText());
	}

}
