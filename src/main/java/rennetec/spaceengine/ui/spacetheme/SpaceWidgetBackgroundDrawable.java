/*
 * Paints a widget's background fill, an optional bitmap and a frame, and animates their colors and
 * the widget's scale after a press, a click or a release. Each layer has four colors indexed by
 * widget state, converted once into HSV and alpha arrays so drawByWidget can interpolate between
 * them. drawByWidget runs either the press animation or the click animation, then the release
 * animation for normal widgets, and falls back to the plain state color. It then calls drawRect,
 * drawBitmap and drawFrame in that order, and all three draw with the same paint. Pressed and
 * selected frames go to a RectGradientFrameDrawable and get five pulsing outlines.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.spacetheme.basic.RectGradientFrameDrawable;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceWidgetBackgroundDrawable extends BaseWidgetDrawable {
    /* Colors of states.
     * 0 - disabled
     * 1 - normal
     * 2 - pressed
     * 3 - selected
     */


    protected int[] colorsBg;//color of the backgrounds
    protected int[] alphaBg = new int[4];//alpha of the backgrounds
    /**
     * HSV triples of colorsBg, one per state index, kept so that animations need not convert
     * colors on every frame.
     */
    protected float[][] hsvBg = new float[4][3];

    protected int[] colorsFrame;//color of the frames
    protected int[] alphaFrame = new int[4];//alpha of the frames
    /**
     * Frame counterpart of hsvBg, rebuilt by setFrameColors.
     */
    protected float[][] hsvFrame = new float[4][3];

    /**
     * When true, click animations start from white in the state's hue (saturation 0, value 1)
     * instead of from the state color.
     */
    protected boolean flashOnClick;
    protected boolean drawBitmapInSpaceWidgetBackgroundDrawable;

    /**
     * When either radius is above 0, drawRect and drawFrame use rounded shapes instead of sharp
     * rectangles.
     */
    protected float radiusRectX;
    protected float radiusRectY;

    protected float frameWidth;//width of frame stroke

    protected RectGradientFrameDrawable gradientFrameDrawable;//used when widget is pressed or selected

    public SpaceWidgetBackgroundDrawable() {
        flashOnClick = true;
        drawBitmapInSpaceWidgetBackgroundDrawable = true;

        setBgColors(0x66222222,//disabled
                0x66444444,//normal
                0x66FF00AA,//pressed
                0x66FF00AA);//selected
        setFrameColors(0x99999999,//disabled
                0x9900FFFF,//normal
                0x99FF00AA,//pressed
                0x99FF00AA);//selected

        radiusRectX = 0;
        radiusRectY = radiusRectX;

        // Width comes from SpaceMath.getSizeInPixels with factor 0.01, not from a fixed pixel
        // count.
        frameWidth = SpaceMath.getSizeInPixels(0.01f, SpaceMath.SIZE_SMALLEST);

        gradientFrameDrawable = new RectGradientFrameDrawable();
    }

    /**
     * Colors are converted before the array is stored, so hsvBg and alphaBg describe the same
     * colors as colorsBg.
     */
    public void setBgColors(int colorDisabled, int colorNormal, int colorPressed, int colorSelected) {
        int[] colors = new int[]{colorDisabled, colorNormal, colorPressed, colorSelected};
        setHSV(hsvBg, alphaBg, colors);
        colorsBg = colors;
    }

    public void setFrameColors(int colorDisabled, int colorNormal, int colorPressed, int colorSelected) {
        int[] colors = new int[]{colorDisabled, colorNormal, colorPressed, colorSelected};
        setHSV(hsvFrame, alphaFrame, colors);
        colorsFrame = colors;
    }

    /**
     * Fills the four state slots in parallel: hsv[i] gets the HSV form of colors[i] and alpha[i]
     * its alpha byte (0..255).
     */
    private void setHSV(float[][] hsv, int[] alpha, int[] colors) {
        for (int i = 0; i < hsv.length; i++) {
            hsv[i] = SpaceMath.HSVFromColor(colors[i]);
            alpha[i] = Color.alpha(colors[i]);
        }
    }

    /**
     * Returns end minus begin for each component; hue is not taken the short way, so 350 to 10
     * gives -340.
     */
    private float[] getHSVDiff(float[] hsvBegin, float[] hsvEnd) {
        float[] hsv = new float[hsvBegin.length];
        for (int i = 0; i < hsv.length; i++) {
            hsv[i] = hsvEnd[i] - hsvBegin[i];
        }
        return hsv;
    }

    /**
     * Each component is begin + diff * progress, and alpha is truncated to int; alpha 102 to 153
     * at progress 0.5 gives 127.
     */
    private int getColor(float[] hsvBegin, float[] hsvDiff, int alphaBegin, int alphaEnd, float progress) {
        int alpha = (int) (alphaBegin + (alphaEnd - alphaBegin) * progress);

        float[] hsv = new float[3];
        hsv[0] = hsvBegin[0] + hsvDiff[0] * progress;
        if (hsv[0] > 360) {//check bounds
            hsv[0] -= 360;
        } else if (hsv[0] < 0) {
            hsv[0] += 360;
        }
        hsv[1] = hsvBegin[1] + hsvDiff[1] * progress;
        hsv[2] = hsvBegin[2] + hsvDiff[2] * progress;

        if (hsv[0] < 0) {
            hsv[0] = 360 - hsv[0];
        }
        return Color.HSVToColor(alpha, hsv);
    }

    @Override
    public void drawByWidget(Canvas canvas, SpaceWidget widget) {
        RectF rect = widget.getRealBounds();

        // 0 means no color was computed yet, so an interpolated result of exactly 0 also falls
        // back to the state color.
        int colorBg = 0;
        int colorFrame = 0;
        // Scale 0 means no animation branch ran, and that clears the widget transformation below.
        float scale = 0f;
        float alphaMulWhenClicked = 1f;

        // Pressed and selected states fade from the normal colors (index 1) to their own colors,
        // using duration 300 for SpaceMath.calcProgress.
        if (widget.getState() >= SpaceWidget.STATE_PRESSED) {
            float progress = SpaceMath.calcProgress(widget.getPressedAt(), 300);
            if (progress < 1) {


                float[] hsv = getHSVDiff(hsvBg[1], hsvBg[widget.getState()]);
                colorBg = getColor(hsvBg[1], hsv, alphaBg[1],
                        alphaBg[widget.getState()], progress);

                hsv = getHSVDiff(hsvFrame[1], hsvFrame[widget.getState()]);
                colorFrame = getColor(hsvFrame[1], hsv, alphaFrame[1],
                        alphaFrame[widget.getState()], progress);
            } else {
                progress = 1f;
            }
            // Scale dips from 1 to 0.9 near progress 0.32, where the sine reaches pi/2, and rests
            // near 0.934 from progress 0.5 on.
            scale = (float) (1 - 0.1f * Math.sin(Math.min(progress * 2, 1) * Math.PI * 0.77f));
        } else if (widget.getClickedAt() > 0) {
            // Click fade for widgets below the pressed state: fill and frame go from a flash color
            // back to the normal colors.
            float progress = SpaceMath.calcProgress(widget.getClickedAt(), 500);
            if (progress < 1) {
                // drawFrame uses this as a multiplier on the outline alpha.
                alphaMulWhenClicked = progress;

                float[] beginHSV = null;
                if (flashOnClick) {
                    beginHSV = new float[]{hsvBg[widget.getState()][0], 0f, 1f};
                } else {
                    beginHSV = hsvBg[widget.getState()];
                }
                float[] hsv = getHSVDiff(beginHSV, hsvBg[1]);
                // Fill alpha runs from the pressed alpha (index 2) to the current state's alpha;
                // the frame alpha below ends at the normal alpha.
                colorBg = getColor(beginHSV, hsv, alphaBg[2],
                        alphaBg[widget.getState()], progress);

                if (flashOnClick) {
                    beginHSV = new float[]{hsvFrame[widget.getState()][0], 0f, 1f};
                } else {
                    beginHSV = hsvFrame[widget.getState()];
                }

                hsv = getHSVDiff(beginHSV, hsvFrame[1]);
                colorFrame = getColor(beginHSV, hsv, alphaFrame[2],
                        alphaFrame[1], progress);
            } else {
                progress = 1f;
            }
            // Scale starts at 0.9, peaks at 1.1 near progress 0.3 and settles near 1.002, because
            // sin(0.83 pi) is about 0.51.
            scale = (float) (0.9f + 0.2f * Math.sin(Math.min(progress * 2f, 1f) * Math.PI * 0.83f));
        }

        // Runs only when no click fade produced a color this frame; it can overwrite the scale
        // left by a finished click.
        if (widget.getState() == SpaceWidget.STATE_NORMAL && colorBg == 0) {
            if (widget.getReleasedAt() > 0) {
                float progress = SpaceMath.calcProgress(widget.getReleasedAt(), 700);
                if (progress < 1) {


                    // The fill restarts from mid grey (saturation 0, value 0.5), while the frame
                    // below restarts from white.
                    float[] hsvBegin=new float[]{hsvBg[2][0], 0, 0.5f};
                    float[] hsv = getHSVDiff(hsvBegin, hsvBg[1]);
                    colorBg = getColor(hsvBegin, hsv, alphaBg[2],
                            alphaBg[1], progress);

                    hsvBegin=new float[]{hsvFrame[widget.getState()][0], 0, 1f};
                    hsv = getHSVDiff(hsvBegin, hsvFrame[1]);
                    colorFrame = getColor(hsvBegin, hsv, alphaFrame[2],
                            alphaFrame[1], progress);
                } else {
                    progress = 1f;
                }
                // Scale grows linearly from 0.9 to about 1 during the first third of the release.
                scale = 0.9f+0.1f*Math.min(progress * 3, 1);
            }
        }


        // A scale of exactly 0 or 1 removes the transform instead of applying an identity scale.
        if (scale != 0 && scale != 1) {
            widget.transformScale(scale, scale);
        } else {
            widget.setTransformation(null);
        }

        //Draw backgrounds
        if (colorBg == 0) {
            // getState() must lie in 0..3, because it indexes the color arrays.
            colorBg = colorsBg[widget.getState()];
        }
        paint.setColor(colorBg);
        paint.setStyle(Paint.Style.FILL);
        drawRect(canvas, rect);
        if (drawBitmapInSpaceWidgetBackgroundDrawable) {
            drawBitmap(canvas, widget);
        }

        //Draw frames
        if (colorFrame == 0) {
            colorFrame = colorsFrame[widget.getState()];
        }
        paint.setColor(colorFrame);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(frameWidth);
        drawFrame(canvas, widget, rect, alphaMulWhenClicked);
    }

    protected void drawRect(Canvas canvas, RectF rect) {
        if (radiusRectX > 0 || radiusRectY > 0) {
            canvas.drawRoundRect(rect, radiusRectX, radiusRectY, paint);
        } else {
            canvas.drawRect(rect, paint);
        }
    }

    /**
     * Other states stroke the plain or rounded outline built in path, using the style, color and
     * width set by drawByWidget.
     */
    protected void drawFrame(Canvas canvas, SpaceWidget widget, RectF rect, float mulAlphaWhenClicked) {
        Path path = new Path();
        if (radiusRectX > 0 || radiusRectY > 0) {
            path.addRoundRect(rect, radiusRectX, radiusRectY, Path.Direction.CW);
        } else {
            path.addRect(rect, Path.Direction.CW);
        }
        if (widget.getState() >= SpaceWidget.STATE_PRESSED) {
            // The gradient uses the hue of the state's frame color, at half saturation and full
            // value.
            gradientFrameDrawable.hsv = new float[]{hsvFrame[widget.getState()][0], 0.5f, 1f};
            gradientFrameDrawable.setBounds((int) rect.left,
                    (int) rect.top,
                    (int) rect.right,
                    (int) rect.bottom);
            gradientFrameDrawable.setWidgetToDraw(widget);
            gradientFrameDrawable.draw(canvas);


            float offset = SpaceMath.getSizeInPixels(0.03f, SpaceMath.SIZE_SMALLEST);
            for (int count = 0; count < 5; count++) {
                // The outlines are 0.4 pi apart in phase, and each sine and cosine repeats every 2
                // seconds.
                float a = ((float) Math.sin(System.currentTimeMillis() * 0.001 * Math.PI + count * 0.4f * Math.PI));
                float b = ((float) Math.cos(System.currentTimeMillis() * 0.001 * Math.PI + count * 0.4f * Math.PI));
                // a + b lies in about -1.41..1.41, so alpha swings between roughly 25 and 93
                // before the multiplier.
                paint.setAlpha((int) (((b + a) * 24 + 59) * mulAlphaWhenClicked));
                // Stroke width goes from 0 to 0.4 * offset as a goes from -1 to 1.
                paint.setStrokeWidth(offset * 0.2f * (1+a));
                // Each edge moves in or out by up to one offset, so the outline wobbles around the
                // bounds.
                canvas.drawRect(rect.left - b * offset * 1, rect.top - a * offset * 1,
                        rect.right + a * offset * 1, rect.bottom + b * offset * 1, paint);
            }


        } else {
            canvas.drawPath(path, paint);
        }
    }

    public void drawBitmap(Canvas canvas, SpaceWidget widget) {
        drawBitmap(canvas, widget, widget.getRealBounds());
    }

    public void drawBitmap(Canvas canvas, SpaceWidget widget, RectF rect) {
        if (widget.getBitmap() != null) {
            int bitmapWidth = widget.getBitmap().getWidth();
            int bitmapHeight = widget.getBitmap().getHeight();

            float widgetWidth = rect.width() * widget.getBitmapScale();
            float widgetHeight = rect.height() * widget.getBitmapScale();

            float scaleX = widgetWidth / bitmapWidth;
            float scaleY = widgetHeight / bitmapHeight;
            // The smaller ratio fits the whole bitmap without distortion: a 200x100 rect with
            // bitmap scale 0.8 gives 160x80, so a 64x64 bitmap gets min(2.5, 1.25) = 1.25 and is
            // drawn at 80x80.
            final float scale = Math.min(scaleX, scaleY);
            float x = rect.centerX();
            float y = rect.centerY();
            Matrix mat = new Matrix();
            mat.postScale(scale, scale);
            // Shifting by half the scaled size from the rect's centre centres the bitmap.
            mat.postTranslate(x - 0.5f * scale * bitmapWidth, y - 0.5f * scale * bitmapHeight);

            // Disabled widgets draw the bitmap at half alpha, and alpha is reset to 255
            // afterwards.
            if (widget.getState() == SpaceWidget.STATE_DISABLED) {
                paint.setAlpha(128);
                canvas.drawBitmap(widget.getBitmap(), mat, paint);
                paint.setAlpha(255);
            } else {
                paint.setAlpha(255);
                canvas.drawBitmap(widget.getBitmap(), mat, paint);
            }
        }
    }
}
