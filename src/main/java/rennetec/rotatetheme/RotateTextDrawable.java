/*
 * Draws text one character at a time, rotating each character about its own point instead of
 * turning the whole line. The angle comes from a RotateTextWidget's deg or a RotateButton's
 * helper; any other widget gets 0. textChanged fills chars, and until it has run nothing is drawn.
 */
package rennetec.rotatetheme;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.FloatMath;

import rennetec.spaceengine.basetheme.BasicTextWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;

public class RotateTextDrawable extends BasicTextWidgetDrawable {

	protected String[] chars;
	protected float positions[];

	@Override
	public void textChanged(SpaceTextWidget w) {
		super.textChanged(w);
		chars = new String[w.getText().length()];
		for (int i = 0; i < chars.length; i++) {
			String c = w.getText().substring(i, i + 1);
			chars[i] = c;
		}
	}

	@Override
	public void drawByWidget(Canvas c, SpaceTextWidget w, RectF target,
			String text) {

		if (chars == null || chars.length == 0)
			return;

		// Each character gets a cell 1.2 text sizes wide. For example, size 20 with three
		// characters gives a width of 72 and a step of 24.
		float textwidth = w.getTextSize() * chars.length * 1.2f, textoffs = textwidth
				/ chars.length;
		Paint.Align textAlign = w.getTextAlign();
		Paint.Align vAlign = w.getTextAlignVertical();
		paint.setColor(w.getTextColors()[w.getState()]);
		paint.setTextAlign(w.getTextAlign());
		paint.setTextSize(w.getTextSize());
		paint.setStyle(Paint.Style.FILL);

		float x, y;
		float width = target.width();
		float left = target.left;
		float right = target.right;
		float cx = target.centerX();
		float cy = target.centerY();

		if (textAlign.equals(Paint.Align.CENTER)) {
			x = cx - 0.5f * textwidth;
		} else if (textAlign.equals(Paint.Align.RIGHT)) {
			x = right - 0.02f * width - textwidth;
		} else {
			x = left + 0.02f * width;
		}

		// Vertical alignment reuses Paint.Align, with LEFT meaning top and any other value meaning
		// bottom.
		if (vAlign.equals(Paint.Align.CENTER))
			y = cy + 0.35f * paint.getTextSize();
		else if (vAlign.equals(Paint.Align.LEFT)) {
			y = target.top;
		} else
			y = target.bottom;

		float xx = x, yy = y;

		float deg = 0;
		if (w instanceof RotateTextWidget) {
			deg = ((RotateTextWidget) w).deg;
		} else if (w instanceof RotateButton) {
			deg = ((RotateButton) w).rotateHelper.deg;
		}

		// sin scales the character spacing. It is about 0.707 at 0, -90 and 180 degrees, and about
		// -0.707 at 90, where the negative sign mirrors the character order around textCx.
		float rad = (float) Math.PI * deg / 90 + (float) Math.PI / 4;
		float sin = FloatMath.sin(Math.abs(rad));
		x += 0.5f * sin * textoffs;

		float textCx = x + 0.5f * textwidth;
		float textCy = y - Math.abs(sin) * 0.5f * paint.getTextSize();
		float dx;

		for (int i = 0; i < chars.length; i++) {

			xx = x + i * textoffs;

			dx = xx - textCx;

			if (deg > 135 || deg < -135) {
				dx = (xx + textoffs - textCx) * -1;
			}

			// At deg 0, with a centre x of 100 and the cells above, the three characters land near
			// 83, 100 and 117.
			xx = textCx + dx * sin;

			c.save();
			c.rotate(deg, xx, textCy);
			c.drawText(chars[i], xx, yy, paint);
			c.restore();

		}

	}

}
