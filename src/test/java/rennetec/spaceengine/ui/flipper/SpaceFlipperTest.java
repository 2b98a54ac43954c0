/*
 * Drives SpaceFlipper on a three-page frame, 400x400 from EngineTestBase, and checks page bounds
 * halfway through a flip and the current page after forceFinish. pages() rebuilds the frame and
 * links the second page below the first. flipHalfWay needs a pending flip, because live() starts
 * it and animate() then sets the progress.
 */
package rennetec.spaceengine.ui.flipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;

public class SpaceFlipperTest extends EngineTestBase
{
	private SpaceFrame frame;
	private SpaceFlipper flipper;
	private SpacePage first, second, third;

	/** Three pages in a ring, the second also below the first. */
	private void pages()
	{
		frame = frame(3);
		flipper = new SpaceFlipper(frame);
		flipper.setAnimator(new BasicFlipperAnimator(flipper));
		frame.setFlipper(flipper);
		first = frame.getPages().get(0);
		second = frame.getPages().get(1);
		third = frame.getPages().get(2);
		// This link gives the first page a page below it for vertical flips to reach.
		first.flipperItem.bottomItem = second.flipperItem;
	}

	/** Starts the flip the flipper has pending and shows it at the given progress. */
	private void flipHalfWay(float x, float y)
	{
		// live() has to run first so the pending flip has started before the animator is driven.
		flipper.live();
		flipper.getAnimator().animate(x, y);
	}

	@Test
	public void aCustomHorizontalFlipSlidesThePagesSideways()
	{
		pages();
		flipper.flipToCustom(third, true, true);
		flipHalfWay(-0.5f, 0);
		// Worked: progress -0.5 on a 400 px frame moves the first page to -200, and the third
		// follows 400 px behind, at 200.
		assertEquals(-200, first.getBounds().left, 0.01);
		assertEquals(200, third.getBounds().left, 0.01);
		flipper.getAnimator().forceFinish();
		assertSame(third, frame.getCurrentPage());
	}

	@Test
	public void aVerticalFlipToAfterOtherFlipsGoesDownToItsPage()
	{
		pages();
		flipper.flipTo(third, true);
		// A vertical flip asked for after a sideways flipTo is the one that runs: the first page
		// goes up to -200 and the second sits at 200.
		flipper.flipToVertical(second, true);
		flipHalfWay(0, -0.5f);
		assertEquals(-200, first.getBounds().top, 0.01);
		assertEquals(200, second.getBounds().top, 0.01);

		// A fresh frame, so the bounds changed by the first case do not carry over.
		pages();
		flipper.flipToCustom(third, true, true);
		flipper.flipToVertical(second, true);
		flipHalfWay(0, -0.5f);
		flipper.getAnimator().forceFinish();
		// Even after a custom sideways flip was asked for, finishing ends on the page of the
		// vertical flip.
		assertSame(second, frame.getCurrentPage());
	}
}
