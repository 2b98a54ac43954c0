package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import rennetec.spaceengine.Ether;

public class LoadingDrawable extends Drawable // spaceEngine version of the loading bar.
{
    protected Paint paint = new Paint();

    public LoadingDrawable()
    {
        // The antialias flag is read once here; later changes to the view setting do not reach
        // this paint.
        paint.setAntiAlias(Ether.instance.getSpaceView().antialias);
    }

    @Override
    public void draw(
            Canvas c)
    {

        float hue = 180;
        float saturation = 1f;

        // calculate center and such
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float size = Math.min(getBounds().width(), getBounds().height()); // size is the smallest side
        // Milliseconds modulo 1000, scaled to 0..1, give one full turn per second; e.g. 1234567 ms
        // gives 0.567.
        float animTime = (float) (System.currentTimeMillis() % 1000.0 * 0.001f); // animation phase within the current second

        float alphaMul = 1f;

        // Segments span the ring between 0.6 and 0.7 of the half size.
        float r = size * 0.5f;
        float rInner = r * 0.7f;
        float rOuter = r * 0.6f;

        // 60 slots of 6 degrees; each segment fills 0.7 of its slot, leaving a gap to the next.
        float degree = 6f, dr = (float) (degree * Math.PI / 180.0);

        // draw the disc
        for (float deg = 0; deg < 360f; deg += degree)
        {
            // draw the segment
            float radians = (float) (deg * Math.PI / 180.0);

            // u shifts with time, so v = 1 - u lies in (0, 1] and the brightest segment moves
            // around the ring.
            float u = ((deg + 90.0f) / 360.0f + animTime) % 1f; // animation phase of this segment
            float v = 1.0f - u;

            // bounds origin followed by the four corners of the segment
            float[] rect = {
                    bounds.left,
                    bounds.top,
                    (float) (-Math.cos(radians) * rInner + cx), // x
                    (float) (Math.sin(radians) * rInner + cy), // y
                    (float) (-Math.cos(radians) * rOuter + cx), // x
                    (float) (Math.sin(radians) * rOuter + cy), // y
                    (float) (-Math.cos(radians + 0.7f * dr) * rInner + cx), // x
                    (float) (Math.sin(radians + 0.7f * dr) * rInner + cy), // y
                    (float) (-Math.cos(radians + 0.7f * dr) * rOuter + cx), // x
                    (float) (Math.sin(radians + 0.7f * dr) * rOuter + cy), // y
            };
            Path path = new Path();
            path.moveTo(rect[2], rect[3]);
            path.lineTo(rect[4], rect[5]);
            path.lineTo(rect[8], rect[9]);
            path.lineTo(rect[6], rect[7]);
            path.close();

            // fill the segment; color depends on its age
            paint.setStyle(Paint.Style.FILL);
            // Fill alpha runs from 10 when v is near 0 up to 138 at v = 1.
            paint.setColor(Color.HSVToColor((int) (10.0f + (v * 128.0f) * alphaMul), new float[]{hue, saturation, 1f}));
            c.drawPath(path, paint);

            // stroke the segment whose alpha depends on its age, with incrising thickness
            paint.setStyle(Paint.Style.STROKE);
            // Stroke width stays at 0.005 r until v passes 0.9, then grows to 0.02 r at v = 1.
            paint.setStrokeWidth((0.005f + (0.015f * alphaMul) * Math.max(0f, (v - 0.9f) * 10f)) * r);
            // Stroke alpha runs from 115 to 255, and the hue shifts by up to 20 degrees as v
            // falls.
            paint.setColor(Color.HSVToColor((int) (115.0f + (v * 140.0f) * alphaMul), new float[]{hue + ((1f - v) * 20f), saturation, 1f}));
            c.drawPath(path, paint);

        }
    }

    @Override
    public void setAlpha(
            int i)
    {
    }

    @Override
    public void setColorFilter(
            ColorFilter colorFilter)
    {
    }

    @Override
    public int getOpacity()
    {
        return 0;
    }

}
