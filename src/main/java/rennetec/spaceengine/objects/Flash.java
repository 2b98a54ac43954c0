/*
 * Covers the whole canvas with one colour, white by default, whose alpha falls linearly from 255
 * to 0 over duration milliseconds, after which live kills the object.
 */
package rennetec.spaceengine.objects;

import android.graphics.Canvas;
import android.graphics.Color;

import rennetec.spaceengine.SpaceObject;

/* Flash. Makes a full-screen flash that goes out. */
public class Flash extends SpaceObject {

    public int duration       = 300;
    public float progress     = 0;
    public long createdAt     = System.currentTimeMillis();
    public int color;

    public Flash(int color){
        this.color = color;
    }

    public Flash(){
        this(Color.WHITE);
    }

    @Override
    public void live() {
        // At 150 ms into the default 300 ms, progress is 0.5 and draw uses alpha 127; clamping to
        // 1 keeps alpha from going negative.
        progress = (float) ((double)(System.currentTimeMillis() - createdAt)/(double)duration);
        if (progress > 1f){
            kill();
            progress = 1;
        }
    }

    @Override
    public void draw(Canvas c) {
        paint.setColor(color);
        paint.setAlpha((int)(255*(1f - progress)));
        c.drawRect(0,0,c.getWidth(),c.getHeight(),paint);
    }

}
