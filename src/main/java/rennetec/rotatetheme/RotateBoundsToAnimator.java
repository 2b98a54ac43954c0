/*
 * Runs the base bounds animation, then logs the progress and elapsed milliseconds at error level.
 * It also posts an invalidate to the activity's wrap view so another frame is drawn.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.Log;

import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.BoundsToAnimator;

public class RotateBoundsToAnimator extends BoundsToAnimator {

	public RotateBoundsToAnimator(SpaceWidget widget, RectF targetBounds) {
		super(widget, targetBounds);
	}

	@Override
	public void animate(SpaceWidget widget, Canvas c) {
		super.animate(widget, c);
		Log.e("ANIM" + widget, "progress:" + progress + " // "
				+ (System.currentTimeMillis() - startedAt));
		SimpleMirrorLibActivity.instance.wrap.postInvalidate();
	}

}
