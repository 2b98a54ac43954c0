/*
 * A toggle button that draws only its text drawable, rotated by its RotateHelper angle about the
 * square from RotateButton.calcRotateTextBounds. Each draw steps the helper and posts a redraw
 * while the angle is moving.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;

import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceToggleButton;

public class RotateToggleButton extends SpaceToggleButton {

	protected RotateHelper rotateHelper = new RotateHelper();

	@Override
	public void onDraw(Canvas c) {

		textBounds = RotateButton.calcRotateTextBounds(realBounds);
		rotateHelper.live();
		if (rotateHelper.degChanged) {
			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		}

		if (textDrawable != null) {
			c.save();
			c.rotate(rotateHelper.deg,
					textBounds == null ? realBounds.centerX() : textBounds
							.centerX(),
					textBounds == null ? realBounds.centerY() : textBounds
							.centerY());

			drawDrawable(c, textDrawable);

			c.restore();
		}

	}

}
