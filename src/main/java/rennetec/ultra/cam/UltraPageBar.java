/*
 * Float layout subclass with no added members, used as its own type for page bars.
 */
package rennetec.ultra.cam;

import rennetec.spaceengine.ui.widgets.SpaceFloatLayout;

public class UltraPageBar extends SpaceFloatLayout {
}
