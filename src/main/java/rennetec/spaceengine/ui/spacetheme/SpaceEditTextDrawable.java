/*
 * Draws a text field into a blue band that spans the frame width and the top 30% of the frame
 * height. It does this by temporarily swapping the field's real bounds for that band, drawing the
 * field, and restoring them.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextfieldWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceEditTextDrawable extends BaseWidgetDrawable {

	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		// The shared paint field is replaced by the widget's own paint, so the colour changes
		// below land on that paint.
		paint = widget.getPaint();
		if (widget instanceof SpaceTextfieldWidget) {
			SpaceTextfieldWidget tf = (SpaceTextfieldWidget) widget;
			// A copy is saved because the real bounds are overwritten before they are restored.
			RectF oldRealBounds = new RectF(tf.getRealBounds());
			RectF realBounds = new RectF(0, 0, tf.getFrame().getBounds().width(), tf.getFrame().getBounds().height() * 0.3f);
			paint.setColor(0xff0000ff);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(realBounds, paint);
			tf.setBoundsManually(tf.getBounds(), realBounds);
			tf.draw(canvas);
			tf.setBoundsManually(tf.getBounds(), oldRealBounds);
			paint.setColor(0xffffff00);
		}
	}
}
