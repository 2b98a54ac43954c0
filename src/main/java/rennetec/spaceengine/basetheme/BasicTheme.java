/*
 * Supplies a four-color default look for engine widgets. It holds one shared drawable instance per
 * widget kind, and the applyTheme hooks attach these to each widget by its type. changeColors
 * stores the four colors, puts new state-indexed color arrays into the shared background
 * drawables, and rebuilds the text color arrays. The constructor runs changeColors once, so every
 * array exists before any widget is themed.
 */
package rennetec.spaceengine.basetheme;

import android.content.Context;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpaceEngineSFX;
import rennetec.spaceengine.ui.SpaceEngineSFXEmptyAndFailsafe;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.flipper.SpaceFlipperAnimator;
import rennetec.spaceengine.ui.theme.Theme;
import rennetec.spaceengine.ui.widgets.SpaceButton;
import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceDialogSelector;
import rennetec.spaceengine.ui.widgets.SpaceFlipSelector;
import rennetec.spaceengine.ui.widgets.SpaceListButton;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceToggleButton;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;
import rennetec.spaceengine.ui.widgets.SpaceWidgetMinimal;

/**
 * A basic implementation of a theme using 4 colors.
 */
public class BasicTheme extends Theme {

	/**
	 * Default colors in ARGB form; the constructor passes them through changeColors so the
	 * drawables are set up from them.
	 */
	protected int colorBackground = 0xffffffff;
	protected int colorForeground = 0xff000000;
	protected int colorAccent = 0xff990000;
	protected int colorAccentBg = 0xff990000;
	
	/**
	 * These drawables are single instances shared by every widget they are attached to, so
	 * recoloring one instance changes all of those widgets at once.
	 */
	protected BasicWidgetBackgroundDrawable imageDrawable = new BasicWidgetBackgroundDrawable();
	protected BasicButtonDrawable buttonDrawable = new BasicButtonDrawable();
	protected BasicTextWidgetDrawable textDrawable = new BasicTextWidgetDrawable();
	protected BasicListButtonDrawable listButtonDrawable = new BasicListButtonDrawable();
	protected BasicFlipSelectorDrawable selectorDrawable = new BasicFlipSelectorDrawable();
	protected BasicCheckboxDrawable checkboxDrawable = new BasicCheckboxDrawable();
	protected BasicSliderBackgroundDrawable sliderBackgroundDrawable = new BasicSliderBackgroundDrawable();
	protected BasicSliderDrawable sliderDrawable = new BasicSliderDrawable();
	protected BasicScrollbarDrawable scrollbarDrawable = new BasicScrollbarDrawable();
	protected BasicToggleButtonDrawable toggleButtonDrawable = new BasicToggleButtonDrawable();
	
	/**
	 * Index by widget state, in the same layout as the drawables' color arrays: foreground for the
	 * first two entries, accent for the last two.
	 */
	protected int[] textColors;
	protected int[] textColorsShaded;
	
	public BasicTheme() {
		changeColors(colorBackground,colorForeground,colorAccent,colorAccentBg);
	}
	
	public void changeColors(int colorBg, int colorFg, int colorAccent, int colorAccentBg)
	{
		this.colorAccent= colorAccent;
		this.colorBackground = colorBg;
		this.colorForeground = colorFg;
		this.colorAccentBg = colorAccentBg;
		
		// The surface thread's clear color only follows the theme when a view and its thread
		// already exist; otherwise this step is skipped without error.
		if (Ether.instance.getSpaceView()!=null&&Ether.instance.getSpaceView().surfaceViewThread!=null) Ether.instance.getSpaceView().surfaceViewThread.backgroundColor = colorBg;
		
		changeColorsOfBasicDrawable(buttonDrawable);
		changeColorsOfBasicDrawable(imageDrawable);
		changeColorsOfBasicDrawable(listButtonDrawable);
		changeColorsOfBasicDrawable(selectorDrawable);
		changeColorsOfBasicDrawable(checkboxDrawable);
		changeColorsOfBasicDrawable(sliderBackgroundDrawable);
		changeColorsOfBasicDrawable(sliderDrawable);
		changeColorsOfBasicDrawable(toggleButtonDrawable);
		
		// New arrays are built here, so widgets themed earlier keep the arrays they were given and
		// show the old text colors until they are themed again.
		this.textColors = new int[] {colorFg,colorFg,colorAccent,colorAccent};
		this.textColorsShaded = new int[] {colorBg,colorBg,colorAccentBg,colorAccentBg};
	}
	
