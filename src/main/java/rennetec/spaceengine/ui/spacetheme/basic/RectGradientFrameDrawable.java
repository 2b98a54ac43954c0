/*
 * Draws a rectangle outline whose brightness travels around the perimeter, one lap every
 * gradientDuration milliseconds. drawByWidget turns the clock into a progress fraction, and
 * getRectPointAndCornersPassed maps it to a point on the perimeter and a count of corners passed.
 * drawFrameGradient then draws five segments from that point around the rectangle and back, each
 * at least as opaque as the one before. hsv must be assigned before drawing, because every segment
 * color is built from it.
 */
package rennetec.spaceengine.ui.spacetheme.basic;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class RectGradientFrameDrawable extends BaseWidgetDrawable {
    /**
     * All segments share this hue, saturation and value; only alpha varies along the outline.
     */
    public float[] hsv;
    /**
     * Lap time in milliseconds; it must be positive, because drawByWidget takes the clock modulo
     * this value.
     */
    public long gradientDuration;

    public RectGradientFrameDrawable() {
        gradientDuration = 4000;
    }




    @Override
    public void drawByWidget(Canvas canvas, SpaceWidget widget) {
        // Progress lies in [0, 1); for example, 13000 % 4000 = 1000 gives 0.25.
        float progress = (float) ((System.currentTimeMillis() % gradientDuration) * 1d / gradientDuration);
        drawFrameGradient(canvas, widget.getRealBounds(), progress, hsv);
    }

    //Returns 3 numbers in the array: x, y, countCornersPassedByPoint.
    protected float[] getRectPointAndCornersPassed(RectF rect, float progress) {
        // Walks clockwise from the top-left corner: right along the top, down the right side, left
        // along the bottom, up the left side. For a 100x50 rect at progress 0.5, the point travels
        // 150 of 300; the top takes 100, and the remaining 50 is not more than h, so the point is
        // bottom-right with 1 corner passed.
        float w = rect.width();
        float h = rect.height();
        float dst = 2 * (w + h);

        float dstProgress = progress * dst;
        boolean valueBelongsToX = true;
        boolean invertValue = false;

        int countCornersPassedByPoint = 0;

        float x = rect.left;
        float y = rect.top;

        // The loop stops after 4 corners, and a point exactly on a corner is not counted as having
        // passed it, because the comparisons are strict.
        while (dstProgress > 0 && countCornersPassedByPoint < 4) {
            if (valueBelongsToX) {
                if (dstProgress > w) {
                    dstProgress -= w;
                    if (invertValue) {
                        x -= w;
                    } else {
                        x += w;
                    }
                    if (valueBelongsToX) {
                        valueBelongsToX = false;
                    } else {
                        valueBelongsToX = true;
                    }
                    countCornersPassedByPoint++;
                } else {
                    if (invertValue) {
                        x -= dstProgress;
                    } else {
                        x += dstProgress;
                    }
                    dstProgress = 0;
                }
            } else {
                if (dstProgress > h) {
                    dstProgress -= h;
                    if (invertValue) {
                        y -= h;
                    } else {
                        y += h;
                    }
                    // Leaving a vertical edge turns back to horizontal and flips direction, so the
                    // bottom runs leftwards and the left side upwards.
                    valueBelongsToX = true;

                    if (invertValue) {
                        invertValue = false;
                    } else {
                        invertValue = true;
                    }
                    countCornersPassedByPoint++;
                } else {
                    if (invertValue) {
                        y -= dstProgress;
                    } else {
                        y += dstProgress;
                    }
                    dstProgress = 0;
                }
            }
        }
        return new float[]{x, y, countCornersPassedByPoint};
    }

    /**
     * Each segment's alpha is 255 times the share of the perimeter covered before the segment
     * starts, so opacity rises from 0 just after the point to its highest just before it.
     */
    protected void drawFrameGradient(Canvas canvas, RectF rect, float progress, float[] hsv) {
        float[] result = getRectPointAndCornersPassed(rect, progress);
        float x = result[0];
        float y = result[1];
        int countCornersPassedByPoint = (int) result[2];

        float w = rect.width();
        float h = rect.height();
        float dst = 2 * (w + h);


        float[] points;
        // The corners come in travel order from the edge the point is on; case 3, or 4 if rounding
        // reaches it, is the left edge.
        if (countCornersPassedByPoint == 0) {
            //the corners in order of travel, starting after the point (x,y)
            points = new float[]{rect.right, rect.top, rect.right, rect.bottom, rect.left, rect.bottom,
                    rect.left, rect.top};
        } else if (countCornersPassedByPoint == 1) {
            points = new float[]{rect.right, rect.bottom, rect.left, rect.bottom, rect.left, rect.top,
                    rect.right, rect.top};
        } else if (countCornersPassedByPoint == 2) {
            points = new float[]{rect.left, rect.bottom, rect.left, rect.top,
                    rect.right, rect.top, rect.right, rect.bottom};
        } else {
            points = new float[]{rect.left, rect.top, rect.right, rect.top,
                    rect.right, rect.bottom, rect.left, rect.bottom};
        }


        paint.setColor(0xFFFFFFFF);
        paint.setStrokeWidth(SpaceMath.getSizeInPixels(0.008f, SpaceMath.SIZE_SMALLEST));
        float passedPoint=0;
        float previousX=x;
        float previousY=y;
        for (int i = 0; i < 4; i++) {
            float x1 = points[i * 2];
            float y1 = points[i * 2 + 1];

            // Manhattan length equals the edge length because the segments are axis-aligned; it is
            // 0 when the point sits on a corner.
            float len = Math.abs(x1 - previousX) + Math.abs(y1 - previousY);
            float passedPointEnd = passedPoint + len / dst;

            // Both gradient ends get the same color, so each line is uniform. For the 100x50 rect
            // with the point at bottom-right, segments of 0, 100, 50, 100 and 50 get alphas 0, 0,
            // 85, 127 and 212.
            int color1 = Color.HSVToColor((int) (passedPoint * 0xFF), hsv);
            int color2 = Color.HSVToColor((int) (passedPoint * 0xFF), hsv);
            LinearGradient g = new LinearGradient(previousX, previousY, x1, y1, color2, color1, Shader.TileMode.MIRROR);
            paint.setShader(g);
            canvas.drawLine(previousX, previousY, x1, y1, paint);

            previousX=x1;
            previousY=y1;
            passedPoint=passedPointEnd;
        }

        // The closing segment runs from the last corner back to the moving point, at the highest
        // alpha.
        int color1 = Color.HSVToColor((int) (passedPoint * 0xFF), hsv);
        int color2 = Color.HSVToColor((int) (passedPoint * 0xFF), hsv);
        LinearGradient g = new LinearGradient(previousX, previousY, x, y, color2, color1, Shader.TileMode.MIRROR);
        paint.setShader(g);
        canvas.drawLine(previousX, previousY, x, y, paint);

        // Clearing the shader stops later drawing with this paint from reusing the last gradient.
        paint.setShader(null);
    }

}
