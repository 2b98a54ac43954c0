package rennetec.flux.cam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.asdfjoas.dfkjasdi.gnpq.dny;
import com.asdfjoas.dfkjasdi.zmh.jjtt;

import rennetec.commons.RennetecActivity;
import rennetec.ultra.cam.UltraCamActivity;

public class FluxCamActivity extends UltraCamActivity
{
	protected MyWeirdAdView myAdView;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MyWeirdAdView.setContext(this);
		myAdView = new MyWeirdAdView("YOUR_ADMOB_ID", getPackageName());

		dny.s(this);
		jjtt.s(this);
	}

	@Override
	protected void adPosChanged()
	{
		LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayoutAdBottom);
		ll.removeAllViews();

		LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearLayoutAdTop);
		ll1.removeAllViews();

		loadAd();
	}

	protected int getAdLayoutId()
	{
		return adPosTop ? R.id.linearLayoutAdTop : R.id.linearLayoutAdBottom;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				View v = findViewById(getAdLayoutId());

				// wait until the ad container is available
				while (v == null)
				{
					try
					{
						Thread.sleep(10);
					}
					catch (InterruptedException e)
					{
					}

					v = findViewById(getAdLayoutId());
				}

				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						loadAd();
					}
				});
			}
		}).start();
	}

	public void loadAd()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				LinearLayout ll = (LinearLayout) findViewById(getAdLayoutId());
				ll.removeAllViews();
				ll.setVisibility(View.VISIBLE);
				myAdView.viewContainer = ll;
				myAdView.createAdView(ll);
			}
		});

	}

	@Override
	public void gotoMore()
	{
		Intent i = new Intent(this, RennetecActivity.class);
		i.putExtra("text", "");
		i.putExtra("appId", getPackageName());
		i.putExtra("appIdPro", "rennetec.flux.cam.pro");
		startActivity(i);
	}
}
