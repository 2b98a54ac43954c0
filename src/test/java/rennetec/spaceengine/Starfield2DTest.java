/*
 * Checks that after push(1, {120}) on five stars and one draw, the first star's HSV is exactly hue
 * 120, saturation 0 and value 1.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Starfield2DTest {

	@Test
	public void aPushFadingOnFramesKeepsTheStarColours() {
		new SpaceView(RuntimeEnvironment.getApplication(), null, 0);
		Starfield2D sf = new Starfield2D();
		sf.setBounds(0, 0, 100, 100);
		sf.createStars(5);
		// The view constructed above is not kept; bounds are set before createStars so the stars
		// are placed inside 100x100.
		sf.push(1, new float[]{120});

		sf.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
		// A tolerance of 0 demands exact values, not near ones.
		assertArrayEquals(new float[]{120, 0, 1}, sf.getHsvs()[0], 0);
	}
}
