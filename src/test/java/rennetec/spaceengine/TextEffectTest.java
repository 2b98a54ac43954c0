/*
 * Checks a RotateTextEffect's life in the ether by counting painted pixels after each
 * SpaceView.onDraw. Moving createdAt back stands for time passing: the effect paints while it is
 * due, paints nothing once it has expired, and is gone from the ether one draw later. A delayed
 * effect paints nothing at first and only paints inside its window.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import rennetec.rotatetheme.RotateTextEffect;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEffectTest {

	/**
	 * Counts the non-zero pixels of a fresh transparent 400x400 bitmap after one full draw of the
	 * view.
	 */
	static int paintedPixels(SpaceView view) {
		Bitmap bmp = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
		view.onDraw(new Canvas(bmp));
		int n = 0;
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				if (bmp.getPixel(x, y) != 0) n++;
		return n;
	}

	@Test
	public void textShowsForItsDurationAfterItsDelayThenLeavesTheEther() {
		SpaceView view = new SpaceView(RuntimeEnvironment.getApplication(), null, 0);
		// Without a layout the view has no size to draw into.
		view.layout(0, 0, 400, 400);

		// As UltraCamActivity does on a shake: 15 characters last 15 * 90 + 1000 ms.
		RotateTextEffect te = new RotateTextEffect("RESET ON SHAKE!");
		Ether.instance.addSpaceObject(te);
		assertTrue(paintedPixels(view) > 0);

		// 15 * 90 + 1000 = 2350 ms, so 2351 puts the effect just past its end.
		te.createdAt -= 2351;
		assertEquals(0, paintedPixels(view));
		// The frame after the first empty one is the one after which the effect has left the
		// ether, as the next assert checks.
		paintedPixels(view);
		assertFalse(Ether.instance.getObjects().contains(te));

		RotateTextEffect delayed = new RotateTextEffect("LATER", 200, 200, 500, 40, 1000);
		Ether.instance.addSpaceObject(delayed);
		// By the times below, it shows only from 1000 to 1500 ms after creation, so nothing is
		// painted at creation.
		assertEquals(0, paintedPixels(view));
		delayed.createdAt = System.currentTimeMillis() - 1000;
		assertTrue(paintedPixels(view) > 0);
		delayed.createdAt = System.currentTimeMillis() - 1501;
		assertEquals(0, paintedPixels(view));
	}

}
