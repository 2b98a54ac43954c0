/*
 * Draws a slider track as two lines of equal width just above and just below the center. The upper
 * line is opaque and the lower one faded, unless an override shader is set, which paints both
 * lines.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Shader;

import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicSliderBackgroundDrawable extends BasicWidgetBackgroundDrawable
{
	protected Shader overrideShader;
	private boolean hasOverrideShader;
	protected float strokeWidth = 0.05f;
	
	public void setOverrideShader(Shader shader)
	{
		overrideShader = shader;
		// The flag mirrors whether a shader is set; passing null returns to the state colors.
		hasOverrideShader = shader != null;
	}

	public float getStrokeWidth()
	{
		return strokeWidth;
	}

	public void setStrokeWidth(float strokeWidth)
	{
		this.strokeWidth = strokeWidth;
	}

	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		if (widget instanceof SpaceSlider)
		{
			SpaceSlider slider = (SpaceSlider)widget;
			
			if (hasOverrideShader)
			{
				paint.setShader(overrideShader);
			}
			else
			{
				paint.setShader(null);
				paint.setColor(foregroundColors[widget.getState()]);
			}
			paint.setAlpha(0xFF);
			// The width is a fraction of the widget height, so 0.05 of 60 gives 3; the lines then
			// sit 1.5 above and below the center and touch.
			paint.setStrokeWidth(strokeWidth * widget.getBounds().height());
			float y = slider.getRealBounds().centerY() - paint.getStrokeWidth() * 0.5f;
			c.drawLine(slider.getRealBounds().left, y,
					slider.getRealBounds().right, y, paint);
			
			
			if (hasOverrideShader)
			{
				paint.setShader(overrideShader);
			}
			else
			{
				paint.setColor(foregroundColors[widget.getState()]);
				paint.setAlpha(0x5A);
			}
			y = slider.getRealBounds().centerY() + paint.getStrokeWidth() * 0.5f;
			c.drawLine(slider.getRealBounds().left, y,
					slider.getRealBounds().right, y, paint);
		}
	}
}
