package rennetec.spaceengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.SpaceTouchListener.SpaceTouchEvent;
import rennetec.spaceengine.ui.spacetheme.SpaceTheme;

/** The engine on a 400 x 400 view with the space theme, as an app starts it. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTestBase
{
	protected Activity activity;
	protected final Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));

	@Before
	public void startEngine()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SpaceView(activity, null, 0).layout(0, 0, 400, 400);
		SpaceEngineUIContext.init(activity, new SpaceTheme());
	}

	/** A frame over the whole view holding the given number of pages; the first is current. */
	protected SpaceFrame frame(int pages)
	{
		SpaceFrame f = new SpaceFrame(activity);
		f.setBounds(0, 0, 400, 400);
		for (int i = 0; i < pages; i++)
			f.addPage(new SpacePage(f));
		return f;
	}

	protected static MotionEvent motion(int action, float x, float y)
	{
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	protected static SpaceTouchEvent touch(SpaceFrame f, int action, float x, float y)
	{
		return new SpaceTouchEvent(f.getSpaceTouchListener(), motion(action, x, y));
	}
}
