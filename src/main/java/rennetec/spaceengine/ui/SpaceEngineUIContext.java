/*
 * Holds process-wide UI state in one static instance: the activity, the theme, the sound set and
 * the frame receiving keyboard input. init must run before other UI code reads instance. It asks
 * the theme for its sound set, uses an empty one when the theme returns null, and installs the
 * debug handler.
 */
package rennetec.spaceengine.ui;

import android.app.Activity;

import rennetec.spaceengine.debug.MinimalSpaceBugs;
import rennetec.spaceengine.debug.SpaceBugs;
import rennetec.spaceengine.ui.theme.Theme;

public class SpaceEngineUIContext
{
	public static SpaceEngineUIContext instance;
	
	// open access
	public Activity activity;
	public SpaceEngineSFX sfx;
	public Theme theme;
	public SpaceFrame keyboardReceiverFrame;
	
	public static void init(Activity activity, Theme theme)
	{
		init(activity, theme, new MinimalSpaceBugs());
	}
	
	public static void init(Activity activity, Theme theme, SpaceBugs spaceBugs)
	{
		instance = new SpaceEngineUIContext();
		instance.activity = activity;
		
		instance.theme = theme;
		SpaceEngineSFX sfx = theme.createSFX(activity);
		
		if(sfx == null)
			sfx = new SpaceEngineSFXEmptyAndFailsafe(activity);
		
		theme.sfx = sfx;
		instance.sfx = sfx;
		
		SpaceBugs.instance = spaceBugs;
	}
	
	// runtime
	public static void changeTheme(Theme theme)
	{
		// Only the theme is swapped; the sound set stays the one that init built.
		instance.theme = theme;
	}
}
