package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;

/**
 * A widget that is supposed to be used with minimal functions (e.g. only as a touch absorber, or only displaying a drawable), to achieve better performance.
 */
public class SpaceWidgetMinimal extends SpaceWidget {

	/**
	 * Draws nothing itself; draw() still renders background, foreground and animators.
	 */
	@Override
	public void onDraw(Canvas canvas) {
	}

}
