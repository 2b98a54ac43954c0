package rennetec.ultra.cam;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import rennetec.rotatetheme.RotateTextEffect;
import rennetec.rotatetheme.SpaceAccel;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.SpaceObject;

/**
 * The TutoritronObject is what controls the almighty TUTORITRON!~!!!!!!
 */
public abstract class TutoritronObject extends SpaceObject {
	public static final int MODE_LINEAR		= 1;
	public static final int MODE_ARC_CCW	= 2;
	public static final int MODE_ARC_CW		= 3;
	
	protected float cursorScaleBase;
	protected float cursorScaleX	= 1f;
	protected float cursorScaleY	= 1f;
	protected float cursorRotate	= 0f;
	protected Matrix cursorMatrix;
	protected Thread thread;
	protected boolean cancelled = false;
	private ColorFilter cursorCf;
	protected TutoritronObject that = this;
	protected float bmpOffsetX, bmpOffsetY;
	protected UltraPageMain upm;
	protected boolean cursorPressed;
	protected long cursorPressedAt;
	protected long cursorReleasedAt;
	protected float textY;
	protected RotateTextEffect te;
	protected float dispatchOffsetY;
	protected Bitmap cursor;
	
	protected boolean teFollow; // text follows the cursor?
	protected float textWidth;
	protected float cursorX;
	protected float cursorY;
	
	public TutoritronObject() {
		upm = UltraCamActivity.instance.getUltraPageMain();
		cursor = BitmapHandler.get(R.drawable.hand);
		// The cursor bitmap is scaled to 12% of the scene height. For a 1000 px scene it is 120 px
		// wide, and the offsets become -36 and -12 px.
		float cursorWidth =(Ether.instance.getSpaceView().sceneHeight*0.12f);
		cursorScaleBase = cursorWidth / cursor.getWidth();
		updateCursorMatrix();
		
		bmpOffsetX = -(cursorWidth*0.3f);
		bmpOffsetY = -(cursorWidth*0.1f);
		paint.setTextSize(upm.getBounds().width()*0.06f);
		paint.setTextAlign(Paint.Align.CENTER);
		textY = upm.btnTakePicture.getBounds().top - paint.getTextSize();
		// Fake touches are in overlay coordinates. This height is added to turn them into activity
		// coordinates. It is read once, and getHeight() is 0 if layout has not happened yet.
		dispatchOffsetY = UltraCamActivity.instance.findViewById(R.id.linearLayoutAdTop).getHeight();
	}
	
	@Override
	public void draw(Canvas c) {
		updateCursorMatrix();
		
		float offsX, offsY, xx, yy;
		offsX = paint.getTextSize() * 1.1f;
		offsY = offsX;
		// The banner sits on whichever screen edge is currently "bottom" for the device
		// orientation, and is rotated to match.
		if (SpaceAccel.degXY90 == 90f) {
			xx = upm.getBounds().centerX();
			yy = upm.getBounds().height() - offsY;
		} else
		if (SpaceAccel.degXY90 == 180f) {
			xx = offsX;
			yy = upm.getBounds().centerY();
		} else
		if (SpaceAccel.degXY90 == 0f) {
			xx = upm.getBounds().width() - offsX;
			yy = upm.getBounds().centerY();
		} else {
			xx = upm.getBounds().centerX();
			yy = offsY;
		}
		c.save();
		c.rotate(SpaceAccel.degXY90-90f, xx, yy);
		paint.setColorFilter(null);
		paint.setColor(0xCC000000);
		c.drawRect(
				new RectF(
						xx - upm.getBounds().width()*0.5f,
						yy - paint.getTextSize() * 1.2f,
						xx + upm.getBounds().width()*0.5f,
						yy + paint.getTextSize() * 1.6f),
				paint);
		paint.setColor(0xFFFF0000);
		c.drawText("TUTORIAL", xx, yy, paint);
		c.drawText("Touch the screen to cancel.", xx, yy+paint.getTextSize(), paint);
		c.restore();
		
		paint.setColorFilter(cursorCf);
		c.drawBitmap(cursor, cursorMatrix, paint);
		
		if (te != null) {
			if (teFollow) {
				te.x = cursorX;
				te.y = cursorY;
				// text rotation adjustment to stay on screen...
				if ((SpaceAccel.degXY90 == 0f) || (SpaceAccel.degXY90 == 180f)) {
					float adjust1 = (cursorY-(textWidth*0.5f));
					if (adjust1 < 0f) {
						te.y = cursorY - adjust1;
					} else {
						float adjust2 = (cursorY+(textWidth*0.5f))-upm.getBounds().height();
						if (adjust2 > 0) te.y = cursorY - adjust2;
					}
				} else {
					float adjust1 = (cursorX-(textWidth*0.5f));
					if (adjust1 < 0f) {
						te.x = cursorX - adjust1;
					} else {
						float adjust2 = (cursorX+(textWidth*0.5f))-upm.getBounds().width();
						if (adjust2 > 0) te.x = cursorX - adjust2;
					}
				}
			}
			te.live();
			te.draw(c);
		}
	}
	
