package rennetec.spaceengine;

import android.graphics.Canvas;

/**
 * A dot on a touch at x, y, 5% of the smaller scene side in radius, that fades out over duration
 * ms and then kills itself.
 */
public class TouchIndicator extends SpaceObject {

	protected int duration = 500;
	protected float progress;
	protected int color;
	protected float radius;

	public TouchIndicator(float x, float y, int color) {
		this.x = x;
		this.y = y;
		this.color = color;
		radius = Ether.instance.getSpaceView().sceneSizeMin * 0.05f;
	}

	@Override
	public void live() {
		// As in Flash: progress runs from 0 to 1 over duration ms and stays at 1 after kill.
		progress = (float) ((double) getAge() / (double) duration);
		if (progress > 1f) {
			kill();
			progress = 1;
		}
	}

	@Override
	public void draw(Canvas c) {
		paint.setColor(color);
		paint.setAlpha((int) (255 * (1f - progress)));
		c.drawCircle(x, y, radius, paint);
	}

}
