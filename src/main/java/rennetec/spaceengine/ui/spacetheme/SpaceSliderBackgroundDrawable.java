/*
 * Draws a slider track as two parallel lines across the slider's full width: a light one just
 * above the centre and a darker one just below. Each is offset by half the stroke width, so the
 * two touch and form a groove. Stroke width is 0.5% of the scene's smaller side.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceSliderBackgroundDrawable extends BaseWidgetDrawable {

	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		if (widget instanceof SpaceSlider) {
			float ssmin = Ether.instance.getSpaceView().sceneSizeMin;
			SpaceSlider slider = (SpaceSlider) widget;
			paint.setColor(0x99bbbbbb);
			paint.setStrokeWidth(ssmin*0.005f);
			float y = slider.getRealBounds().centerY()-paint.getStrokeWidth()*0.5f;
			canvas.drawLine(slider.getRealBounds().left, y, slider.getRealBounds().right, y, paint);
			paint.setColor(0x99666666);
			y = slider.getRealBounds().centerY()+paint.getStrokeWidth()*0.5f;
			canvas.drawLine(slider.getRealBounds().left, y, slider.getRealBounds().right, y, paint);
		}
		
	}

}
