/*
 * Tests that an instant scrollTo moves the scroller's content by the requested offset once a frame
 * is drawn.
 */
package rennetec.spaceengine.ui.widgets;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;

public class SpaceScrollerTest extends EngineTestBase
{
	@Test
	public void scrollToInstantlyShowsTheOffsetAsked()
	{
		SpaceLinearLayout content = new SpaceLinearLayout();
		content.setBounds(0, 0, 400, 1000);
		SpaceScroller s = new SpaceScroller(content);
		s.setBounds(0, 0, 400, 400);
		// One draw applies the instant scroll, so the 1000-tall content is expected to start 300
		// above the scroller's top in both its bounds and its real bounds.
		s.scrollTo(0, 300, true);
		s.draw(canvas);
		assertEquals(-300, content.getBounds().top, 0.01);
		assertEquals(-300, content.getRealBounds().top, 0.01);
	}
}
