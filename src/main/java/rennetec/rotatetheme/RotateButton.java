/*
 * A button whose label turns with the device, driven by a RotateHelper that is stepped on each
 * draw; a redraw is posted while the angle is still moving. Either the canvas is rotated about a
 * centred text square, or a RotateTextDrawable rotates the characters itself by reading
 * rotateHelper.deg.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.widgets.SpaceButton;

public class RotateButton extends SpaceButton {

	protected boolean useRotateTextWidget;
	protected RotateHelper rotateHelper = new RotateHelper();

	public boolean enableRotate = true;

	public RotateButton() {
		text = "";
	}

	public RotateButton(boolean useRotateTextWidget) {
		this.useRotateTextWidget = useRotateTextWidget;
		if (useRotateTextWidget)
			setTextDrawable(new RotateTextDrawable());
		text = "";
	}

	/**
	 * Returns the centred square whose side is 80% of the shorter side. For example, 200 by 100
	 * bounds at the origin give size 80 and the square from 60,10 to 140,90.
	 */
	public static RectF calcRotateTextBounds(RectF realBounds) {
		float w = realBounds.width();
		float h = realBounds.height();
		float size = Math.min(w, h) * 0.8f;
		float dx = w - size;
		float dy = h - size;
		float l = realBounds.left + 0.5f * dx;
		float t = realBounds.top + 0.5f * dy;
		return new RectF(l, t, l + size, t + size);
	}


	public void rotateButtonApplyTextsize() {
		textBounds = calcRotateTextBounds(realBounds);
		// Text size is 30% of the square's height, which is 24 in the example above.
		setTextSize(0.3f * textBounds.height());
	}

	@Override
	public void onDraw(Canvas c) {

		if (enableRotate) {
			rotateHelper.live();
			if (rotateHelper.degChanged) {
				SimpleMirrorLibActivity.instance.wrap.postInvalidate();
			}
			if (!useRotateTextWidget) {
				textBounds = calcRotateTextBounds(realBounds);

				if (textDrawable != null) {

					c.save();
					c.rotate(rotateHelper.deg,
							textBounds == null ? realBounds.centerX()
									: textBounds.centerX(),
							textBounds == null ? realBounds.centerY()
									: textBounds.centerY());
					drawDrawable(c, textDrawable);
					c.restore();
				}
			} else {
				drawDrawable(c, textDrawable);
			}

		} else
			drawDrawable(c, textDrawable);

	}

}
