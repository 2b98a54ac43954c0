/*
 * Checks that show, dismiss, then show again on one dialog, with both times long past and two
 * frames drawn, leaves the dialog ready and the frame still holding it.
 */
package rennetec.spaceengine.ui.dialog;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.ui.SpaceFrame;

public class SpaceDialogTest extends EngineTestBase
{
	@Test
	public void aDialogShownAgainWhileGoingStays()
	{
		SpaceFrame f = frame(1);
		SpaceDialog d = new SpaceDialog(f);
		d.show();
		d.dismiss();
		d.show();
		// frames after the show animation, with the earlier dismiss long past
		d.shownAt -= 1000;
		d.dismissedAt -= 1000;
		// Two frames, so anything the stale dismiss would do on a later frame has had its chance.
		d.draw(canvas);
		d.draw(canvas);
		assertTrue(d.isReady());
		assertTrue(f.isHasDialogs());
	}
}