	@Override
	public void live() {
	}
	
	/**
	 * Runs on the thread started by tell(), not the UI thread. It should pace itself with sleep(),
	 * cursorTo() and press(), which all return early once cancelled is set.
	 */
	protected abstract void doTell();
	
	public void tell() {
		// The script runs on its own thread so its sleeps never block drawing. Overlay input is
		// off for the script's duration and is turned back on even if doTell throws an Exception.
		// Then the tutor removes itself.
		thread = new Thread(new Runnable() {
			public void run() {
				((UltraOverlay)UltraCamActivity.instance.mirrorOverlay).inputEnabled = false;
				try {
					doTell();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				((UltraOverlay)UltraCamActivity.instance.mirrorOverlay).inputEnabled = true;
				that.kill(); // go away!
			}
		});
		thread.start();
	}
	
	protected void updateCursorMatrix() {
		float sx = cursorScaleBase * cursorScaleX;
		float sy = cursorScaleBase * cursorScaleY;
		float hue = 180f;
		// Pressing takes 222 ms. The cursor shrinks to 80% and its cyan tint goes from saturation
		// 0 to 1. At progress 0.5 the factor is 1 - 0.2*0.5 = 0.9.
		if (cursorPressed) {
			float progress = 1f;
			
			if (cursorPressedAt > 0) {
				progress = SpaceMath.calcProgress(cursorPressedAt, 222);
				int color = Color.HSVToColor(new float[]{hue, progress, 1f});
				cursorCf = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
				if (progress == 1.0f) {
					cursorPressedAt = 0;
				}
			}
			
			float factor = 1f - (0.2f * progress);
			sx *= factor;
			sy *= factor;
			
		} else {
			// check if we should be releasing the click
			if (cursorReleasedAt > 0) {
				float progress = SpaceMath.calcProgress(cursorReleasedAt, 222);
				int color = Color.HSVToColor(new float[]{hue, 1f-progress, 1f});
				cursorCf = new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
				
				if (progress >= 1.0f) {
					cursorReleasedAt = 0;
				}
				
				// Releasing reverses the press: progress 0 gives 0.8, progress 1 gives the full
				// scale, and the tint fades back to white.
				float factor = 1f - (1f - progress)*0.2f;
				sx *= factor;
				sy *= factor;
			}
		}
		// Order matters. The bitmap is scaled first, then shifted so the offset point lands on
		// (cursorX, cursorY), then rotated around that point to match the device orientation.
		Matrix mat = new Matrix();
		mat.postScale(sx, sy);
		mat.postTranslate(cursorX+bmpOffsetX, cursorY+bmpOffsetY);
		mat.postRotate(cursorRotate+SpaceAccel.degXY90-90f, cursorX, cursorY);
		cursorMatrix = mat;
	}
	
	@Override
	public void kill() {
		cancelled = true;
		// Interrupting wakes the script thread from any Thread.sleep in sleep(). Because cancelled
		// is already true, every later sleep() and movement call returns at once.
		thread.interrupt(); // dirty trick -- breaks from whichever sleep we might be stuck into :D
		super.kill();
	}
	
	public void sleep(int duration) {
		// After cancellation this does not wait, so a script runs through its remaining steps
		// without pausing.
		if (!cancelled) {
			try {
				Thread.sleep(duration);
			} catch (InterruptedException ex) {
				// blah
			}
		}
	}
	
	public void blah(String text) {
		// A color of -1 is 0xFFFFFFFF (opaque white). The text follows the cursor.
		blah(text, -1, true);
	}
	
	public void blah(String text, int color, boolean follow) {
		if (!cancelled) {
			te = new RotateTextEffect(text);
			te.textsize = SpaceMath.getSizeInPixels(0.06f, SpaceMath.SIZE_SMALLEST);
			te.x = cursorX;
			te.y = cursorY;
			te.color1 = color;
			teFollow = follow;
			Paint p = new Paint();
			p.setTextSize(te.textsize);
			// Measured at the effect's text size so draw() can keep the text inside the screen
			// bounds.
			textWidth = p.measureText(text);
		}
	}
	
	public void press() {
		if (cancelled) return;
		cursorPressedAt = System.currentTimeMillis();
		cursorPressed = true;
		cursorReleasedAt = 0;
		// Waits until the draw pass in updateCursorMatrix clears cursorPressedAt, once the 222 ms
		// press animation finishes. The down event is sent only after that. A killed tutor is no
		// longer drawn, so once cancelled it returns without one.
		while (cursorPressedAt > 0) { if (cancelled) return; sleep(30); }
		dispatchTouchDown(cursorX, cursorY);
	}
	
	public void release() {
		if (cancelled) return;
		cursorReleasedAt = System.currentTimeMillis();
		cursorPressed = false;
		cursorPressedAt = 0;
		dispatchTouchUp(cursorX, cursorY);
	}
	
	public void cursorTo(float x, float y, int duration) {
		cursorTo(x, y, duration, MODE_LINEAR);
	}
	
	public void cursorToArcCW(float x, float y, int duration) {
		cursorTo(x, y, duration, MODE_ARC_CW);
	}
	
	public void cursorToArcCCW(float x, float y, int duration) {
		cursorTo(x, y, duration, MODE_ARC_CCW);
	}
	
	/**
	 * Move the cursor to the specified position
	 * @param x
	 * @param y
	 * @param duration
	 * @param mode an integer representing the transition mode. See the MODE_* constants
	 */
	protected void cursorTo(float x, float y, int duration, int mode) {
		if (cancelled) return;
		float startX = cursorX, startY = cursorY;
		float dx = (x-startX), dy = (y-startY);
		float progress;
		long startedAt;
		boolean finished = false;
		startedAt = System.currentTimeMillis();
		while (!finished) {
			progress = SpaceMath.calcProgress(startedAt, duration);
			
			// Quarter-circle paths. CCW moves y quickly at first and x late. CW does the opposite.
			if (mode == MODE_ARC_CCW) {
				float prad = (float)Math.PI * progress * 0.5f;
				cursorX = startX + (1f - (float)Math.cos(prad)) * dx;
				cursorY = startY + (float)Math.sin(prad) * dy;
			} else
			if (mode == MODE_ARC_CW) {
				float prad = (float)Math.PI * progress * 0.5f;
				cursorX = startX + (float)Math.sin(prad) * dx;
				cursorY = startY + (1f - (float)Math.cos(prad)) * dy;
			} else {
				cursorX = startX + progress * dx;
				cursorY = startY + progress * dy;
			}
			
			// Move events are sent only between press() and release(), which produces a drag.
			if (cursorPressed) {
				dispatchTouchMove(cursorX, cursorY);
			}
			
			if (progress >= 1.0f) {
				finished = true;
				// Snaps to the exact target so the final position does not depend on rounding in
				// the progress maths.
				cursorX = x;
				cursorY = y;
			} else {
				sleep(30);
			}
		}
	}
	
	/**
	 * Dispatch a (fake) MotionEvent.ACTION_DOWN MotionEvent.
	 * @param x horizontal position in screen units
	 * @param y vertical position in screen units
	 */
	protected void dispatchTouchDown(float x, float y) {
		this.dispatchTouchEvent(x, y, MotionEvent.ACTION_DOWN);
	}
	
	/**
	 * Dispatch a (fake) MotionEvent.ACTION_UP MotionEvent.
	 * @param x horizontal position in screen units
	 * @param y vertical position in screen units
	 */
	protected void dispatchTouchUp(float x, float y) {
		this.dispatchTouchEvent(x, y, MotionEvent.ACTION_UP);
	}
	
	/**
	 * Dispatch a (fake) MotionEvent.ACTION_MOVE MotionEvent.
	 * @param x horizontal position in screen units
	 * @param y vertical position in screen units
	 */
	protected void dispatchTouchMove(float x, float y) {
		this.dispatchTouchEvent(x, y, MotionEvent.ACTION_MOVE);
	}
	
	/**
	 * Dispatch a (fake) MotionEvent
	 * @param x horizontal position in screen units
	 * @param y vertical position in screen units
	 * @param action MotionEvent.ACTION_*
	 */
	protected void dispatchTouchEvent(float x, float y, int action) {
		// Every fake event uses the current time as both its down time and its event time.
		long downTime = SystemClock.uptimeMillis();
		long eventTime = downTime;
		float pressure = 1;
		float size = 0;
		int metaState = 0;
		float xPrecision = 0;
		float yPrecision = 0;
		int deviceId = 0;
		int edgeFlags = 0;
		final MotionEvent e = MotionEvent.obtain(downTime, eventTime, action, x,
				(y+dispatchOffsetY), pressure, size, metaState,
				xPrecision, yPrecision, deviceId, edgeFlags);
		// Views take touches on the UI thread only, so the event is handed over there, and the
		// script waits until it has been handled.
		FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>() {
			public Boolean call() {
				return UltraCamActivity.instance.dispatchTouchEvent(e);
			}
		});
		UltraCamActivity.instance.runOnUiThread(task);
		try {
			task.get();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
}
