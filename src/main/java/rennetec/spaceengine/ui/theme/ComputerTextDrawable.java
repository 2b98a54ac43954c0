/*
 * Draws text as if typed out over time. bla wraps the text into lines that fit the bounds,
 * shrinking the paint's text size as needed, and records when the text was set. Each draw turns
 * the elapsed time into a count of revealed characters and paints the lines up to that count, with
 * a blinking cursor on the last visible line. When color2 is set, an outline pass in color2 is
 * drawn before the fill pass in color. The bounds should be set before bla, since the wrap width,
 * height and starting text size come from them.
 */
package rennetec.spaceengine.ui.theme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import java.util.ArrayList;

import rennetec.spaceengine.Ether;

public class ComputerTextDrawable extends Drawable {

	/**
	 * Caps how many times makeLines shrinks the text size and retries before it accepts a layout
	 * that still overflows.
	 */
	static private int maxStepsMakeLines = 15;

	protected int color;
	protected int color2;
	protected float maxTextSize;
	protected int speedThingy;
	protected boolean instant;

	/**
	 * Reveal time in milliseconds: text length times speedThingy; finishedAt is textSetAt plus
	 * this value.
	 */
	public long duration;
	public long textSetAt;
	public long finishedAt;
	protected String text;
	protected String[] lines;
	/**
	 * Negative means every wrapped line may be drawn; zero or more limits drawText to that many
	 * lines.
	 */
	protected int linesToDraw;
	protected boolean readyToDraw;
	protected Paint.Align textAlign;
	/**
	 * Number of characters revealed so far, recomputed on every draw.
	 */
	protected int textProgress;

	protected boolean blinkingCursor;
	protected Matrix projectionMatrix;
	protected boolean centerVertical;
	protected float offsetYForCenterVertical;
	protected boolean passwordStyle;
	protected int alpha;

	public Paint paint;

	public boolean finished;

	public ComputerTextDrawable() {
		super();
		color = Color.CYAN;
		color2 = 0;
		speedThingy = 12;
		instant = false;
		linesToDraw = -1;
		readyToDraw = false;
		textAlign = Paint.Align.LEFT;
		blinkingCursor = true;
		centerVertical = false;
		offsetYForCenterVertical = 0;
		alpha = 255;

		paint = new Paint();
		// Antialiasing follows the global space view's setting, so Ether.instance must already be
		// set up when this drawable is constructed.
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
	}

	public void bla(String text) {
		bla(text, true);
	}

	/**
	 * With newText false the layout is rebuilt but the reveal timer is kept, unless no text has
	 * been timed yet (textSetAt is 0).
	 */
	public void bla(String text, boolean newText) {
		readyToDraw = false;
		this.text = text;
		int w = getBounds().width();
		int h = getBounds().height();

		PointF sizeOfText = new PointF();
		// Starting size is maxTextSize if positive, else 10% of the bounds height; makeLines may
		// then shrink the paint's size further.
		if (maxTextSize > 0) {
			paint.setTextSize(maxTextSize);
		} else {
			paint.setTextSize(h * 0.1F);
		}
		lines = makeLines(text, paint, w, h, sizeOfText);
		// Example: h=200, wrapped height 60, text size 20 and 3 lines give 0.5*140 - 0.25*20/3 =
		// 70 - 1.67 = 68.33 pixels down.
		offsetYForCenterVertical = 0.5F * (h - sizeOfText.y) - 0.25f * paint.getTextSize() / lines.length;

		if (newText || textSetAt == 0) {
			textSetAt = System.currentTimeMillis();
			// Example: 50 characters at speedThingy 12 take 600 ms to reveal.
			duration = text.length() * speedThingy;
			finishedAt = textSetAt + duration;
			instant = false;
		}

		readyToDraw = true;
	}

	public void blaInstant(String text) {
		bla(text);
		// Set after bla, because bla clears instant whenever it starts a new reveal.
		instant = true;
	}

