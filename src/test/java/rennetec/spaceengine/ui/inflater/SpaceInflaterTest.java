package rennetec.spaceengine.ui.inflater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.spacetheme.SpaceTheme;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;

@RunWith(RobolectricTestRunner.class)
public class SpaceInflaterTest
{
	@Test
	public void mpyAndValignSetTheVerticalOnes()
	{
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		new SpaceView(a, null, 0);
		SpaceEngineUIContext.init(a, new SpaceTheme());

		SpaceTextWidget t = (SpaceTextWidget) new SpaceInflater().inflate(
				"<ll w=\"1w\" h=\"1h\"><txt id=\"t\" w=\"1w\" h=\"0.1h\" text=\"x\" align=\"left\" valign=\"right\" mpy=\"1\"/></ll>").findById("t");

		assertTrue(t.isMatchParentY());
		assertFalse(t.isMatchParentX());
		assertEquals(Paint.Align.RIGHT, t.getTextAlignVertical());
		assertEquals(Paint.Align.LEFT, t.getTextAlign());
	}
}
