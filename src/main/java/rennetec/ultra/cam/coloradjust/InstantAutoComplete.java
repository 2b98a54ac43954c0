package rennetec.ultra.cam.coloradjust;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that filters even an empty text, and filters as soon as it has the focus
 * in a focused window, so all its suggestions show without typing first. In a dialog the window
 * focus comes after the view's focus, so both are watched.
 */
public class InstantAutoComplete extends AutoCompleteTextView
{
	public InstantAutoComplete(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean enoughToFilter()
	{
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused && getAdapter() != null) performFiltering(getText(), 0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus)
	{
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && hasFocus() && getAdapter() != null) performFiltering(getText(), 0);
	}
}
