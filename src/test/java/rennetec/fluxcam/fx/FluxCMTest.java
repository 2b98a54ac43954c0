package rennetec.fluxcam.fx;

import static org.junit.Assert.assertArrayEquals;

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
		SystemClock.sleep(anim.duration * 3 / 2);
		cm.live();
		assertArrayEquals(identity, matrixOf(cm), 1e-6f);
	}

}
