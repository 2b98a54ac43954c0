package rennetec.spaceengine.ui.widget.listener;

import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public abstract class SpaceClickListener //|click interface/abstract class| click events
{
    /**
     * The touch event that completed the click is passed along with the widget.
     */
    public abstract void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event); // callback for when the widget is clicked

}
