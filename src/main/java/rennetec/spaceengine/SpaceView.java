package rennetec.spaceengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;

public class SpaceView extends SurfaceView
{
	protected Ether ether; //one Ether instance for each SpaceView (even though the Ether class manages static access to the current instance)
	public Ether uiEther; //this Ether is supposed to only contain objects which are drawn on top of the main Ether
	protected Paint paint; //one Paint instance for all to use

	protected boolean running = false;

	//the SpaceView's width and height. Beware not to confuse those with sceneWidth and sceneHeight, which are scaled by the sceneSize.
	protected int w;
	protected int h;
	public float cx; //center in x
	public float cy; //center in y
	public int sceneSizeMin; //the smaller one of sceneWidth and sceneHeight
	public int sceneSizeMax; //the larger one of sceneWidth and sceneHeight
	public int sceneWidth;
	public int sceneHeight;
	protected float sceneSize = 1; //value between 0 and 1 (and maybe more, if necessary) that scales the drawing area above.

	protected int sleepTime = 0; //time to sleep in ms between two canvas repaints. Can free some CPU cycles.
	public boolean antialias = true;
	public float lastTimeDrawn; //measured in seconds, so deltaT = time - lastTimeDrawn
	protected View wrap;
 

	/**
	 * Time since the first time drawn in app! (in seconds)
	 */
	public float time;
	
	/**
	 * Delta time measured in seconds, it's a float!
	 */
	public float deltaTFloat;
	
	public long firstTimeDrawn; //time in ms when this view was drawn for the first time
	
