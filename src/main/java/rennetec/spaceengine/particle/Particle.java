package rennetec.spaceengine.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One particle of a ParticleEmitter, which sets its position, speed (per second), size and
 * maxAge (ms). It draws as a w x h rectangle whose top-left corner is x, y.
 */
public class Particle {
    public long createdAt = System.currentTimeMillis();
    public int maxAge;
    public float x;
    public float y;
    public float sx;
    public float sy;
    public float w;
    public float h;

    public void draw(Canvas c, Paint paint) {
        c.drawRect(x, y, x + w, y + h, paint);
    }
}