	public void drawText(Canvas c, float left, float top) {
		if (text == null || lines == null || !readyToDraw) {
			return;
		}

		if (centerVertical) {
			top += offsetYForCenterVertical;
		}

		int pos = 0;
		int maxLines;
		if (linesToDraw >= 0) {
			maxLines = linesToDraw;
		} else {
			maxLines = lines.length;
		}

		for (int l = 0; l < lines.length && l < maxLines; l++) {
			String line = lines[l];
			// Negative when this line is only partly revealed. Example: textProgress 7, pos 0,
			// line "Hello world" (11 chars) gives -4 and draws "Hello w". Earlier lines are
			// reached only when their offset was not negative, so line.length() + offset never
			// drops below zero.
			int offset = (textProgress - line.length() - pos);
			String textToDraw;
			if (offset < 0) {
				textToDraw = line.substring(0, line.length() + offset);
			} else {
				textToDraw = line;
			}
			paint.setAlpha(alpha);

			pos += textToDraw.length();

			// Masking happens after pos has been counted, so the reveal pace is the same as for
			// plain text.
			if (passwordStyle) {
				String txt = "";
				for (int i = 0; i < textToDraw.length(); i++) {
					txt += "*";
				}
				textToDraw = txt;
			}

			// The partly revealed line, or the final line, gets the cursor and ends drawing;
			// finished is true only if that line was fully revealed.
			if (offset < 0 || l == lines.length - 1) {
				// The cursor shows for the second 400 ms of every 800 ms cycle.
				if (blinkingCursor && System.currentTimeMillis() % 800 > 400) {
					textToDraw += "|";
				}
				c.drawText(textToDraw, left, top + (l + 1) * paint.getTextSize(), paint);
				finished = offset >= 0;
				return;
			}
			c.drawText(textToDraw, left, top + (l + 1) * paint.getTextSize(), paint);
		}
		// Reached only when the linesToDraw limit stops the loop before the last line, or when
		// there are no lines.
		finished = true;
	}

	@Override
	public void draw(Canvas c) {
		if (instant) {
			// Twice the length is always at least the length, so every character is shown at once.
			textProgress = text.length() * 2;
		} else {
			// Example: 300 ms after bla with speedThingy 12 reveals 25 characters.
			textProgress = (int) (Math.max(0.0, System.currentTimeMillis() - textSetAt) / speedThingy);
		}
		float left;
		// textAlign picks the left edge or the center; the paint's own alignment, which setAlign
		// can change alone, then overrides this for RIGHT and CENTER.
		if (textAlign.equals(Paint.Align.LEFT)) {
			left = getBounds().left;
		} else {
			left = getBounds().centerX();
		}

		float top = getBounds().top;

		if (paint.getTextAlign().equals(Paint.Align.RIGHT)) {
			left = getBounds().right;
		} else if (paint.getTextAlign().equals(Paint.Align.CENTER)) {
			left = getBounds().centerX();
		}

		// A color2 of 0 means no outline. Otherwise the text is first stroked at 10% of the text
		// size in color2, then filled in color.
		if (color2 != 0) {
			paint.setStyle(Style.STROKE);
			paint.setStrokeWidth(paint.getTextSize() * 0.1f);
			paint.setColor(color2);
			drawMyText(c, left, top);

			paint.setStyle(Style.FILL);
			paint.setColor(color);
		} else {
			paint.setColor(color);
		}
		drawMyText(c, left, top);
	}

	private void drawMyText(Canvas c, float left, float top) {
		// The projection matrix replaces the canvas matrix; save and restore keep it from leaking
		// into later drawing on the same canvas.
		if (projectionMatrix != null) {
			c.save();
			c.setMatrix(projectionMatrix);

			drawText(c, left, top);
			c.restore();
		} else {
			drawText(c, left, top);
		}
	}

