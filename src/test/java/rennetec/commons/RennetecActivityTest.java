/*
 * Runs RennetecActivity under Robolectric. open starts it with the extras a caller passes, draws
 * the RennetecView once so it builds its widgets, and returns the CommonsWebWidget that holds the
 * apps page. Each test either starts an AppServer on port 80 or turns the default network off.
 * Because the page fills in after open returns, the tests poll with waitFor, then check the listed
 * apps, the error text and the click handlers.
 */
package rennetec.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class RennetecActivityTest
{
	private ActivityController<RennetecActivity> controller;
	private AppServer server;

	@After
	public void tearDown()
	{
		// Runs after every test, so each test must have called open to set controller; destroy
		// puts back the engine globals the activity replaced.
		controller.pause().stop().destroy();
		if (server != null)
		{
			server.stop();
		}
	}

	/** Opens the screen as FluxCamActivity.gotoMore does and draws it once, which builds it and loads the apps page. */
	private CommonsWebWidget open()
	{
		Intent i = new Intent(RuntimeEnvironment.getApplication(), RennetecActivity.class);
		i.putExtra("text", "");
		i.putExtra("appId", "rennetec.flux.cam");
		i.putExtra("appIdPro", "rennetec.flux.cam.pro");
		// setup takes the activity through create, start and resume, so onResume has already
		// called rennetecView.start.
		controller = Robolectric.buildActivity(RennetecActivity.class, i).setup();
		// Runs the tasks posted to the main looper before the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		RennetecView v = controller.get().rennetecView;
		// Draws into an offscreen bitmap of the view's own size; this first draw is what builds
		// the widgets and starts the page load.
		v.onDraw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));

		for (SpaceWidget w : v.frame.getCurrentPage().getWidgets())
		{
			if (w instanceof CommonsWebWidget)
			{
				return (CommonsWebWidget) w;
			}
		}
		// Null when the current page holds no CommonsWebWidget; the test then fails on its first
		// use of page.
		return null;
	}

	private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception
	{
		// Gives up after 10 s without failing, so the assertions that follow report what is
		// missing.
		long until = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < until)
		{
			Thread.sleep(20);
		}
	}

	@Test
	public void listsTheOtherAppsFromTheServer() throws Exception
	{
		// Port 80 is the default for the plain http address passed to Communicator.init.
		server = new AppServer(80);
		final CommonsWebWidget page = open();
		final String[] others = { "rennetec.flux.cam.pro", "rennetec.simple.mirror", "rennetec.simple.mirrorpro" };

		// Done only when the content exists and each of the three apps has both its widget and its
		// image.
		waitFor(() -> {
			for (String id : others)
			{
				if (page.getContent() == null || page.getContent().findById(id) == null || page.getContent().findById(id).getBitmap() == null)
				{
					return false;
				}
			}
			return true;
		});

		for (String id : others)
		{
			SpaceWidget app = page.getContent().findById(id);
			assertNotNull(id + " has its image", app.getBitmap());
			// Each click starts one market intent, and getNextStartedActivity takes them in the
			// order they were started.
			app.getClickListener().onClick(app, null);
			assertEquals("market://details?id=" + id, shadowOf(controller.get()).getNextStartedActivity().getDataString());
		}
		// The calling app, given as appId, is left out of its own list.
		assertNull(page.getContent().findById("rennetec.flux.cam"));
	}

	@Test
	public void showsTheErrorWithoutNetwork() throws Exception
	{
		// no server runs: with the network off nothing answers
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		final CommonsWebWidget page = open();

		// The first child appears once the failed load has been turned into a message.
		waitFor(() -> page.getContent() != null && !page.getContent().getAllChildren().isEmpty());

		RennetecActivity a = controller.get();
		SpaceTextWidget text = (SpaceTextWidget) page.getContent().getAllChildren().get(0);
		// The expected text is the error string and the no-network string, on two lines.
		assertEquals(a.getString(R.string.error) + "\n" + a.getString(R.string.error_no_network), text.getText());
	}

	@Test
	public void handlers()
	{
		open();
		RennetecActivity a = controller.get();

		a.gotoPro(null);
		// The id comes from the appIdPro extra set in open.
		assertEquals("https://play.google.com/store/apps/details?id=rennetec.flux.cam.pro", shadowOf(a).getNextStartedActivity().getDataString());

		a.back(null);
		// back only calls finish, so the activity is finishing but not yet destroyed; tearDown
		// destroys it.
		assertTrue(a.isFinishing());
	}
}
