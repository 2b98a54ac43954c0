package rennetec.ultra.cam.coloradjust;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that filters from the first character on, even an empty text, and
 * filters as soon as it gets the focus, so all its suggestions show without typing first.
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
}
