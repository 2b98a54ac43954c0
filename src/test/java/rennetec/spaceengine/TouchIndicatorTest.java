/*
 * Checks that a touch indicator appears at the touch point in red and nearly opaque, fades to
 * about half alpha after 250 ms, and paints nothing after 501 ms. It is gone from the ether after
 * one more draw. A SpaceTouchWizard subclass creates the indicator on the first motion event;
 * moving createdAt back stands for time passing.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchIndicatorTest {

	final Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);

	/**
	 * Erased before each draw so the pixel reflects only this frame.
	 */
	int pixelAt(SpaceView view, int x, int y) {
		bmp.eraseColor(0);
		view.onDraw(new Canvas(bmp));
		return bmp.getPixel(x, y);
	}

	@Test
	public void aPointerMarksItsTouchWithAFadingIndicator() {
		SpaceView view = new SpaceView(RuntimeEnvironment.getApplication(), null, 0);
		view.layout(0, 0, 400, 400);
		SpaceTouchWizard wizard = new SpaceTouchWizard() {
			@Override
			public void onMotionEvent(MotionEvent event) {
				// Creates an indicator only for pointers that have none, so repeated events do not
				// pile up indicators.
				for (SpaceTouchPointer p : pointers)
					if (p.touchIndicator == null)
						p.createTouchIndicator(Color.RED);
			}
		};
		wizard.receiveMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 120, 0));
		TouchIndicator ti = wizard.pointers.get(0).touchIndicator;

		int fresh = pixelAt(view, 100, 120);
		// ORing in full alpha compares only the colour, because the alpha is checked separately.
		assertEquals(Color.RED, fresh | 0xff000000);
		assertTrue(Color.alpha(fresh) > 200);
		assertEquals(0, pixelAt(view, 200, 200));

		ti.createdAt = System.currentTimeMillis() - 250;
		int half = pixelAt(view, 100, 120);
		// At half of what the 501 ms step below shows to be about a 500 ms life, the alpha must
		// lie between 100 and 160.
		assertTrue(Color.alpha(half) > 100 && Color.alpha(half) < 160);

		ti.createdAt = System.currentTimeMillis() - 501;
		// One draw past its time is needed before the indicator leaves the ether; the next draw
		// then paints nothing.
		pixelAt(view, 100, 120);
		assertEquals(0, pixelAt(view, 100, 120));
		assertFalse(Ether.instance.getObjects().contains(ti));
	}

}
