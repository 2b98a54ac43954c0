/*
 * Holds a text string and its styling (size, alignments, colour arrays, password and shaded flags)
 * and hands all drawing to a BaseTextDrawable, which is told through textChanged when the string
 * changes. With textSizeAuto on, every setText call sets the text size to 30% of realBounds
 * height, and updateRealBounds re-runs setText so the size follows layout changes. In autosize
 * mode, setBounds first measures the text with ComputerTextDrawable.calcText and passes an
 * adjusted rectangle to the superclass. setMultiLine reapplies the current theme so the drawables
 * match the new mode.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.theme.BaseTextDrawable;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.theme.ComputerTextDrawable;

public class SpaceTextWidget extends SpaceWidget {

	protected String text;
	/**
	 * Starts as the paint's current text size and is overwritten by setText whenever auto sizing
	 * is on.
	 */
	protected float textSize;
	protected Paint.Align textAlign = Paint.Align.LEFT;
	protected Paint.Align textAlignVertical = Paint.Align.CENTER;
	/**
	 * Four colour entries; getTextColor and setTextColor only read or write index 1, which
	 * defaults to 0xFFcccccc.
	 */
	protected int[] textColors = new int[] { 0xFF777777, 0xFFcccccc, 0xFFffffff, 0xFFffffff };
	protected int[] textColorsShaded = new int[] { 0xFF000000, 0xFF000000, 0xFF000000, 0xFF000000 };
	protected BaseTextDrawable textDrawable;
	protected boolean textSizeAuto = false;
	protected boolean passwordText;
	protected boolean shadedText;

	/**
	 * The bounds for the text
	 */
	protected RectF textBounds;

	protected boolean multiLine = false;
	protected boolean drawBitmapInTextDrawable = true;

	public SpaceTextWidget() {
		this.text = "Text";
		this.textSize = paint.getTextSize();
	}

	@Override
	public void onDraw(Canvas c) {
		if (textDrawable != null) {
			drawDrawable(c, textDrawable);
		}
	}

	@Override
	public void setBounds(RectF pBounds) {
		if (autosize) {
			float maxW = pBounds.width();
			float textsize = textSize;
			// Auto size uses 30% of the offered height, so a 100-pixel-high rectangle measures
			// with text size 30.
			if (textSizeAuto) textsize = pBounds.height() * 0.3f;
			paint.setTextSize(textsize);
			PointF size = new PointF();
			// Single-line text is measured with one line, and multi-line text with a line cap so
			// high it never limits the layout.
			int maxLines = multiLine ? 16777215 : 1;
			ComputerTextDrawable.calcText(text, paint, maxW, maxLines, size);
			pBounds = new RectF(pBounds.left, pBounds.top, pBounds.left + maxW, pBounds.bottom + size.y);
		}
		super.setBounds(pBounds);
	}

	@Override
	public void updateRealBounds() {
		super.updateRealBounds();
		// Because the text is unchanged here, setText only refreshes the size and does not fire
		// textChanged.
		setText(text); // reapply the auto text size for the new bounds
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public Paint.Align getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(Paint.Align textAlign) {
		this.textAlign = textAlign;
	}

	public Paint.Align getTextAlignVertical() {
		return textAlignVertical;
	}

	public void setTextAlignVertical(Paint.Align textAlignVertical) {
		this.textAlignVertical = textAlignVertical;
	}

	public int getTextColor() {
		return textColors[1];
	}

	public void setTextColor(int textColor) {
		this.textColors[1] = textColor;
	}

	public String getText() {
		return text;
	}

	public void setText(String pText) {
		// Computed before the assignment so the drawable is notified only when the content
		// differs.
		boolean changed = !this.text.equals(pText);
		this.text = pText;
		// Before the first layout realBounds is null and the stored size is left as it is.
		if (textSizeAuto && realBounds != null) {
			float h = realBounds.height();
			setTextSize(h * 0.3f);
		}

		if (changed && textDrawable != null) textDrawable.textChanged(this);
	}

	/**
	 * Resolves the string through the frame's activity; a widget not yet in a frame shows the
	 * placeholder "!ERROR!" instead.
	 */
	public void setText(int resourceId) {
		if (getFrame() != null) {
			String text = getFrame().getActivity().getString(resourceId);
			setText(text);
		} else {
			setText("!ERROR!");
		}
	}

	public RectF getTextBounds() {
		return textBounds;
	}

	public void setTextBounds(RectF textBounds) {
		this.textBounds = textBounds;
	}

	public boolean isTextSizeAuto() {
		return textSizeAuto;
	}

	public void setTextSizeAuto(boolean textSizeAuto) {
		this.textSizeAuto = textSizeAuto;
	}

	public BaseWidgetDrawable getTextDrawable() {
		return textDrawable;
	}

	/**
	 * Only stores the drawable; textChanged is not called, so the drawable starts from whatever
	 * text it reads itself.
	 */
	public void setTextDrawable(BaseTextDrawable textDrawable) {
		this.textDrawable = textDrawable;
	}

	public int[] getTextColors() {
		return textColors;
	}

	public void setTextColors(int[] textColors) {
		// Stores the caller's array itself, so a later setTextColor writes into that same array.
		this.textColors = textColors;
	}

	public boolean isMultiLine() {
		return multiLine;
	}

	public void setMultiLine(boolean multiLine) {
		this.multiLine = multiLine;
		SpaceEngineUIContext.instance.theme.applyTheme(this); // set the
																// drawables to
																// new ones
	}

	public boolean isPasswordText() {
		return passwordText;
	}

	public void setPasswordText(boolean passwordText) {
		this.passwordText = passwordText;
	}

	public boolean isShadedText() {
		return shadedText;
	}

	public void setShadedText(boolean shadedText) {
		this.shadedText = shadedText;
	}

	public int[] getTextColorsShaded() {
		return textColorsShaded;
	}

	public void setTextColorsShaded(int[] textColorsShaded) {
		this.textColorsShaded = textColorsShaded;
	}
}
