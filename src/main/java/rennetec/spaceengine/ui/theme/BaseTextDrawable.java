/*
 * Abstract widget drawable whose subclasses must react when a text widget's text changes.
 */
package rennetec.spaceengine.ui.theme;

import rennetec.spaceengine.ui.widgets.SpaceTextWidget;

public abstract class BaseTextDrawable extends BaseWidgetDrawable {

	public abstract void textChanged(SpaceTextWidget textWidget);
}
