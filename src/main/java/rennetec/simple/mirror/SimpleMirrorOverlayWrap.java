package rennetec.simple.mirror;

import android.content.Context;

import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.SpaceViewWrapped;

/**
 * Adds nothing to SpaceViewWrapped; it only forwards the constructor arguments.
 */
public class SimpleMirrorOverlayWrap extends SpaceViewWrapped {

	public SimpleMirrorOverlayWrap(Context context, SpaceView spaceView) {
		super(context, spaceView);
	}

}
