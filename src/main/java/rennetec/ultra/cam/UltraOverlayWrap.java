/*
 * Overlay wrapper that adds no behavior and only passes its context and SpaceView on to the parent
 * constructor.
 */
package rennetec.ultra.cam;

import android.content.Context;

import rennetec.simple.mirror.SimpleMirrorOverlayWrap;
import rennetec.spaceengine.SpaceView;

public class UltraOverlayWrap extends SimpleMirrorOverlayWrap {

	public UltraOverlayWrap(Context context, SpaceView spaceView) {
		super(context, spaceView);
	}
	
}
