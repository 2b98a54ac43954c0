/*
 * Touch handling for the overlay: while input is disabled, a touch from any device id other than 0
 * cancels the running tutorial. It then shows a flash and a red notice, reports an error and turns
 * input back on.
 */
package rennetec.ultra.cam;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import rennetec.rotatetheme.RotateTextEffect;
import rennetec.simple.mirror.SimpleMirrorOverlay;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.objects.Flash;

public class UltraOverlay extends SimpleMirrorOverlay {
	protected boolean inputEnabled = true;

	public UltraOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public boolean onTouchEvent(MotionEvent e) {
		boolean closeTouchEvent = false;
		if (!inputEnabled && e.getDeviceId() != 0) {
			UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
			// Stops the tutorial before any feedback is shown.
			upm.tutoritron.kill();

			Ether.instance.addSpaceObject(new Flash());
			RotateTextEffect te = new RotateTextEffect("Tutorial cancelled.");
			te.color1 = 0xffff0000;
			Ether.instance.addSpaceObject(te);
			upm.infoObject.error("Tutorial cancelled.");

			// Input is enabled again so later touches reach the widgets normally.
			inputEnabled = true;
			// consume the touch event, so buttons won't
			// execute an action.
			closeTouchEvent = true;
		}
		// Only events that did not cancel the tutorial are passed to the parent handler.
		if (!closeTouchEvent)
			return super.onTouchEvent(e);
		return true;
	}

}
