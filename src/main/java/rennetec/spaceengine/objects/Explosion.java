/*
 * Draws a burst of circles centred on the object, each growing from zero to the full radius over
 * its own duration after its own delay, then fading out. The constructor derives each circle's
 * colour and timing from its index, and draw advances every circle by wall-clock time and kills
 * the object once every circle has finished.
 */
package rennetec.spaceengine.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import rennetec.spaceengine.SpaceObject;

public class Explosion extends SpaceObject {

    public class ExploCircle {
        protected int color;
        protected float radius;
        protected int duration;
        protected int delay;
        protected long createdAt;
        protected float progress;
        protected boolean killed;

        public ExploCircle(float radius, int color, int duration, int delay){
            this.radius = radius;
            this.color = color;
            this.createdAt = System.currentTimeMillis();
            this.duration = duration;
            this.delay = delay;
        }

        public void draw(Canvas c, Paint paint){
            // Progress is time after the delay over duration: delay 200 and duration 750 give 0 at
            // 200 ms, 0.5 at 575 ms and 1 at 950 ms.
            progress = (float)((double)(System.currentTimeMillis() - createdAt - delay) / (double)duration);

            // don't do anything during delay!
            if (progress < 0) return;

            if (progress >= 1) killed = true;
            else {

                paint.setColor(color);
                if (progress > 0.5f)
                    paint.setAlpha((int)(2*255*(0.5f-(progress-0.5f))));
                c.drawCircle(x, y, progress * radius, paint);
            }
        }
    }

    protected ExploCircle[] circles;
    public Explosion(float radius, int duration, float colorHue, int nbCircles){
        float[] hsv;
        int color;

        this.circles = new ExploCircle[nbCircles];

        for (int i = 0; i <  nbCircles; i++){
            // With duration 1000 and 4 circles, i = 2 gives p = 0.5: hue plus 15, saturation 0.5,
            // delay 200 ms and circle duration 750 ms.
            float p = (float)i/nbCircles;
            hsv = new float[]{colorHue + 30*p, 1.0f-p, 1};
            color = Color.HSVToColor(hsv);
            int delay = (int)(duration * p * 0.4f);
            int circleDuration = (int)(duration * p + 250f);
            ExploCircle circle = new ExploCircle(radius, color, circleDuration, delay);
            this.circles[i] = circle;
        }
    }

    @Override
    public void live() {

    }

    @Override
    public void draw(Canvas c) {
        boolean alive = false;
        for (int i = 0; i < circles.length; i++){
            circles[i].draw(c, paint);
            if (!alive && !circles[i].killed) alive = true;
        }
        if (!alive) this.kill();
    }

}
