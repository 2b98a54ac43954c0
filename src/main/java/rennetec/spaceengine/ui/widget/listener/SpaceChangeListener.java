/*
 * Callback a selector uses to report the chosen widget and its value.
 */
package rennetec.spaceengine.ui.widget.listener;

import rennetec.spaceengine.ui.widgets.SpaceWidget;

public abstract class SpaceChangeListener
{
    public abstract void onChange(SpaceWidget widget, Object value);

}
