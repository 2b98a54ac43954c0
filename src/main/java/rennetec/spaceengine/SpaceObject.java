/*
 * Base for every object the Ether animates and draws: subclasses implement live and draw, and the
 * constructor needs Ether.instance with a view to set antialiasing. kill only flags the object;
 * Ether.live later sees the flag, sets killed, calls onKilled and removes it.
 */
package rennetec.spaceengine;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;

public abstract class SpaceObject {


	protected boolean killme = false;
	public boolean autoRelease = true;
	public boolean allowColorFilter = true;
	public int layer;
	protected long createdAt;
    protected boolean killed;
	protected Paint paint;

	public float x;
	public float y;

	public SpaceObject()
	{
		createdAt = System.currentTimeMillis();
		paint = new Paint();
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
	}

	public abstract void live();

	public abstract void draw(Canvas c);

	public void kill() {
		killme = true;
	}

	public void onKilled() {
		if (autoRelease) {
			BitmapHandler.releaseObjectBitmapsIfObsolete(this);
		}
	}

	public long getAge() {
		return System.currentTimeMillis() - createdAt;
	}

	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public boolean isKilled() {
		return killed;
	}

	public void setKilled(boolean killed) {
		// Reviving with false also clears killme so the next Ether pass keeps the object.
		this.killed = killed;
		if (!killed)
			killme = false;
	}

	public boolean isKillme() {
		return killme;
	}

	public Paint getPaint() {
		return paint;
	}

}
