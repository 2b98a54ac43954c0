/*
 * Checks the animated filter of FluxCM and the contrast built by FluxCMBuilder. The first test
 * reads the current filter back through getColorMatrix after each live call, while
 * SystemClock.sleep moves the clock on.
 */
package rennetec.fluxcam.fx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FluxCMTest {

	static float[] matrixOf(FluxCM cm) {
		ColorMatrix m = new ColorMatrix();
		((ColorMatrixColorFilter) cm.getCf()).getColorMatrix(m);
		return m.getArray();
	}

	@Test
	public void animatedFilterMovesLinearlyThroughThePresetsAndLoops() {
		float[] identity = new ColorMatrix().getArray();
		float[] half = identity.clone();
		// half is the mean of identity and Invert: diagonal values 1 and -1 give 0, and
		// alpha-column values 0 and 1 give 0.5.
		for (int i = 0; i < 3; i++) {
			half[i * 6] = 0;
			half[i * 5 + 3] = 0.5f;
		}
		FluxCMAnimatorLinear anim = new FluxCMAnimatorLinear();
		anim.setColorMatrices(new FluxColorMatrix[] {
				new FluxColorMatrix("Plain", identity),
				new FluxColorMatrix("Invert", FluxBitmapFXTest.INVERT) });
		FluxCM cm = new FluxCM();
		cm.setAnimator(anim);

		cm.live();
		assertArrayEquals(identity, matrixOf(cm), 1e-6f);
		SystemClock.sleep(anim.duration / 2);
		cm.live();
		assertArrayEquals(half, matrixOf(cm), 1e-6f);
		// After 4000 ms in all, pos is 2, i % 2 is 0 and t is 0, so the filter is back at Plain.
		SystemClock.sleep(anim.duration * 3 / 2);
		cm.live();
		assertArrayEquals(identity, matrixOf(cm), 1e-6f);
	}

	@Test
	public void halfContrastBringsBlackAndWhiteHalfWayToMidGrey() {
		// Red out is m[0] * red in + m[4]; green and blue likewise.
		float[] m = new FluxCMBuilder().adjustContrast(0.5f).cm.getArray();
		// A scale of 0.5 with an offset of 63.75 takes 0 to 63.75 and 255 to 191.25, each half way
		// to 127.5.
		assertEquals(63.75f, m[0] * 0 + m[4], 1e-3f);
		assertEquals(191.25f, m[0] * 255 + m[4], 1e-3f);
		assertEquals(191.25f, m[6] * 255 + m[9], 1e-3f);
	}

}
