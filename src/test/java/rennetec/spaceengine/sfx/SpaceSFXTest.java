/*
 * Checks that playSound on a fresh SpaceEngineSFXEmptyAndFailsafe returns 0 for an id, since
 * nothing has been loaded into it.
 */
package rennetec.spaceengine.sfx;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rennetec.spaceengine.ui.SpaceEngineSFXEmptyAndFailsafe;

@RunWith(RobolectricTestRunner.class)
public class SpaceSFXTest {

	@Test
	public void aSoundThatIsNotLoadedPlaysNothing() {
		SpaceSFX sfx = new SpaceEngineSFXEmptyAndFailsafe(RuntimeEnvironment.getApplication());
		// A return of 0 and no exception is the whole expectation.
		assertEquals(0, sfx.playSound(0x7f050001));
	}
}
