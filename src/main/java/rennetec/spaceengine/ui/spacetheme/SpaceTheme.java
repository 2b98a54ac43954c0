/*
 * Maps each widget kind to the space-theme drawables. Each overridden hook takes one widget and
 * attaches background, text, selector, checkbox, slider or scrollbar drawables to it. Drawables
 * held in fields are shared by every widget that receives them, so their look is set once in the
 * constructor. Others, such as the multi-line text drawable, are created fresh for each widget.
 * The theme also supplies the sound effects and the default flipper animator.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpaceEngineSFX;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.flipper.SpaceFlipperAnimator;
import rennetec.spaceengine.ui.theme.BaseTextDrawable;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.theme.Theme;
import rennetec.spaceengine.ui.widgets.SpaceButton;
import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceDialogSelector;
import rennetec.spaceengine.ui.widgets.SpaceFlipSelector;
import rennetec.spaceengine.ui.widgets.SpaceFlipSelector2;
import rennetec.spaceengine.ui.widgets.SpaceListButton;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceTextfieldWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

public class SpaceTheme extends Theme {

	/**
	 * One instance is set on buttons, text fields, dialog selectors and every widget handled by
	 * applyThemeDefault.
	 */
	protected Drawable defaultBackgroundDrawable =  new SpaceWidgetBackgroundDrawable();
	
	protected Drawable checkboxBackgroundDrawable = new SpaceWidgetBackgroundDrawable();
	protected Drawable flipperBackgroundDrawable = new SpaceWidgetBackgroundDrawable();
	protected Drawable flipper2BackgroundDrawable = new SpaceWidgetBackgroundDrawable();
	
	protected BaseTextDrawable textDrawable = new SpaceTextWidgetDrawable();
	protected BaseWidgetDrawable selectorDrawable = new SpaceFlipSelectorDrawable();
	protected BaseWidgetDrawable checkboxDrawable = new SpaceCheckboxDrawable();
	protected BaseWidgetDrawable sliderDrawable = new SpaceSliderDrawable();
	protected BaseWidgetDrawable sliderBackgroundDrawable = new SpaceSliderBackgroundDrawable();
	protected BaseWidgetDrawable scrollbarsDrawable = new SpaceScrollbarDrawable();
	
	/**
	 * Only the checkbox and second flipper backgrounds get custom colors, each passed as four
	 * values to setBgColors and setFrameColors. The first flipper background keeps its default
	 * colors but has flashOnClick turned off.
	 */
	public SpaceTheme() {
		((SpaceWidgetBackgroundDrawable) checkboxBackgroundDrawable).setBgColors(0x111111,
				0x111111, 0x99ffff00, 0x99ff9900);
		((SpaceWidgetBackgroundDrawable) checkboxBackgroundDrawable).setFrameColors(0xffffff,0xffffff, 0xffffff00, 0xffff9900);
		((SpaceWidgetBackgroundDrawable) flipper2BackgroundDrawable).setBgColors(0x662222,
				0x664444, 0xcc006666, 0xcc006666);
		((SpaceWidgetBackgroundDrawable) flipper2BackgroundDrawable).setFrameColors(0x99999999,0x9900ffff, 0xff00ffff, 0xff00ffff);
		((SpaceWidgetBackgroundDrawable) flipperBackgroundDrawable).flashOnClick = false;
	}
	
	@Override
	public SpaceEngineSFX createSFX(Context context) {
		return new SpaceThemeSFX(context);
	}
	
	@Override
	protected void applyThemeDefault(SpaceWidget widget) {
		widget.setBackground(defaultBackgroundDrawable);
	}

	@Override
	protected void applyThemeOnSpaceButton(SpaceButton widget) {
		// Each list button gets its own new drawable and no text drawable from here. Other buttons
		// share the default background and the single-line text drawable.
		if(widget instanceof SpaceListButton)
			widget.setBackground(new SpaceListButtonDrawable());
		else{
			widget.setBackground(defaultBackgroundDrawable);
			widget.setTextDrawable(textDrawable);
		}
	}

	@Override
	protected void applyThemeOnSpaceWidgetGroup(SpaceWidgetGroup widget) {
		// Among groups, only scrollers are themed; they get the shared scrollbar drawable.
		if(widget instanceof SpaceScroller){
			((SpaceScroller) widget).setScrollbarsDrawable(scrollbarsDrawable);
		}
	}

	@Override
	protected void applyThemeOnSpaceTextWidget(SpaceTextWidget widget) {
		// Multi-line widgets get a new drawable each because it keeps layout state for a single
		// widget. Single-line widgets share textDrawable.
		if(widget.isMultiLine())
			widget.setTextDrawable(new SpaceTextWidgetMultilineDrawable());
		else
			widget.setTextDrawable(textDrawable);
		// Only text fields get an edit drawable and a background here; other text widgets get no
		// background from this hook.
		if(widget instanceof SpaceTextfieldWidget){
			((SpaceTextfieldWidget) widget).setTextEditDrawable(new SpaceEditTextDrawable());
			widget.setBackground(defaultBackgroundDrawable);
		}
	}

	@Override
	protected void applyThemeOnSpaceFlipSelector(SpaceFlipSelector widget) {
		// SpaceFlipSelector2 widgets get the recolored background, and the rest get the one
		// without click flash. Both kinds share selectorDrawable.
		if(widget instanceof SpaceFlipSelector2)
			widget.setBackground(flipper2BackgroundDrawable);
		else
			widget.setBackground(flipperBackgroundDrawable);
		widget.setSelectorDrawable(selectorDrawable);
	}

	@Override
	protected void applyThemeOnSpaceCheckbox(SpaceCheckbox widget) {
		widget.setBackground(checkboxBackgroundDrawable);
		widget.setCheckboxDrawable(checkboxDrawable);
		widget.setTextDrawable(textDrawable);
	}

	@Override
	protected void applyThemeDialog(SpaceDialog dialog) {
		SpaceDialogForegroundDrawable d = new SpaceDialogForegroundDrawable();
		// The gradient covers the whole scene, whose size is read from Ether.instance's SpaceView,
		// so that view must exist before a dialog is themed. A new gradient and foreground are
		// built for each dialog.
		GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff330022, 0xff003333});
		gd.setBounds(0, 0, Ether.instance.getSpaceView().sceneWidth, Ether.instance.getSpaceView().sceneHeight);
		dialog.setBackground(gd);
		dialog.setForeground(d);
	}

	@Override
	protected void applyThemeOnSpaceSlider(SpaceSlider widget) {
		widget.setSliderDrawable(sliderDrawable);
		widget.setBackground(sliderBackgroundDrawable);
	}

	@Override
	public SpaceFlipperAnimator getDefaultFlipperAnimator(SpaceFlipper flipper) {
		// Each flipper gets its own PagesFlipAnimator.
		return new PagesFlipAnimator(flipper);
	}

	

	@Override
	protected void applyThemeOnSpaceDialogSelector(SpaceDialogSelector widget) {
		widget.setBackground(defaultBackgroundDrawable);		
	}

}
