package rennetec.commons;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.FlowUtil;
import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.spacetheme.SpaceTheme;

/**
 * The "more apps" screen, started with the extras appId (the calling app) and appIdPro (its pro
 * version). It shows a RennetecView, which lists the maker's other apps from the server. The
 * handlers take a View, as android:onClick handlers do.
 */
public class RennetecActivity extends Activity
{
	public String appId;
	public String appIdPro;
	protected RennetecView rennetecView;

	/**
	 * The engine globals of the calling screen, given back when this screen is destroyed.
	 */
	protected SpaceEngineUIContext callerUIContext;
	protected Ether callerEther;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		appId = getIntent().getStringExtra("appId");
		appIdPro = getIntent().getStringExtra("appIdPro");

		callerUIContext = SpaceEngineUIContext.instance;
		callerEther = Ether.instance;

		// RennetecView builds its widgets and loads the apps page on its first draw, which needs
		// all of these. The theme is made after the view, which it reads.
		FlowUtil.configure(this);
		SpaceCache.init(this, 1);
		Communicator.init("http://app-server.example/neo");
		rennetecView = new RennetecView(this, null, 0);
		SpaceEngineUIContext.init(this, new SpaceTheme());

		setContentView(R.layout.rennetec);
		((LinearLayout) findViewById(R.id.linearLayoutMain)).addView(rennetecView);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		rennetecView.start();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		rennetecView.stop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		SpaceEngineUIContext.instance = callerUIContext;
		Ether.instance = callerEther;
	}

	public void back(View v)
	{
		finish();
	}

	public void rennetecApps(View v)
	{
		viewUrl("https://play.google.com/store/search?q=pub:rennetec&c=apps");
	}

	public void rennetecGames(View v)
	{
		viewUrl("https://play.google.com/store/search?q=pub:rennetec+games&c=apps");
	}

	public void rennetecFacebook(View v)
	{
		viewUrl("https://www.facebook.com/rennetec");
	}

	public void rennetecTwitter(View v)
	{
		viewUrl("https://twitter.com/rennetec");
	}

	public void gotoPro(View v)
	{
		viewUrl("https://play.google.com/store/apps/details?id=" + appIdPro);
	}

	private void viewUrl(String url)
	{
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
