/*
 * A button with a checked state. A click either leaves the change to its ToggleButtonGroup or
 * flips checked itself, then runs the base click handling, and finally reports the resulting state
 * to the change listener. setChecked changes the state without notifying the listener.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.RectF;

import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;

public class SpaceToggleButton extends BaseButton {
	protected boolean checked;
	protected ToggleButtonGroup buttonGroup;
	protected SpaceChangeListener changeListener;
	protected BaseWidgetDrawable checkboxDrawable;
	protected RectF checkboxArea;

	@Override
	public void onClick(SpaceTouchListener.SpaceTouchEvent ev) {
		if (buttonGroup != null) {
			// With a group, the group decides the new checked state, so this button does not
			// toggle itself.
			buttonGroup.onCheckboxClicked(this);
		} else {
			checked = !checked;
		}
		super.onClick(ev);

		// Fires after the base click handling, with the state as it stands once the group or
		// toggle has run.
		if (changeListener != null) {
			changeListener.onChange(this, checked);
		}
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public SpaceChangeListener getChangeListener() {
		return changeListener;
	}

	public void setChangeListener(SpaceChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public ToggleButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	public void setButtonGroup(ToggleButtonGroup checkboxGroup) {
		this.buttonGroup = checkboxGroup;
	}
}
