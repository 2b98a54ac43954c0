/*
 * Draws a flip selector: two guide lines one step apart around its centre, an edge-darkening
 * gradient over the whole widget, and an optional outlined title. The orientation decides whether
 * the lines and the gradient run across the width or the height.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceFlipSelector;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceFlipSelectorDrawable extends BaseWidgetDrawable {

	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		SpaceFlipSelector flipSelector = (SpaceFlipSelector) widget;
		paint.setColor(0x99ffffff);
		RectF realBounds = flipSelector.getRealBounds();
		float stepSize = flipSelector.getStepSize();
		if (flipSelector.isHorizontal()) {
			// The lines are centred, so centerX 100 with a step of 40 puts them at x = 80 and x =
			// 120. The vertical branch does the same with y.
			float x = realBounds.centerX()-stepSize*0.5f;
			float y1 = realBounds.top;
			float y2 = realBounds.bottom;
			canvas.drawLine(x, y1, x, y2, paint);
			x+=stepSize;
			canvas.drawLine(x, y1, x, y2, paint);
		} else {
			float x1 = realBounds.left;
			float x2 = realBounds.right;
			float y = realBounds.centerY()-stepSize*0.5f;
			canvas.drawLine(x1, y, x2, y, paint);
			y+=stepSize;
			canvas.drawLine(x1, y, x2, y, paint);
		}
		
		paint.setStyle(Paint.Style.FILL);
		// Full alpha lets the gradient's own colour alphas show unchanged.
		paint.setAlpha(255);
		LinearGradient lg;
		// The edges are opaque black that fades to transparent by 20% and stays clear until 80%,
		// so only the outer fifth on each side is darkened.
		if (flipSelector.isHorizontal())
			lg = new LinearGradient(realBounds.left, realBounds.top, realBounds.right, realBounds.top, new int[] {0xff000000, 0x00000000, 0x00000000, 0xff000000}, new float[] {0f, 0.2f, 0.8f, 1f}, Shader.TileMode.MIRROR);
		else
			lg = new LinearGradient(realBounds.left, realBounds.top, realBounds.left, realBounds.bottom, new int[] {0xff000000, 0x00000000, 0x00000000, 0xff000000}, new float[] {0f, 0.2f, 0.8f, 1f}, Shader.TileMode.MIRROR);
		paint.setShader(lg);
		canvas.drawRect(realBounds, paint);
		// The shader is cleared so the title and later widgets sharing this paint are drawn in
		// plain colour.
		paint.setShader(null);
		
		
		if (flipSelector.getTitle() != null) {
			paint.setTextAlign(Paint.Align.CENTER);
			// Text size is 17% of the widget height, and the baseline sits one text size below the
			// top, so the title hangs inside the upper edge.
			paint.setTextSize(flipSelector.getRealBounds().height()*0.17f);
			float x = flipSelector.getRealBounds().centerX();
			float y = flipSelector.getRealBounds().top+paint.getTextSize();
			paint.setColor(0x99000000);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(paint.getTextSize()*0.15f);
			// A dark outline 15% of the text size is drawn first, and the fill is drawn on top of
			// it, so the title stays readable over the gradient.
			canvas.drawText(flipSelector.getTitle(), x, y, paint);
			paint.setStyle(Paint.Style.FILL);
			// touch states from 2 upwards mean the widget is touched
			if (flipSelector.getState() >= SpaceWidget.STATE_PRESSED)
				paint.setColor(0xffffffff);
			else
				paint.setColor(0x99ffffff);
			canvas.drawText(flipSelector.getTitle(), x, y, paint);
		}
	}
}
