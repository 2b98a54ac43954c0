/*
 * Sound set that registers nothing, so every playSound call returns 0.
 */
package rennetec.spaceengine.ui;

import android.content.Context;

public class SpaceEngineSFXEmptyAndFailsafe extends SpaceEngineSFX {

	public SpaceEngineSFXEmptyAndFailsafe(Context context) {
		super(context);
	}

	@Override
	public void load() { }
}
