/*
 * Widget group subtype that adds no behaviour of its own.
 */
package rennetec.spaceengine.ui.widgets;

public class SpaceRelativeLayout extends SpaceWidgetGroup {
}
