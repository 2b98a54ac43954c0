package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Shows a text centred on x, y for duration ms, starting delay ms after creation, and then kills
 * itself. With a detailLevel above 0 the text gets an outline in color2.
 */
public class TextEffect extends SpaceObject {

	protected String text;
	protected int duration;
	protected int delay;
	protected float progress;
	public float textsize;
	public int color1 = Color.WHITE;
	public int color2;
	protected int detailLevel;

	public TextEffect() {
		this("", 0, 0, 0, 0);
	}

	public TextEffect(String text, float x, float y, int duration, float textsize) {
		this(text, x, y, duration, textsize, 0);
	}

	public TextEffect(String text, float x, float y, int duration, float textsize, int delayMs) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.duration = duration;
		this.textsize = textsize;
		this.delay = delayMs;
		paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void live() {
		// As in Explosion's circles: negative during the delay, 1 once the text was shown for
		// duration ms.
		progress = (float) ((double) (getAge() - delay) / (double) duration);
		if (progress >= 1)
			kill();
	}

	@Override
	public void draw(Canvas c) {
		if (progress < 0 || progress >= 1)
			return;
		paint.setTextSize(textsize);
		// The baseline sits 0.35 text sizes below y, so the text is centred vertically as well.
		float baseline = y + 0.35f * textsize;
		// Outline first, as in ComputerTextDrawable: a stroke 10% of the text size, fill on top.
		if (detailLevel > 0) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(textsize * 0.1f);
			paint.setColor(color2);
			c.drawText(text, x, baseline, paint);
			paint.setStyle(Paint.Style.FILL);
		}
		paint.setColor(color1);
		c.drawText(text, x, baseline, paint);
	}

}
