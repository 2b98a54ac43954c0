/*
 * Draws a checkbox widget in its checkbox area. A supplied bitmap is drawn, greyed out when
 * unchecked; with no bitmap, a checked box gets a white dot. A translucent rounded frame is then
 * laid over either one.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceCheckboxDrawable extends BaseWidgetDrawable {
	protected ColorFilter grayscaleColorFilter;
	
	public SpaceCheckboxDrawable() {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		// A saturation of 0 turns every colour into grey, which marks an unchecked bitmap.
		grayscaleColorFilter = new ColorMatrixColorFilter(cm);
	}
	
	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		SpaceCheckbox cb = (SpaceCheckbox) widget;
		RectF r = cb.getCheckboxArea();
		
		if (cb.getBitmap() != null) {
			Bitmap bmp = cb.getBitmap();
			int bw = bmp.getWidth();
			int bh = bmp.getHeight();
			// Uniform fit-inside scale anchored at the area's top-left: an 80×80 bitmap in a 40×20
			// area gives min(0.5, 0.25) = 0.25, so it is drawn 20×20.
			float scale = Math.min(r.width()/bw,  r.height()/bh);
			Matrix mat = new Matrix();
			mat.postScale(scale, scale);
			mat.postTranslate(r.left, r.top);
			if (!cb.isChecked()) paint.setColorFilter(grayscaleColorFilter);
			// Opaque, since the outline below leaves the shared paint translucent.
			paint.setAlpha(0xff);
			canvas.drawBitmap(bmp, mat, paint);
			// The filter goes on the shared paint, so it is removed at once so that later drawing
			// is not greyed.
			if (!cb.isChecked()) paint.setColorFilter(null);
		} else {
			if (cb.isChecked()) {
				paint.setColor(0xccffffff);
				canvas.drawCircle(r.centerX(), r.centerY(), 0.2f*r.width(), paint);
			}
		}
		// This dark fill covers the bitmap or dot as well and dims them under the outline. The
		// corner radius is 15% of the width, and the stroke is half of that.
		paint.setColor(0x66000000);
		float rxy = 0.15f*r.width();
		canvas.drawRoundRect(r, rxy, rxy, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0x66ffffff);
		paint.setStrokeWidth(0.5f*rxy);
		canvas.drawRoundRect(r, rxy, rxy, paint);
		// Style is put back to FILL because the paint is shared by later draws.
		paint.setStyle(Paint.Style.FILL);
	}
}
