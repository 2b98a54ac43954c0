/*
 * Base for visual themes. applyTheme checks the widget's runtime type in a fixed order and hands
 * it to the matching abstract hook. If a widget matches more than one of the checked types, the
 * earlier check wins, and any widget that matches none goes to applyThemeDefault. Subclasses also
 * supply the theme's sound effects through createSFX and the animator flippers use by default.
 */
package rennetec.spaceengine.ui.theme;

import android.content.Context;

import rennetec.spaceengine.ui.SpaceEngineSFX;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.flipper.SpaceFlipperAnimator;
import rennetec.spaceengine.ui.widgets.SpaceButton;
import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceDialogSelector;
import rennetec.spaceengine.ui.widgets.SpaceFlipSelector;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

public abstract class Theme {
	public SpaceEngineSFX sfx;

	/**
	 * The order of the checks matters: for example, a SpaceDialog that is also a SpaceTextWidget
	 * is styled as a text widget, not as a dialog.
	 */
	public void applyTheme(SpaceWidget widget) {
		if (widget instanceof SpaceButton) {
			applyThemeOnSpaceButton((SpaceButton) widget);
		} else if (widget instanceof SpaceCheckbox) {
			applyThemeOnSpaceCheckbox((SpaceCheckbox) widget);
		} else if (widget instanceof SpaceTextWidget) {
			applyThemeOnSpaceTextWidget((SpaceTextWidget) widget);
		} else if (widget instanceof SpaceDialog) {
			applyThemeDialog((SpaceDialog) widget);
		} else if (widget instanceof SpaceWidgetGroup) {
			applyThemeOnSpaceWidgetGroup((SpaceWidgetGroup) widget);
		} else if (widget instanceof SpaceFlipSelector) {
			applyThemeOnSpaceFlipSelector((SpaceFlipSelector) widget);
		} else if (widget instanceof SpaceDialogSelector) {
			applyThemeOnSpaceDialogSelector((SpaceDialogSelector) widget);
		} else if (widget instanceof SpaceSlider) {
			applyThemeOnSpaceSlider((SpaceSlider) widget);
		} else {
			applyThemeDefault(widget);
		}
	}

	protected abstract void applyThemeOnSpaceWidgetGroup(SpaceWidgetGroup spaceWidgetGroup);

	/**
	 * Builds the sound effects set for this theme from an Android context.
	 */
	public abstract SpaceEngineSFX createSFX(Context ctx);

	protected abstract void applyThemeOnSpaceDialogSelector(SpaceDialogSelector spaceDialogSelector);

	protected abstract void applyThemeOnSpaceFlipSelector(SpaceFlipSelector spaceFlipSelector);

	protected abstract void applyThemeOnSpaceTextWidget(SpaceTextWidget spaceTextWidget);

	protected abstract void applyThemeOnSpaceCheckbox(SpaceCheckbox spaceCheckbox);

	protected abstract void applyThemeOnSpaceButton(SpaceButton spaceButton);

	protected abstract void applyThemeDialog(SpaceDialog spaceDialog);

	protected abstract void applyThemeDefault(SpaceWidget widget);

	protected abstract void applyThemeOnSpaceSlider(SpaceSlider spaceSlider);

	/**
	 * Gives the animator a flipper uses when none is set on it.
	 */
	public abstract SpaceFlipperAnimator getDefaultFlipperAnimator(SpaceFlipper spaceFlipper);
}
