/*
 * Base for overlays whose Drawable is built by a subclass in init(bounds). draw then paints that
 * drawable onto a canvas, and does nothing until init has run.
 */
package rennetec.fluxcam.fx;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public abstract class FluxOverlay {
	
	private Drawable drawable;
	
	public FluxOverlay() {  
		
	}
	
	public FluxOverlay(Drawable drawable) {
		this.drawable = drawable;
	}
	
	/**
	 * draw overlay
	 */
	public void draw(Canvas c) {
		if(drawable!=null) {
			drawable.draw(c);
		}
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public abstract Drawable createDrawable(Rect bounds);
	
	/**
	 * must be called one time, before calling draw(canvas)
	 */
	public void init(Rect bounds) {
		drawable = createDrawable(bounds);
	}

}
