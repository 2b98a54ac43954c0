/*
 * Tests flip selectors in three cases: drawing one that has no items, animating a move to a new
 * index, and touching a second-style selector that is already open. The items helper places the
 * selector in a 400 by 50 band at y 100 and adds n text items keyed 0 to n−1.
 */
package rennetec.spaceengine.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener.SpaceTouchEvent;

public class SpaceSelectorTest extends EngineTestBase
{
	private static <S extends SpaceFlipSelector> S items(S s, int n)
	{
		s.setBounds(0, 100, 400, 150);
		for (int i = 0; i < n; i++)
			s.addItem(i, new SpaceTextWidget());
		return s;
	}

	@Test
	public void aSelectorWithoutItemsDraws()
	{
		SpaceFlipSelector s = items(new SpaceFlipSelector(), 0);
		s.draw(canvas);
		// With no items, the offset lookup must return null rather than fail.
		assertNull(s.getItemByOffset(1, false));
	}

	@Test
	public void setIndexMoveReachesAHigherIndex()
	{
		SpaceFlipSelector s = items(new SpaceFlipSelector(), 5);
		s.setIndexMove(3);
		// a frame two thirds into the move, then one after its end
		s.bounceBackStartedAt = System.currentTimeMillis() - 200;
		s.draw(canvas);
		s.bounceBackStartedAt = System.currentTimeMillis() - 1000;
		s.draw(canvas);
		assertEquals(3, s.getIndex());
	}

	@Test
	public void anOpenSelectorTouchedAgainKeepsItsSize()
	{
		SpaceFlipSelector2 s = items(new SpaceFlipSelector2(), 1);
		s.autoClose = false;
		SpaceFrame f = frame(1);
		RectF open = null;
		for (int i = 0; i < 2; i++)
		{
			SpaceTouchEvent tev = touch(f, MotionEvent.ACTION_DOWN, 200, 125);
			s.touchDown(tev);
			s.touchUp(tev);
			// Setting touchedAt back 1000 ms lets the following draw treat the opening as
			// complete.
			s.touchedAt -= 1000;
			s.draw(canvas);
			if (open == null)
				open = new RectF(s.getBounds());
		}
		// grown by the larger room, 250 above and below the resting bounds
		assertEquals(new RectF(0, -150, 400, 400), open);
		// The second touch reaches a selector that is already open and must leave it at the bounds
		// it had after the first touch.
		assertEquals(open, s.getBounds());
	}
}
