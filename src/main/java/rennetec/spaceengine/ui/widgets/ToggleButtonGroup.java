/*
 * Keeps a list of toggle buttons in which clicking an unchecked button checks it and unchecks
 * every other member of the list.
 */
package rennetec.spaceengine.ui.widgets;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Saves the buttons which belong to a group
 */
public class ToggleButtonGroup {

    protected List<SpaceToggleButton> buttons = new ArrayList<SpaceToggleButton>();

    public void onCheckboxClicked(SpaceToggleButton button) {
        // Clicking a button that is already checked changes nothing, so a member can't be
        // unchecked by clicking it.
        if(!button.isChecked()){
            for(int i=0; i<buttons.size(); i++){
                if(!buttons.get(i).equals(button)){
                    buttons.get(i).setChecked(false);
                }
            }
            button.setChecked(true);
        }

    }

    public List<SpaceToggleButton> getButtons() {
        return buttons;
    }

    public void addToggleButton(SpaceToggleButton button) {
        // Duplicates are not added twice, but the button's link to this group is set on every
        // call.
        if(!buttons.contains(button)){
            buttons.add(button);
        }

        button.setButtonGroup(this);
    }
}