	/**
	 * Unlike setAlign, this also updates the field that draw uses to choose the starting x.
	 */
	public void setTextAlign(Align align) {
		this.textAlign = align;
		this.paint.setTextAlign(align);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;

	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	public void setAlign(Align align) {
		paint.setTextAlign(align);
	}

	/**
	 * @return the color
	 */
	public int getColor() {
		return color;
	}

	/**
	 * @param color
	 *            the color to set
	 */
	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * @return the color2
	 */
	public int getColor2() {
		return color2;
	}

	/**
	 * @param color2
	 *            the color2 to set
	 */
	public void setColor2(int color2) {
		this.color2 = color2;
	}

	/**
	 * @return the maxTextSize
	 */
	public float getMaxTextSize() {
		return maxTextSize;
	}

	/**
	 * @param maxTextSize
	 *            the maxTextSize to set
	 */
	public void setMaxTextSize(float maxTextSize) {
		this.maxTextSize = maxTextSize;
	}

	/**
	 * @return the speedThingy
	 */
	public int getSpeedThingy() {
		return speedThingy;
	}

	/**
	 * @param speedThingy
	 *            the speedThingy to set
	 */
	public void setSpeedThingy(int speedThingy) {
		this.speedThingy = speedThingy;
	}

	/**
	 * @return the blinkingCursor
	 */
	public boolean isBlinkingCursor() {
		return blinkingCursor;
	}

	/**
	 * @param blinkingCursor
	 *            the blinkingCursor to set
	 */
	public void setBlinkingCursor(boolean blinkingCursor) {
		this.blinkingCursor = blinkingCursor;
	}

	/**
	 * @return the centerVertical
	 */
	public boolean isCenterVertical() {
		return centerVertical;
	}

	/**
	 * @param centerVertical
	 *            the centerVertical to set
	 */
	public void setCenterVertical(boolean centerVertical) {
		this.centerVertical = centerVertical;
	}

	/**
	 * A null text yields one empty line and leaves textScreenSize unchanged. A trailing space is
	 * added after a final newline because split drops trailing empty strings, which would
	 * otherwise lose the last empty line.
	 */
	public static String[] makeLines(String text, Paint paint, float maxW, float maxH, PointF textScreenSize) {
		if (text == null) {
			return new String[] { "" };
		}
		if (text.endsWith("\n")) {
			text += " ";
		}
		String[] fixedLines = text.split("\\r?\\n");
		return makeLines(fixedLines, paint, maxW, maxH, textScreenSize, 1234567, 0);
	}

	/**
	 * If the wrapped text overflows maxW or maxH, the paint's text size is scaled by the fourth
	 * root of maxH / height, capped at 0.9, and the wrap is redone. Example: maxH 100 and height
	 * 400 give 0.25, whose fourth root is about 0.707. Text that only overflows in width gets a
	 * factor of at least 1, which is capped to 0.9. The change to the paint stays for the caller.
	 * After maxStepsMakeLines retries the last result is returned without setting textScreenSize.
	 */
	private static String[] makeLines(String[] fixedLines, Paint paint, float maxW, float maxH, PointF textScreenSize,
			int maxLines, int securityCount) {
		PointF size = new PointF();
		String[] result = calcText(fixedLines, paint, maxW, maxLines, size);

		if (size.x <= maxW && size.y <= maxH) {
			textScreenSize.set(size.x, size.y);
			return result;
		} else {
			if (securityCount >= maxStepsMakeLines) {
				return result;
			}
			securityCount++;
			float factor = maxH / size.y;
			factor = FloatMath.sqrt(FloatMath.sqrt(factor));
			if (factor >= 0.9f) {
				factor = 0.9f;
			}
			paint.setTextSize(paint.getTextSize() * factor);
			return makeLines(fixedLines, paint, maxW, maxH, textScreenSize, maxLines, securityCount);
		}
	}

	/**
	 * Null text reports a size of 0 by 0 and one empty line.
	 */
	public static String[] calcText(String text, Paint paint, float maxW, int maxLines, PointF textScreenSize) {
		if (text == null) {
			textScreenSize.set(0, 0);
			return new String[] { "" };
		}
		String[] fixedLines = text.split("\\r?\\n");
		String[] result = calcText(fixedLines, paint, maxW, maxLines, textScreenSize);
		return result;
	}

	/**
	 * Greedy word wrap: words are joined with single spaces until the measured width exceeds maxW,
	 * and then the line is broken. A word wider than maxW still takes a line of its own, because a
	 * break needs a non-empty current line. Lines are only broken or stored while lineCount is
	 * below maxLines - 1, so the result holds at most maxLines - 1 lines; text after that limit is
	 * not stored. Widths below 1 are treated as 1.
	 */
	public static String[] calcText(String[] fixedLines, Paint paint, float maxW, int maxLines, PointF textScreenSize) {
		ArrayList<String> lines = new ArrayList<>();
		if (maxW < 1) {
			maxW = 1;
		}
		float maxLineWidth = 0;
		int lineCount = 0;
		for (String line0 : fixedLines) {
			String line = "";
			// Each single whitespace character splits, so runs of spaces give empty words that
			// come back as extra spaces. An empty source line stays one empty line.
			String[] words = line0.split("\\s");
			for (int i = 0; i < words.length; i++) {
				String word = words[i];
				String newLine = new String(line);
				if (newLine.length() > 0) {
					newLine += " ";
				}
				newLine += word;
				boolean startNewLine = false;
				float lineWidth = paint.measureText(newLine);
				if (lineWidth > maxW && line.length() > 0) {
					if (lineCount < maxLines - 1) {
						startNewLine = true;
					}
				}

				if (startNewLine) {
					lines.add(line);
					lineCount++;
					lineWidth = paint.measureText(line);
					if (lineWidth > maxLineWidth) {
						maxLineWidth = lineWidth;
					}
					line = word;
				} else {
					line = newLine;
					if (lineWidth > maxLineWidth) {
						maxLineWidth = lineWidth;
					}
				}
			}
			if (lineCount < maxLines - 1) {
				lines.add(line);
				lineCount++;
				float lineWidth = paint.measureText(line);
				if (lineWidth > maxLineWidth) {
					maxLineWidth = lineWidth;
				}
			}
		}
		textScreenSize.x = maxLineWidth;
		// Height is the line count times the text size, with no extra line spacing.
		textScreenSize.y = lines.size() * paint.getTextSize();

		String[] result = new String[lines.size()];
		return lines.toArray(result);
	}

	public String getText() {
		return text;
	}

	/**
	 * @return the passwordStyle
	 */
	public boolean isPasswordStyle() {
		return passwordStyle;
	}

	/**
	 * @param passwordStyle
	 *            the passwordStyle to set
	 */
	public void setPasswordStyle(boolean passwordStyle) {
		this.passwordStyle = passwordStyle;
	}
}
