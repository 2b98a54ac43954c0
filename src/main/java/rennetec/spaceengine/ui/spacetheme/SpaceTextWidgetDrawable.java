/*
 * Draws a single line of a SpaceTextWidget's text using the widget's size, alignment and per-state
 * color. The text goes in the widget's text bounds, or in its real bounds when none are set.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseTextDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceTextWidgetDrawable extends BaseTextDrawable {
	/**
	 * Text is placed fresh on every draw, so there is no cached layout to update here.
	 */
	@Override
	public void textChanged(SpaceTextWidget stw) {

	}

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
		//temp text paint
		paint.setColor(0xff008888);

		Paint.Align textAlign = w.getTextAlign();
		
		// The color is looked up by state, so getTextColors() needs an entry at every state value
		// the widget can take.
		paint.setColor(w.getTextColors()[w.getState()]);
		paint.setTextAlign(w.getTextAlign());
		paint.setTextSize(w.getTextSize());
		paint.setStyle(Paint.Style.FILL);
		
		final float textW = rect.width();
		final float textL = rect.left;
		final float textR = rect.right;

		float centerX = rect.centerX();
		float centerY = rect.centerY();
		float y = centerY + paint.getTextSize()*0.35f;
		float x;
		// Centered text uses the rect center. Right and left alignment keep a 2% inset; for
		// example, a 100-wide rect at left 0 puts right-aligned text at x 98.
		if(textAlign.equals(Paint.Align.CENTER))
			x = centerX;
		else
			if(textAlign.equals(Paint.Align.RIGHT))
				x = textR - 0.02f*textW;
			else
				x = textL + 0.02f*textW;
		c.drawText(text, x, y, paint);
	}
}
