/*
 * A SpaceView that redraws on events and hosts one SpaceFrame covering the whole scene. The frame
 * is built on the first draw, once the scene size is known and after SpaceEngineUIContext.init,
 * and it is registered with the Ether. Touches reach its listener only after that draw, and each
 * touch marks the view for repainting.
 */
package rennetec.spaceengine.ui;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceView;

public class SpaceViewUI extends SpaceView
{
	public SpaceFrame frame;
	
	public SpaceViewUI(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		alwaysDraw = false; // event based drawing
		repaintFlag = true;
	}
	
	@Override
	public void onFirstTimeDrawn()
	{
		super.onFirstTimeDrawn();
		
		// create frame with given screen bounds
		frame = new SpaceFrame(SpaceEngineUIContext.instance.activity);
		frame.setBounds(new RectF(0, 0, sceneWidth, sceneHeight));
		
		Ether.instance.addSpaceObject(frame);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		repaintFlag = true;
		boolean re = true;
		
		// allow touch events only if first draw has been done
		if(drawnOnce)
			frame.getSpaceTouchListener().onTouch(this, event);
		else
			re = super.onTouchEvent(event);
		
		return re;
	}
}
