/*
 * A SpaceFloatLayout subclass for the rotate theme, with no members of its own.
 */
package rennetec.rotatetheme;

import rennetec.spaceengine.ui.widgets.SpaceFloatLayout;

public class RotateFloatLayout extends SpaceFloatLayout {

}
