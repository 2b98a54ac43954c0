/*
 * Space theme sound set: load registers its single raw sound resource through loadByResource.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.content.Context;

import rennetec.spaceengine.ui.SpaceEngineSFX;

public class SpaceThemeSFX extends SpaceEngineSFX {

	public SpaceThemeSFX(Context context) {
		super(context);
	}

	@Override
	public void load() {
		loadByResource(R.raw.score_bing2);
	}
}
