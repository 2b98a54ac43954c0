/*
 * A text widget that keeps its own angle, stepped toward the SpaceAccel target in the same way as
 * RotateHelper. It posts a redraw while the angle moves, and leaves deg for a RotateTextDrawable
 * to read.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.Paint;

import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;

public class RotateTextWidget extends SpaceTextWidget {

	/**
	 * deg starts at 0 rather than at the current target, so the first draws turn from 0 toward it.
	 */
	protected float rotateTo = 0.0f, deg;

	public RotateTextWidget() {
		super();
		setTextAlign(Paint.Align.CENTER);
		setTextAlignVertical(Paint.Align.CENTER);
	}

	@Override
	public void onDraw(Canvas c) {

		rotateTo = SpaceAccel.degXY90 - 90f;
		if (rotateTo < -90) {
			rotateTo = 180;

		}
		if (deg != rotateTo) {
			float d = rotateTo - deg;
			if (d > 0) {
				deg = deg + Ether.instance.getSpaceView().deltaTFloat * 360;
				if (deg > rotateTo)
					deg = rotateTo;
			} else {
				deg = deg - Ether.instance.getSpaceView().deltaTFloat * 360;
				if (deg < rotateTo)
					deg = rotateTo;
			}

			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		}

		super.onDraw(c);

	}

}
