/*
 * Draws only the slider thumb, since it does not call the parent's track drawing. The thumb is a
 * rounded rectangle at the progress position, filled with a vertical gradient from the background
 * to the foreground color and outlined. An optional bitmap is drawn centered on it.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicSliderDrawable extends BasicSliderBackgroundDrawable
{
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		if (widget instanceof SpaceSlider)
		{
			SpaceSlider slider = (SpaceSlider)widget;
			
			RectF realBounds = slider.getRealBounds();
            float w = realBounds.width();
			
			float areaWidth = realBounds.height() * 0.25f;
			
			paint.setColor(Color.GREEN);
			// The thumb is a quarter of the height wide and centered on the progress point: left
			// 10, width 200, progress 0.5 and height 40 give x 110 and a span from 105 to 115.
			float x = realBounds.left + slider.getProgress() * w;
			float cy = realBounds.centerY();
			RectF area = new RectF(x - 0.5f * areaWidth, realBounds.top,
					x + 0.5f * areaWidth, realBounds.bottom);
			float rx = 0.1f * realBounds.height();
			int color = foregroundColors[widget.getState()];
			LinearGradient g = new LinearGradient(0, realBounds.top, 0, realBounds.bottom, 
					backgroundColors[widget.getState()], color, Shader.TileMode.CLAMP);
			paint.setShader(g);
			paint.setStyle(Paint.Style.FILL);
			c.drawRoundRect(area, rx, rx, paint);
			// The gradient shader is removed so the outline and the bitmap draw with plain paint.
			paint.setShader(null);
			color = foregroundColors[widget.getState()];
			paint.setColor(color);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(areaWidth * 0.05f);
			c.drawRoundRect(area, rx, rx, paint);
			
			if (slider.getBitmap() != null)
			{
				int bmpW = slider.getBitmap().getWidth();
				int bmpH = slider.getBitmap().getHeight();
				float width = areaWidth * 2.0f * slider.getBitmapScale();
				float height = areaWidth * 2.0f * slider.getBitmapScale();
				float sx = width / bmpW;
				float sy = height / bmpH;
				float min = Math.min(sx, sy);
				Matrix mat = new Matrix();
				mat.postScale(min, min);
				// The bitmap is fitted into a square twice the thumb width times the bitmap scale
				// and centered on the thumb: a 20 box and a 40x20 bitmap give scale 0.5, so 20x10.
				mat.postTranslate(x - 0.5f * min * bmpW, cy - 0.5f * min * bmpH);
				
				if (slider.getState() == SpaceWidget.STATE_DISABLED)
				{
					// A disabled slider shows the bitmap at half alpha, and full alpha is restored
					// afterwards.
					paint.setAlpha(0x80);
					c.drawBitmap(slider.getBitmap(), mat, paint);
					paint.setAlpha(0xFF);
				}
				else
				{
					c.drawBitmap(slider.getBitmap(), mat, paint);
				}
			}
		}
	}
}
