/*
 * Draws a shutter-like ring overlay around the centre of the FX bitmap that grows in, holds, and
 * fades out. draw drives the phases from showing, createdAt and dismissedAt: a 500 ms intro, a
 * steady state, then after dismiss a 333 ms reversal that ends in kill.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.RotateHelper;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.SpaceObject;
import rennetec.spaceengine.SpaceView;

public class ShutterSpaceObject extends SpaceObject
{

    protected SpaceView spaceView;
    protected UltraPageMain ultraPageMain;

    protected long createdAt;
    protected long dismissedAt;
    protected boolean showing = true;

    protected RotateHelper rotateHelper = new RotateHelper();

    public ShutterSpaceObject()
    {
        ultraPageMain = UltraCamActivity.instance.getUltraPageMain();
        spaceView = Ether.instance.getSpaceView();
    }

    public void live()
    {
    }

    public void dismiss()
    {
        dismissedAt = System.currentTimeMillis();
        showing = false;
    }

    public void draw(Canvas canvas)
    {
        float progress = 1;
        if (showing)
        {
            // createdAt is set on the first draw, not in the constructor, so the intro starts when
            // the object is first rendered.
            if (createdAt == 0)
                createdAt = System.currentTimeMillis();
            progress = SpaceMath.calcProgress(createdAt, 500);
            if (progress >= 1)
            {
                showing = false;
            }
        }
        else
        {
            // If the intro ended without dismiss, dismissedAt is still 0 and progress stays 1;
            // after dismiss, progress runs back from 1 to 0.
            if (dismissedAt > 0)
            {
                progress = SpaceMath.calcProgress(dismissedAt, 333);
                if (progress >= 1)
                {
                    kill();
                }
                progress = 1 - progress;
            }
        }

        rotateHelper.live();
        float cx = FluxFX.bitmapFXDrawable.getBmpCx();
        float cy = FluxFX.bitmapFXDrawable.getBmpCy();

        canvas.save();
        {
            canvas.rotate(rotateHelper.deg, cx, cy);

            // Both radii shrink by 0.05 of sceneSizeMin as progress goes from 0 to 1: at 1000 the
            // outer ring goes 300 to 250, the inner 200 to 150.
            float radius = spaceView.sceneSizeMin * (0.3f - 0.05f * progress);
            float radius2 = spaceView.sceneSizeMin * (0.2f - 0.05f * progress);
            RectF oval2 = new RectF(cx - radius2, cy - radius2, cx + radius2, cy + radius2);
            paint.setStyle(Paint.Style.FILL);
            paint.setAlpha((int) (128 * progress));
            canvas.drawArc(oval2, 0, 180, false, paint);
            paint.setColor(Color.WHITE);
            // Alpha is set again after setColor because setColor also replaces the alpha.
            paint.setAlpha((int) (128 * progress));
            canvas.drawArc(oval2, 180, 180, false, paint);

            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha((int) (255 * progress));
            // The stroke thins from 0.047 of sceneSizeMin at progress 0 to 0.007 at 1.
            paint.setStrokeWidth((0.007f + 0.04f * (1 - progress)) * spaceView.sceneSizeMin);
            canvas.drawCircle(cx, cy, radius, paint);
            canvas.drawCircle(cx, cy, radius2, paint);
            canvas.drawLine(cx - radius, cy, cx - radius2, cy, paint);
            canvas.drawLine(cx + radius, cy, cx + radius2, cy, paint);
        }
        canvas.restore();

    }

    private PointF getPointOnCircle(float radius, float rootX, float rootY, float angle)
    {
        float rad = (float) Math.PI * angle / 180.0f;
        return new PointF((float) Math.cos(rad) * radius + rootX, (float) Math.sin(rad) * radius + rootY);
    }
}
