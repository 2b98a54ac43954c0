package rennetec.spaceengine;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import rennetec.spaceengine.debug.SpaceLog;

/**
 * This is the thread that draws all the objects and handle their movements.<br>
 */

public class SurfaceViewThread extends Thread
{
	private SpaceView _spaceView;
	private SurfaceHolder _surfaceHolder;
	public int backgroundColor = Color.BLACK;

	public SurfaceViewThread(SpaceView spaceView)
	{
		_spaceView = spaceView;
		_surfaceHolder = _spaceView.getHolder();
	}

	/**
	 * The method's called when the thread starts.<br>
	 * Here is the correct way to draw on a canvas.
	 */
	@Override
	@SuppressLint("WrongCall")
	public void run()
	{
		// Runs until SpaceView.running is cleared; stop() relies on this check.
		while(_spaceView.running)
		{
			// With alwaysDraw off and no repaint requested, the loop polls every 10 ms instead of
			// spinning.
			if(!_spaceView.alwaysDraw && !_spaceView.repaintFlag) //draw only on repaint?
			{
				SpaceLog.instance.w("SurfaceThreadView", "NO DRAWING RIGHT NOW!");
				try {
					Thread.sleep(10);
				}
				catch (InterruptedException e) {
				}
				continue;
			}
			// Cleared before drawing, so a repaint requested during onDraw triggers one more
			// frame.
			_spaceView.repaintFlag = false;

			Canvas c = null;
			try
			{
				//try to get the canvas
				c = _surfaceHolder.lockCanvas(null);
				if(c != null)
				{
					//synchronized so if there is a lot of places to draw, we can lock it in a particular place.
					synchronized(_surfaceHolder)
					{
						//clear the canvas drawing the background, and execute the drawing method.
						c.drawColor(backgroundColor);
						// Draw errors are logged rather than thrown, so one bad frame does not end
						// the thread and the finally below still posts the canvas.
						try {
							_spaceView.onDraw(c);
						} catch (Exception e) {
							SpaceLog.instance.w("SurfaceViewThread", "Error while drawing!", e);
						}
					}
				}
				else {
					SpaceLog.instance.i("SurfaceViewThread", "No Canvas!");
					//sleep for a few ms
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
					}
				}
			} finally
			{
				//check if the canvas is valid.
				if(c != null)
				{
					//unlock the canvas and paint!
					_surfaceHolder.unlockCanvasAndPost(c);
					/*
					 * sleep for a few ms
					 */
					if (_spaceView.sleepTime > 0)
					{
						// The optional pause follows only a posted frame; a missing canvas already
						// slept 10 ms.
						try {
							Thread.sleep(_spaceView.sleepTime);
						} catch (InterruptedException e) { }
					}
				}
			}
		}
	}
}
