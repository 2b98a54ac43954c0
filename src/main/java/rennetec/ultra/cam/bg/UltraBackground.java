/*
 * Abstract base for background layers, sharing one Paint whose antialiasing follows the space view
 * setting. The draw method forwards to the subclass's doDraw with the target bounds.
 */
package rennetec.ultra.cam.bg;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.spaceengine.Ether;

public abstract class UltraBackground {
	protected Paint paint = new Paint();

	public UltraBackground() {
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
	}

	public void draw(Canvas c, RectF bounds) {
		doDraw(c, bounds);
	}

	public abstract void doDraw(Canvas c, RectF bounds);
	
}
