package rennetec.flux.cam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class MyWeirdAdView
{
	public static Activity context;

	private AdView adView;
	protected LinearLayout linearLayoutContainer;
	protected boolean showAdMob = true;
	private String adMobId;
	private View activeAdView;
	protected View viewContainer;

	public static void setContext(Activity context)
	{
		MyWeirdAdView.context = context;
	}


	public MyWeirdAdView(String adMobId, String appId)
	{
		this.adMobId = adMobId;
		this.appId = appId;
	}

	public void createAdView(int resIdLayout)
	{
		LinearLayout ll;

		if (viewContainer != null)
		{
			ll = (LinearLayout) viewContainer.findViewById(resIdLayout);
		}
		else
		{
			ll = (LinearLayout) context.findViewById(resIdLayout);
		}

		if (ll != null)
		{
			createAdView(ll);
		}
	}

	public void createAdView(LinearLayout ll)
	{
		linearLayoutContainer = ll;

		// without a network connection, show a bundled banner instead
		if (!isNetworkAvailable())
		{
			activeAdView = createFailsafeAdView();
			displayAdView(linearLayoutContainer);
			return;
		}

		if (!showAdMob)
		{
			createMyAdView();
			return;
		}

		if (adView == null)
		{
			adView = new AdView(context, AdSize.SMART_BANNER, adMobId);
		}
		else
		{
			adView.destroy();
			adView = new AdView(context, AdSize.SMART_BANNER, adMobId);
		}

		adView.setAdListener(new AdListener()
		{
			@Override
			public void onReceiveAd(Ad ad)
			{
				activeAdView = adView;
				displayAdView(linearLayoutContainer);
			}

			@Override
			public void onPresentScreen(Ad ad)
			{
			}

			@Override
			public void onLeaveApplication(Ad ad)
			{
			}

			@Override
			public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error)
			{
				createMyAdView();
			}

			@Override
			public void onDismissScreen(Ad ad)
			{
			}
		});

		AdRequest adRequest = new AdRequest();

		adView.loadAd(adRequest);
	}

	private View createFailsafeAdView()
	{
		ImageView v = new ImageView(context);
		v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		if (Math.random() > 0.5)
		{
			v.setImageResource(R.drawable.banner_rennetec2);
		}
		else
		{
			v.setImageResource(R.drawable.banner_rennetec);
		}

		return v;
	}

	private void createMyAdView()
	{
		if (linearLayoutContainer == null)
		{
			return;
		}

		Thread t = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String marketUrl = null;
				String imgUrl = null, text = null;

				String response = talk();

				if (response != null)
				{
					String[] parts = response.split(SEPERATOR);
					for (String part : parts)
					{
						String[] pair = part.split(":", 2);
						if (pair.length == 2)
						{
							String key = pair[0];
							String value = pair[1];

							if (key.equals("img"))
							{
								imgUrl = value;
							}
							else if (key.equals("market"))
							{
								marketUrl = value;
								marketUrl = marketUrl.replace("\n", "");

								if (marketUrl.startsWith("https://market.android.com/"))
								{
									if (marketUrl.contains("details?id="))
									{
										marketUrl = marketUrl.replace("https://market.android.com/", "market://");
									}
								}
							}
							else if (key.equals("text"))
							{
								text = value;
							}
						}
					}
				}

				boolean adIsOkay = false;

				if (imgUrl != null)
				{
					Bitmap bitmap = loadExternalBitmap(imgUrl);
					if (bitmap != null)
					{
						SpaceAdView v = new SpaceAdView(context);
						v.imgUrl = imgUrl;
						v.marketUrl = marketUrl;

						float maxWidth = context.getResources().getDisplayMetrics().widthPixels;
						float scale = maxWidth / bitmap.getWidth();

						int www = (int) (bitmap.getWidth() * scale);
						int hhh = (int) (bitmap.getHeight() * scale);

						if (text != null)
						{
							v.text = text;
						}

						v.setLayoutParams(new LinearLayout.LayoutParams(www, hhh));

						BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
						v.setImageDrawable(bd);
						v.setScaleType(ImageView.ScaleType.FIT_XY);

						activeAdView = v;
						adIsOkay = true;

						context.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								displayAdView(linearLayoutContainer);
							}
						});
					}
				}

				if (!adIsOkay)
				{
					context.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							activeAdView = createFailsafeAdView();
							displayAdView(linearLayoutContainer);
						}
					});
				}
			}
		});

		t.start();
	}

	public static final String SEPERATOR = "-\\|\\|-";
	private HttpClient httpClient = new DefaultHttpClient();
	private HttpContext httpContext = new BasicHttpContext();
	private String appId;

	public String talk()
	{
		String url = "http://apps.example/ad?x=" + appId + "&z=moo";
		String result = null;

		try
		{
			result = SimpleCommunicator.talk(url);
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return result;
	}

	public Bitmap loadExternalBitmap(String urlString)
	{
		Bitmap bitmap;

		try
		{
			URL url = new URL(urlString);
			URLConnection conn = url.openConnection();
			InputStream in = conn.getInputStream();
			try
			{
				bitmap = BitmapFactory.decodeStream(in);
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	private void displayAdView(int resId)
	{
		LinearLayout ll;

		if (viewContainer != null)
		{
			ll = (LinearLayout) viewContainer.findViewById(resId);
		}
		else
		{
			ll = (LinearLayout) context.findViewById(resId);
		}

		if (ll != null)
		{
			displayAdView(ll);
		}
	}

	private void displayAdView(LinearLayout container)
	{
		if (activeAdView != null)
		{
			container.removeAllViews();
			container.removeView(activeAdView);
			container.removeView(adView);

			container.addView(activeAdView);
		}
	}

	public boolean isNetworkAvailable()
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null)
		{
			return false;
		}

		NetworkInfo[] info = connectivity.getAllNetworkInfo();
		if (info != null)
		{
			for (int i = 0; i < info.length; i++)
			{
				if (info[i].getState() == NetworkInfo.State.CONNECTED)
				{
					return true;
				}
			}
		}

		return false;
	}

	static class SpaceAdView extends ImageView
	{
		private Paint paint = new Paint();
		private boolean clickedOnce;
		private long clickedAt;
		private String text = "Click To Download!";
		private String marketUrl;
		private String imgUrl;

		public SpaceAdView(Context context)
		{
			super(context);

			paint.setAntiAlias(true);
			paint.setTextAlign(Paint.Align.CENTER);

			this.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					click();
				}
			});
		}

		@Override
		public void draw(Canvas c)
		{
			super.draw(c);

			float p = 0;

			// slide-in overlay after the first click, fading out near the end
			if (clickedOnce && clickedAt > 0)
			{
				long diff = (System.currentTimeMillis() - clickedAt);
				float pTotal = (float) (diff / 5500.0);
				if (pTotal > 1)
				{
					pTotal = 1;
					clickedOnce = false;
				}
				else if (pTotal <= 0)
				{
					pTotal = 0.001f;
				}

				float p1 = pTotal * 11;
				if (p1 > 1)
				{
					p1 = 1f;

					float p2 = Math.max(0, pTotal - 0.9f) * 10f;
					if (p2 > 0)
					{
						p = 1 - p2;
					}
					else
					{
						p = p1;
					}
				}
				else
				{
					p = p1;
				}
			}

			if (p != 0)
			{
				paint.setColor(0x99000000);
				Rect r = new Rect();
				getDrawingRect(r);

				float top = r.top + (1f - p) * r.height();
				r.offsetTo(r.left, (int) top);
				c.drawRect(r, paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(r.height() * 0.25f);
				c.drawText(text, r.centerX(), r.centerY(), paint);
			}

			if (clickedOnce || p != 0)
			{
				postInvalidate();
			}
		}

		public void click()
		{
			if (marketUrl != null)
			{
				// a second click within 5 seconds opens the market link
				if (System.currentTimeMillis() - clickedAt < 5000)
				{
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
					MyWeirdAdView.context.startActivity(goToMarket);
					clickedOnce = false;
				}
				else
				{
					clickedOnce = true;
				}

				clickedAt = System.currentTimeMillis();
				postInvalidate();
			}
		}
	}


	public static class SimpleCommunicator
	{
		public static String talk(String urlString) throws MalformedURLException, IOException
		{
			URL url = new URL(urlString);
			return talk(url);
		}

		private static String talk(URL url) throws IOException
		{
			URLConnection con = url.openConnection();
			BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));

			StringBuilder sb = new StringBuilder();

			boolean firstLine = true;
			String line;

			try
			{
				while ((line = br.readLine()) != null)
				{
					if (!firstLine)
					{
						sb.append("\n");
					}
					else
					{
						firstLine = false;
					}

					sb.append(line);
				}
			}
			finally
			{
				br.close();
			}

			return sb.toString();
		}
	}
}
