/*
 * Keeps one button of the group checked: clicking an unchecked button unchecks every other listed
 * button and then checks it, while clicking one already checked changes nothing.
 */
package rennetec.spaceengine.ui.widgets;

import java.util.ArrayList;
import java.util.List;

public class SpaceListButtonGroup {

    protected List<SpaceListButton> buttons = new ArrayList<SpaceListButton>();

    public void onButtonClicked(SpaceListButton b){
        if (!b.isChecked()){
            for (int i = 0; i < buttons.size(); i++) {
                if (!buttons.get(i).equals(b))
                    buttons.get(i).setChecked(false);
            }
            b.setChecked(true);
        }
    }

    public List<SpaceListButton> getButtons() {
        return buttons;
    }
}
