/*
 * Radio variant of the checkbox that clears checked before the inherited click handling, then
 * reports the resulting state to any change listener.
 */
package rennetec.spaceengine.ui.widgets;

import rennetec.spaceengine.ui.SpaceTouchListener;

public class SpaceRadioButton extends SpaceCheckbox {

    @Override
    public void onClick(SpaceTouchListener.SpaceTouchEvent event) {
            checked = false;
            super.onClick(event);
            if (changeListener != null)
                changeListener.onChange(this, checked);
    }
}
