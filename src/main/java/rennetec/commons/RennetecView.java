package rennetec.commons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.Firework;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.Starfield2D;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceButton;
import rennetec.spaceengine.ui.widgets.SpaceLinearLayout;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class RennetecView extends SpaceView
{
	public String text = "";
	protected Starfield2D starfield;
	protected SpaceFrame frame;
	protected Bitmap rennetec_2;
	protected RennetecActivity activity;

	public RennetecView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		activity = (RennetecActivity) context;
		paint.setTypeface(Typeface.MONOSPACE);
	}

	@Override
	public void drawBackground(Canvas c)
	{
		super.drawBackground(c);

		float smallest = Math.min(sceneWidth, sceneHeight);

		if (starfield == null)
		{
			starfield = new Starfield2D();
			starfield.setBounds(0, 0, sceneWidth, sceneHeight);
			starfield.createStars(200);
			starfield.push(5f, new float[] { 180f, 300f });

			if (sceneHeight > sceneWidth)
			{
				starfield.setScaleMul(1.5f);
			}

			((Activity) getContext()).findViewById(R.id.linearLayoutAd).getHeight();

			rennetec_2 = BitmapHandler.get(R.drawable.rennetec_splash);

			createFrame();
		}

		int alpha = (int) (Math.random() * 64 + 64);
		starfield.draw(c);
		Matrix mat = new Matrix();
		float size = 0.5f * smallest;
		float scale = size / rennetec_2.getWidth();
		mat.postScale(scale, scale);
		mat.postTranslate(cx - 0.5f * size, cy - 0.5f * size);
		paint.setAlpha(alpha);
		c.drawBitmap(rennetec_2, mat, paint);
	}

	private float lastx, lasty;
	private long lastT;

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		try
		{
			frame.getSpaceTouchListener().onTouch(this, evt);

			if (evt.getAction() == MotionEvent.ACTION_DOWN)
			{
				lastx = evt.getX();
				lasty = evt.getY();
				lastT = System.currentTimeMillis();

				Firework fw = new Firework(lastx, lasty, lasty / sceneHeight * 360f, 23, 0.5f, 500f);
				Ether.instance.addSpaceObject(fw);

				return true;
			}
			else if (evt.getAction() == MotionEvent.ACTION_MOVE)
			{
				float dx = evt.getX() - lastx;
				float dy = evt.getY() - lasty;
				float deltaT = (float) (0.001 * (System.currentTimeMillis() - lastT)) * 33;
				starfield.setSpeedX(dx / deltaT);
				starfield.setSpeedY(dy / deltaT);
				lastx = evt.getX();
				lasty = evt.getY();
				lastT = System.currentTimeMillis();

				Firework fw = new Firework(lastx, lasty, lasty / sceneHeight * 360f, 23, 0.5f, 500f);
				Ether.instance.addSpaceObject(fw);

				return true;
			}
		}
		catch (Exception e)
		{
		}

		return super.onTouchEvent(evt);
	}

	private void createFrame()
	{
		frame = new SpaceFrame(activity);
		frame.setBounds(new RectF(0, 0, sceneWidth, sceneHeight));

		SpacePage page = new SpacePage(frame);
		page.setBackground(null);

		SpaceLinearLayout sll = new SpaceLinearLayout();
		sll.setBounds(new RectF(page.getBounds().left, page.getBounds().bottom - SpaceMath.getSizeInPixels(0.2f, 3), page.getBounds().right, page.getBounds().bottom));
		sll.setHorizontal(true);
		page.addWidget(sll);

		boolean landscape = sceneWidth > sceneHeight;

		SpaceButton btn = new SpaceButton();
		btn.setBounds(new RectF(page.getBounds().left, sll.getBounds().top - SpaceMath.getSizeInPixels(0.2f, 3), page.getBounds().left + 0.2f * sceneSizeMin, sll.getBounds().top));
		btn.setText("");
		btn.setBitmapScale(0.6f);
		btn.setBitmap(BitmapHandler.get(R.drawable.facebook_logo));
		btn.setClickListener(new SpaceClickListener()
		{
			@Override
			public void onClick(SpaceWidget sw, SpaceTouchListener.SpaceTouchEvent ste)
			{
				activity.rennetecFacebook(null);
			}
		});


		float swwBottom = sll.getBounds().top;
		if (landscape)
		{
			btn.setWeight(0.5f);
			sll.addWidget(btn);
		}
		else
		{
			page.addWidget(btn);
			swwBottom = btn.getBounds().top;
		}

		SpaceButton btn1 = new SpaceButton();
		sll.addWidget(btn1);
		btn1.setText(R.string.back);
		btn1.setMatchParentY(true);
		btn1.setWeight(1f);
		btn1.setClickListener(new SpaceClickListener()
		{
			@Override
			public void onClick(SpaceWidget sw, SpaceTouchListener.SpaceTouchEvent ste)
			{
				activity.back(null);
			}
		});

		SpaceButton btn2 = new SpaceButton();
		sll.addWidget(btn2);
		btn2.setText(R.string.rennetec_apps);
		btn2.setMatchParentY(true);
		btn2.setWeight(1f);
		btn2.setClickListener(new SpaceClickListener()
		{
			@Override
			public void onClick(SpaceWidget sw, SpaceTouchListener.SpaceTouchEvent ste)
			{
				activity.rennetecApps(null);
			}
		});

		SpaceButton btn3 = new SpaceButton();
		sll.addWidget(btn3);
		btn3.setText(R.string.rennetec_games);
		btn3.setMatchParentY(true);
		btn3.setWeight(1f);
		btn3.setClickListener(new SpaceClickListener()
		{
			@Override
			public void onClick(SpaceWidget sw, SpaceTouchListener.SpaceTouchEvent ste)
			{
				activity.rennetecGames(null);
			}
		});

		if (activity.appIdPro != null)
		{
			if (activity.appId == null || !activity.appIdPro.equals(activity.appId))
			{
				btn = new SpaceButton();
				btn.setBounds(new RectF(page.getBounds().left + 0.3f * sceneSizeMin, sll.getBounds().top - SpaceMath.getSizeInPixels(0.18f, 3), page.getBounds().right - 0.3f * sceneSizeMin, sll.getBounds().top - SpaceMath.getSizeInPixels(0.03f, 3)));
				btn.setMatchParentY(true);
				btn.setWeight(1f);
				btn.setClickListener(new SpaceClickListener()
				{
					@Override
					public void onClick(SpaceWidget sw, SpaceTouchListener.SpaceTouchEvent ste)
					{
						activity.gotoPro(null);
					}
				});

				if (landscape)
				{
					btn.setWeight(1.25f);
					sll.addWidget(btn);
				}
				else
				{
					page.addWidget(btn);
				}

				btn.setText(R.string.remove_ads);
			}
		}

		btn = new SpaceButton();
		btn.setBounds(new RectF(page.getBounds().right - 0.2f * sceneSizeMin, sll.getBounds().top - SpaceMath.getSizeInPixels(0.2f, 3), page.getBounds().right, sll.getBounds().top));
		btn.setText("");
		btn.setBitmapScale(0.6f);
		btn.setBitmap(BitmapHandler.get(R.drawable.twitter_logo));
		btn.setClickListener(new SpaceClickListener()
		{
			@Override
			public void onClick(SpaceWidget sw, SpaceTouchListener.SpaceTouchEvent ste)
			{
				activity.rennetecTwitter(null);
			}
		});


		if (landscape)
		{
			btn.setWeight(0.5f);
			sll.addWidget(btn);
		}
		else
		{
			page.addWidget(btn);
		}

		sll.alignAllWidgets();

		CommonsWebWidget sww = new CommonsWebWidget();
		sww.setBounds(new RectF(0, 0, sceneWidth, swwBottom));
		page.addWidget(sww);

		sww.load("http://apps.example/neo/apps?id=" + activity.appId);

		frame.setCurrentPage(page);

		page.updateAllWidgetBounds();
		page.prepare();
		Ether.instance.addSpaceObject(frame);
	}
}
