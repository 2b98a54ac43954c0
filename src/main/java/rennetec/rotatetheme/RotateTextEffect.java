/*
 * A text effect that turns with the device. Each draw steps its RotateHelper, rotates the canvas
 * about the effect's x, y, lets the base effect paint, then restores the canvas.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.Color;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.TextEffect;

public class RotateTextEffect extends TextEffect {

	protected RotateHelper rotateHelper = new RotateHelper();

	public RotateTextEffect() {
		super();
		init();
	}

	public RotateTextEffect(String text, float x, float y, int duration,
			float textsize) {
		super(text, x, y, duration, textsize);
		init();
	}

	public RotateTextEffect(String text, float x, float y, int duration,
			float textsize, int delayMs) {
		super(text, x, y, duration, textsize, delayMs);
		init();
	}

	/**
	 * Centres the effect in the space view with text size 6% of sceneSizeMin. The duration is 90
	 * per character plus 1000, so ten characters give 1900.
	 */
	public RotateTextEffect(String text) {
		this(text, Ether.instance.getSpaceView().cx, Ether.instance
				.getSpaceView().cy, text.length() * 90 + 1000, Ether.instance
				.getSpaceView().sceneSizeMin * 0.06f);
		init();
	}

	private void init() {
		this.color2 = Color.BLACK;
		this.detailLevel = 2;
	}

	@Override
	public void draw(Canvas canvas) {
		rotateHelper.live();
		canvas.save();
		canvas.rotate(rotateHelper.deg, x, y);
		super.draw(canvas);
		canvas.restore();
	}

}
