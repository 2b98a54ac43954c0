/*
 * Sound-effect base for the UI layer, with only the default 32-stream constructor.
 */
package rennetec.spaceengine.ui;

import android.content.Context;

import rennetec.spaceengine.sfx.SpaceSFX;

public abstract class SpaceEngineSFX extends SpaceSFX {

	public SpaceEngineSFX(Context context) {
		super(context);
	}

}
