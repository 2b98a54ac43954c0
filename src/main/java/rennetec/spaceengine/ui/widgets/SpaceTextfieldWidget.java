/*
 * An editable text field built on the text widget: the constructor turns on multi-line, turns off
 * auto sizing, reapplies the theme and makes the widget focusable. Input only appends at the end
 * or, for DEL, removes the last character, and both go through setText so the text drawable is
 * notified. receiveString drops any input equal to one of the forbidden strings. Gaining and
 * losing focus shows and hides the soft keyboard through the frame's touch listener, while the
 * touch overrides simply delegate.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.view.KeyEvent;

import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;

public class SpaceTextfieldWidget extends SpaceTextWidget {

	protected BaseWidgetDrawable textEditDrawable;
	protected String[] forbiddenStrings = null;

	public SpaceTextfieldWidget() {
		// set to multiline
		setMultiLine(true);
		setTextSizeAuto(false);
		SpaceEngineUIContext.instance.theme.applyTheme(this); // set the
																// drawables to
																// new ones
		focusable = true;
	}

	/**
	 * DEL removes the last character and does nothing on empty text; any other key is turned into
	 * its Unicode character and sent through receiveString.
	 */
	public void receiveKeyEvent(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			if (text.length() > 0) {
				String s = text.substring(0, text.length() - 1);
				setText(s);
			}
		} else receiveString(Character.valueOf((char) event.getUnicodeChar()).toString());
	}

	public void receiveString(String s) {
		if (s != null) {
			boolean addIt = true;
			if (forbiddenStrings != null) {
				for (int i = 0; i < forbiddenStrings.length; i++) {
					// Matching is whole-string equality, so a forbidden string is only rejected
					// when it arrives on its own.
					if (forbiddenStrings[i].equals(s)) {
						addIt = false;
						break;
					}
				}
			}
			// A null string is ignored; accepted text is always appended to the end.
			if (addIt) setText(text + s);
		}
	}

	public void drawEditTextDrawable(Canvas c) {
		if (textEditDrawable != null) textEditDrawable.drawByWidget(c, this);
	}

	@Override
	public void onTouchDown(SpaceTouchListener.SpaceTouchEvent ev) {
		super.onTouchDown(ev);
	}

	@Override
	public void onTouchMove(SpaceTouchListener.SpaceTouchEvent ev) {
		super.onTouchMove(ev);
	}

	@Override
	public void onTouchUp(SpaceTouchListener.SpaceTouchEvent ev) {
		super.onTouchUp(ev);
	}

	@Override
	public void onTouchCancel() {
		super.onTouchCancel();
	}

	@Override
	public void onClick(SpaceTouchListener.SpaceTouchEvent ev) {
		super.onClick(ev);
	}

	@Override
	public void onFocusLost() {
		// Hides the keyboard before the superclass handles the focus loss.
		getFrame().getSpaceTouchListener().hideKeyboard();
		super.onFocusLost();
	}

	@Override
	public void onFocus() {
		getFrame().getSpaceTouchListener().showKeyboard();
		super.onFocus();
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
	}

	public BaseWidgetDrawable getTextEditDrawable() {
		return textEditDrawable;
	}

	public void setTextEditDrawable(BaseWidgetDrawable textEditDrawable) {
		this.textEditDrawable = textEditDrawable;
	}

	public String[] getForbiddenStrings() {
		return forbiddenStrings;
	}

	public void setForbiddenStrings(String... forbiddenStrings) {
		this.forbiddenStrings = forbiddenStrings;
	}

	/**
	 * Configures a field for single-line use by forbidding line-break strings typed as separate
	 * input.
	 */
	public static void setForbiddenStringsToSingleLine(SpaceTextfieldWidget tf) {
		tf.setForbiddenStrings("\n", "\r", "\r\n");
	}
}
