/*
 * Checks the banner of MyWeirdAdView in a plain Robolectric activity; banner fills a LinearLayout
 * and the tests look at the child it adds. With an AppServer on port 80, the slot gets a
 * SpaceAdView, found by polling with the main looper idled for up to 10 s. With the default
 * network off, it gets an ImageView showing one of two bundled banners.
 */
package rennetec.flux.cam;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rennetec.stubs.AppServer;

@RunWith(RobolectricTestRunner.class)
public class MyWeirdAdViewTest
{
	private Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	/** Fills a banner slot as FluxCamActivity.loadAd does. */
	private LinearLayout banner()
	{
		MyWeirdAdView.setContext(activity);
		LinearLayout ll = new LinearLayout(activity);
		new MyWeirdAdView("YOUR_ADMOB_ID", activity.getPackageName()).createAdView(ll);
		return ll;
	}

	@Test
	public void showsTheHouseAdWhenTheSdkHasNone() throws Exception
	{
		AppServer server = new AppServer(80);
		try
		{
			LinearLayout ll = banner();
			long until = System.currentTimeMillis() + 10000;
			// The child is added only after the load, so each pass runs the work posted to the
			// main looper.
			while (ll.getChildCount() == 0 && System.currentTimeMillis() < until)
			{
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}

			// a second tap opens the advertised app's store page
			MyWeirdAdView.SpaceAdView ad = (MyWeirdAdView.SpaceAdView) ll.getChildAt(0);
			ad.click();
			ad.click();
			// The link must name an app under the maker's package prefix other than this test's
			// own package.
			String market = shadowOf(activity).getNextStartedActivity().getDataString();
			assertTrue(market, market.startsWith("market://details?id=rennetec."));
			assertNotEquals("market://details?id=" + activity.getPackageName(), market);
		}
		finally
		{
			server.stop();
		}
	}

	@Test
	public void showsTheBundledBannerWithoutNetwork()
	{
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
		LinearLayout ll = banner();

		int res = shadowOf(((ImageView) ll.getChildAt(0)).getDrawable()).getCreatedFromResId();
		// Either of the two bundled banners passes.
		assertTrue(res == R.drawable.banner_rennetec || res == R.drawable.banner_rennetec2);
	}
}
