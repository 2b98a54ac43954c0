package rennetec.spaceengine;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 * This class is a View which can wrap a SpaceView and draw it in a normal
 * (software rendered) View instead of its own surface
 */
public class SpaceViewWrapped extends View {

	protected SpaceView spaceView;
	
	/**
	 * spaceView must not be null here; it is dereferenced at once. The backlink makes the
	 * SpaceView take its size from this wrapper.
	 */
	public SpaceViewWrapped(Context context, SpaceView spaceView) {
		super(context);
		
		this.spaceView = spaceView;	
		this.spaceView.wrap = this;
		
		// setLayerType exists from API 11, so older devices keep their default layer.
		if(android.os.Build.VERSION.SDK_INT >= 11)
		{
		    turnOffHardwareAcceleration();
		}
	}

	
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void turnOffHardwareAcceleration()
    {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
	
	
	@SuppressLint("WrongCall")
	@Override
	public void draw(Canvas c)
	{
	    // The SpaceView draws onto this view's canvas, after the view's own background.
	    super.draw(c);
	    if(spaceView != null)
	        spaceView.onDraw(c);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// super runs first so the SpaceView reads this wrapper's new width and height.
		spaceView.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A touch asks for a repaint, which no draw thread does for a wrapped SpaceView.
		postInvalidate();
		return spaceView != null ? spaceView.onTouchEvent(ev) : super.onTouchEvent(ev);
	}
}
