/*
 * Draws a dialog's foreground according to its phase: a gradient frame once it is ready, otherwise
 * a flash for the show or dismiss animation. Dismissal feeds 1 - progress into the same flash, so
 * it plays the show effect backwards. Besides painting, the flash sets the dialog's own
 * transformation, so the dialog is squeezed about its centre while the animation runs.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.spacetheme.basic.RectGradientFrameDrawable;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceDialogForegroundDrawable extends BaseWidgetDrawable {
	protected RectGradientFrameDrawable frameDrawable = new RectGradientFrameDrawable();
	
	@Override
	public void drawByWidget(Canvas canvas, SpaceWidget widget) {
		SpaceDialog dialog = (SpaceDialog) widget;
		if (dialog.isReady()) {
			frameDrawable.setBounds(SpaceMath.rectFToRect(dialog.getRealBounds()));
			frameDrawable.draw(canvas);
			dialog.getRealBounds();
		} else if (dialog.isShowAnimationInProgress()) {
			float progress = dialog.getShowProgress();	
			drawTVFlash(canvas, dialog, progress);
		} else if (dialog.isDismissAnimationInProgress()) {
			float progress = dialog.getDismissProgress();
			drawTVFlash(canvas, dialog, 1.0f - progress);
		}
	}
	

	private void drawTVFlash(Canvas canvas, SpaceDialog dialog,
			float progress) {
		RectF rb = dialog.getRealBounds();
		float sx = 1.0f;
		float sy = 1.0f;
		if (progress < 1.0f) {
			// Progress is eased with sin(p·π/2). Horizontal scale sx reaches 1 once the eased
			// value hits 0.5. Vertical scale sy is only 0.1 at that point and reaches 1 as the
			// eased value nears 1, so the dialog opens sideways first and then upward.
			progress = (float) Math.sin(progress * Math.PI*0.5);
			sx = Math.min(0.5f, progress)*2;
			sy = Math.max(0.0f, progress-0.5f)*1.6f+0.2f*progress;
		}
		float pInvert = 1.0f-progress;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffffffff);
		// Opacity falls from 255 at the start to 55 at the end.
		paint.setAlpha(55+(int)(200*pInvert));
		// The flash extends past the dialog by 40% of its size times the remaining amount, for
		// example 80 px each side for a 200 px wide dialog at the start, and it shrinks to the
		// dialog's bounds.
		float rx = 0.4f*pInvert*rb.width();
		float ry = 0.4f*pInvert*rb.height();
		RectF r = new RectF(rb.left-rx,rb.top-ry,rb.right+rx,rb.bottom+ry);
		canvas.drawRoundRect(r, rx, ry, paint);
		Matrix mat = new Matrix();
		mat.postScale(sx, sy,rb.centerX(),rb.centerY());
		dialog.setTransformation(mat);
	}
}
