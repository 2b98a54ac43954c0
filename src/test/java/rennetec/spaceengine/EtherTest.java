/*
 * Checks Ether.moveSpaceObjectTo on four objects that do nothing. The moved object lands just
 * before the element that sat at the given index, or at the end when the index is at or past the
 * size.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EtherTest {

	static class Thing extends SpaceObject {
		@Override
		public void live() { }

		@Override
		public void draw(Canvas c) { }
	}

	@Test
	public void anObjectMovesBeforeAnIndexOrToTheEnd() {
		// The view is created and dropped; only its construction matters, and it comes before
		// Ether.instance is read.
		new SpaceView(RuntimeEnvironment.getApplication(), null, 0);
		Ether ether = Ether.instance;
		SpaceObject a = new Thing(), b = new Thing(), c = new Thing(), d = new Thing();
		// The list is cleared so that only these four objects decide the expected order.
		ether.getObjects().clear();
		ether.getObjects().addAll(Arrays.asList(a, b, c, d));

		// a starts at index 0, and index 3 holds d, so a ends up just before d.
		ether.moveSpaceObjectTo(a, 3);
		assertEquals(Arrays.asList(b, c, a, d), ether.getObjects());
		// 4 equals the size, so b goes to the end, as the 10 below does for c.
		ether.moveSpaceObjectTo(b, 4);
		assertEquals(Arrays.asList(c, a, d, b), ether.getObjects());
		ether.moveSpaceObjectTo(c, 10);
		assertEquals(Arrays.asList(a, d, b, c), ether.getObjects());
	}
}