	public boolean repaintFlag; //manual flag. Set to true if you want a repaint of the content on the next canvas repaint event when alwaysDraw is false.
	public SurfaceViewThread surfaceViewThread;
	protected boolean drawnOnce = false; //flag raised when spaceview is drawn for the first time.
	public boolean alwaysDraw = true; //if this is false, the canvas is only repainted when repaintFlag is set
	


	
	/**
	 * A passed-in Ether is rebound to this view, so one Ether should not be shared by two
	 * SpaceViews. A null one gets a fresh instance.
	 */
	public SpaceView(Context context, AttributeSet attrs, int defStyle, Ether ether) {
		super(context, attrs, defStyle);
		if (ether == null)
			ether = new Ether(this);
		else
			ether.spaceView = this;
		this.ether = ether;
		uiEther = new Ether(this, false);
		paint = new Paint();
		paint.setAntiAlias(antialias);
		
		// Display metrics reach SpaceMath only when the context is an Activity; other contexts
		// skip this.
		if (context instanceof Activity) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			if (displayMetrics != null)
				SpaceMath.initDisplayMetrics(displayMetrics);
		}
	}
	
	public SpaceView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}
	
	
	/**
	 * Does nothing while running, so repeated calls never spawn a second draw thread.
	 */
	public void start() {
		if (running == false) {
			running = true;
			
			lastTimeDrawn = System.currentTimeMillis();
			surfaceViewThread = new SurfaceViewThread(this);
			surfaceViewThread.start();
		}
	}


	/**
	 * Only lowers the flag; the thread leaves its loop after the frame in progress and is not
	 * joined.
	 */
	public void stop() {
		running = false;
		surfaceViewThread = null;
	}


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateSizeVariables();
	}
	
	
	/**
	 * When wrapped, the wrapper's size wins over this view's own. For example, 1080x1920 with
	 * sceneSize .5 gives sceneWidth 540, sceneHeight 960, sceneSizeMin 540, sceneSizeMax 960.
	 */
	public void updateSizeVariables() {
		if (wrap != null) {
			w = wrap.getWidth();
			h = wrap.getHeight();
		}
		else {
			w = getWidth();
			h = getHeight();
		}
		cx = w * .5f;
		cy = h * .5f;
		
		sceneWidth = (int)(sceneSize * w);
		sceneHeight = (int)(sceneSize * h);
		if (sceneWidth > sceneHeight) {
			sceneSizeMin = sceneHeight;
			sceneSizeMax = sceneWidth;
		}
		else {
			sceneSizeMax = sceneHeight;
			sceneSizeMin = sceneWidth;
		}
	}
	
	/**
	 * If you override this method pls also call the Super!
	 */
	@Override
	public void onDraw(Canvas c) {
		
		// Both Ethers are advanced before deltaT is updated, so live() sees the previous frame's
		// deltaTFloat.
		ether.live();
		uiEther.live();
		
		updateDeltaT();
		
		// Drawing order is layering: background, then the main Ether, then the UI Ether on top.
		drawBackground(c); //called automatically, no need to call it yourself
		drawEther(c); //same here
		drawUI(c);

	}
	
	public void updateDeltaT() {
		long t = System.currentTimeMillis();
		
		//call this once on first time drawn
		if (! drawnOnce){
			drawnOnce = true;
			firstTimeDrawn = t;
			
			onFirstTimeDrawn();
		}
				
		//measured in seconds, so deltaT = time - lastTimeDrawn
		time = (float)(.001d * (t - firstTimeDrawn));
		
		// Clamped at 0 so a clock step back or a stale lastTimeDrawn never moves things backwards.
		deltaTFloat = time - lastTimeDrawn;
		//safety for weird updateDeltaT calls
		if(deltaTFloat < 0)
			deltaTFloat = 0;
		lastTimeDrawn = time;
		
		//---> deltaT is now 0 if this is the first time onDraw() is called.
	}

	/**
	 * Method called (in onDraw()) once only, when this spaceview is drawn for the first time.
	 */
	public void onFirstTimeDrawn() { }


	/**
	 * implement this method in your subclasses
	 */
	public void drawBackground(Canvas c) { }

	public void drawEther(Canvas c) {
		//the objects list may change while drawing, so an index error just ends this frame's drawing
		try {
			for (int i = 0; i < ether.objects.size(); i++) {
				SpaceObject s = ether.objects.get(i);
				s.draw(c);
			}
		} catch (IndexOutOfBoundsException e) {	}
	}
	
	
	public void drawUIEther(Canvas c) {
		try {
			for (int i = 0; i < uiEther.objects.size(); i++) {
				SpaceObject s = uiEther.objects.get(i);
				s.draw(c);
			}
		} catch (IndexOutOfBoundsException e) {	}
	}
	
	//you don't need to override this one
	public void drawUI(Canvas c) {
		drawUIEther(c);
	}
	
	//getters and setters
	
	public Ether getEther() {
		return ether;
	}


	public Paint getPaint() {
		return paint;
	}


	public boolean isRunning() {
		return this.running;
	}

	public int getW() {
		return w;
	}


	public int getH() {
		return h;
	}


	public float getCx() {
		return cx;
	}


	public float getCy() {
		return cy;
	}

	public boolean isAntialias() {
		return antialias;
	}

	public void setAntialias(boolean antialias) {
		this.antialias = antialias;
		paint.setAntiAlias(antialias);
	}

	public float getSceneSize() {
		return sceneSize;
	}
	
	/**
	 * Unlike updateSizeVariables this reads this view's own size, ignores a wrapper and leaves
	 * sceneSizeMin and sceneSizeMax unchanged.
	 */
	public void setSceneSize(float sceneSize) {
		this.sceneSize = sceneSize;
		w = getWidth();
		h = getHeight();
		cx = w * .5f;
		cy = h * .5f;
		
		sceneWidth = (int)(w * sceneSize);
		sceneHeight = (int)(h * sceneSize);
	}

	public boolean isDrawnOnce() {
		return drawnOnce;
	}


	/**
	 * Sets the repaint flag to true.
	 */
	public void manualPaint() {
		repaintFlag = true;
	}

	public int getSleepTime() {
		return sleepTime;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}
	
	
	
}