	public void changeColorsOfBasicDrawable(BasicWidgetBackgroundDrawable d)
	{
		// Index 0 and 1 take the plain colors and index 2 and 3 the accent colors; the drawables
		// look up these arrays by widget state.
		d.backgroundColors = new int[]{colorBackground,colorBackground,colorAccentBg,colorAccentBg};
		d.foregroundColors = new int[]{colorForeground,colorForeground,colorAccent,colorAccent};
	}

	@Override
	public SpaceEngineSFX createSFX(Context context) {
		return new SpaceEngineSFXEmptyAndFailsafe(context);
	}

	@Override
	protected void applyThemeDefault(SpaceWidget widget) {
		if (widget instanceof SpaceWidgetMinimal) {
			widget.setBackground(imageDrawable);
		}
	}

	@Override
	protected void applyThemeOnSpaceWidgetGroup(SpaceWidgetGroup widget) {
		if (widget instanceof SpaceScroller) {
			SpaceScroller scroller = (SpaceScroller) widget;
			scroller.setScrollbarsDrawable(scrollbarDrawable);
		}
	}

	@Override
	protected void applyThemeOnSpaceTextWidget(SpaceTextWidget widget) {
		if (widget instanceof SpaceToggleButton) {
			SpaceToggleButton tb = (SpaceToggleButton) widget;
			tb.setBackground(toggleButtonDrawable);
			tb.setTextDrawable(textDrawable);
		}
		else if (widget.isMultiLine()) {
			// A new instance is made for each multiline widget instead of sharing textDrawable.
			widget.setTextDrawable(new BasicTextWidgetMultilineDrawable());
		}
		else {
			widget.setTextDrawable(textDrawable);
		}
		// Each widget gets its own copy of the normal text colors, while the shaded array is
		// passed as is.
		widget.setTextColors(textColors.clone());
		widget.setTextColorsShaded(textColorsShaded);
	}

	@Override
	protected void applyThemeOnSpaceButton(SpaceButton widget) {
		if (widget instanceof SpaceListButton) {
			// Each list button gets a new drawable rather than the shared listButtonDrawable.
			widget.setBackground(new BasicListButtonDrawable());
		}
		else {
			widget.setBackground(buttonDrawable);
			widget.setTextDrawable(textDrawable);
		}
	}

	@Override
	protected void applyThemeOnSpaceCheckbox(SpaceCheckbox widget) {
		// The checkbox itself is drawn by checkboxDrawable, so no background is drawn behind it.
		widget.setBackground(null);
		widget.setCheckboxDrawable(checkboxDrawable);
		widget.setTextDrawable(textDrawable);
	}

	@Override
	protected void applyThemeOnSpaceSlider(SpaceSlider widget) {
		widget.setSliderDrawable(sliderDrawable);
		widget.setBackground(sliderBackgroundDrawable);
	}

	@Override
	protected void applyThemeOnSpaceFlipSelector(SpaceFlipSelector widget) {
		widget.setBackground(buttonDrawable);
		widget.setSelectorDrawable(selectorDrawable);
	}

	@Override
	protected void applyThemeOnSpaceDialogSelector(SpaceDialogSelector widget) {
		widget.setBackground(buttonDrawable);
	}

	@Override
	public SpaceFlipperAnimator getDefaultFlipperAnimator(SpaceFlipper flipper) {
		// No default animator is given for flippers.
		return null;
	}

	@Override
	protected void applyThemeDialog(SpaceDialog dialog) {
		// Each dialog gets its own background and foreground drawables.
		BasicDialogForegroundDrawable d = new BasicDialogForegroundDrawable();
		dialog.setBackground(new BasicDialogBackgroundDrawable());
		dialog.setForeground(d);
	}

	public int getColorBackground() {
		return colorBackground;
	}

	public int getColorForeground() {
		return colorForeground;
	}

	public int getColorAccent() {
		return colorAccent;
	}

	public int getColorAccentBg() {
		return colorAccentBg;
	}

}
