/*
 * Builds an HSV color picker: sliders for hue, saturation and value, with a preview rectangle
 * filled with the current color to their right. The sliders are created on the first draw, because
 * their layout comes from the widget's bounds. Each slider's listener writes one component into
 * the shared hsv array and calls changeHSV. changeHSV repaints all three slider gradients,
 * recomputes color and notifies the external listener. setColor goes the other way, converting RGB
 * to HSV and pushing the components into the sliders once they exist.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.basetheme.BasicSliderBackgroundDrawable;
import rennetec.spaceengine.basetheme.BasicWidgetBackgroundDrawable;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ColorPickerWidget extends SpaceRelativeLayout {

    private SpaceSlider sliderHue;
    private SpaceSlider sliderSat;
    private SpaceSlider sliderVal;

    private BasicSliderBackgroundDrawable sliderBgHue;
    private BasicSliderBackgroundDrawable sliderBgSat;
    private BasicSliderBackgroundDrawable sliderBgVal;

    /**
     * Set once the sliders are built in onDraw and not cleared anywhere here, so the layout is
     * built once and later bounds changes do not rebuild it.
     */
    private boolean bitmapCreated = false;

    /**
     * Hue in degrees 0..360, saturation and value in 0..1, matching the slider ranges and the
     * array format Color.HSVToColor expects.
     */
    private float[] hsv = new float[]{0, 1, 1};

    private SpaceChangeListener changeListener;
    /**
     * onDraw converts this value into hsv when it builds the sliders, so a color passed to
     * setColor before the first draw is still picked up.
     */
    private int color = 0xff6600aa;

    private RectF areaPreview;

    public ColorPickerWidget() {
    }

    @Override
    public void onDraw(Canvas c) {
        if (!bitmapCreated) {

            // Each slider is 25% of the height tall and starts 33% below the previous one,
            // spanning 5%..75% of the width; e.g. bounds 400x120 give sliders 30 tall at tops 0,
            // 39.6 and 79.2, from x 20 to 300.
            float height = bounds.height() * 0.25f;
            float heightWithMargin = bounds.height() * 0.33f;
            float left = bounds.width() * 0.05f;
            float top = 0;
            float right = bounds.width() * 0.75f;
            RectF area;

            removeAllWidgets();

            area = new RectF(left, top, right, top + height);
            final SpaceSlider sliderHue = new SpaceSlider();
            addWidget(sliderHue);
            sliderHue.setMin(0);
            sliderHue.setMax(360);
            sliderHue.setBitmap(BitmapHandler.get(R.drawable.colors));
            sliderHue.setBounds(area);
            sliderHue.setChangeListener(new SpaceChangeListener() {
                @Override
                public void onChange(SpaceWidget widget, Object newValue) {
                    hsv[0] = ColorPickerWidget.this.sliderHue.getValue();
                    changeHSV();
                }
            });
            this.sliderHue = sliderHue;
            this.sliderHue.setSliderDrawable(new HSVSliderDrawable());
            top += heightWithMargin;

            area = new RectF(left, top, right, top + height);
            final SpaceSlider sliderSat = new SpaceSlider();
            addWidget(sliderSat);
            sliderSat.setMin(0);
            sliderSat.setMax(1);
            sliderSat.setBitmap(BitmapHandler.get(R.drawable.colors));
            sliderSat.setBounds(area);
            sliderSat.setChangeListener(new SpaceChangeListener() {
                @Override
                public void onChange(SpaceWidget widget, Object newValue) {
                    hsv[1] = ColorPickerWidget.this.sliderSat.getValue();
                    changeHSV();
                }
            });
            this.sliderSat = sliderSat;
            this.sliderSat.setSliderDrawable(new HSVSliderDrawable());
            top += heightWithMargin;


            area = new RectF(left, top, right, top + height);
            final SpaceSlider sliderVal = new SpaceSlider();
            addWidget(sliderVal);
            sliderVal.setMin(0);
            sliderVal.setMax(1);
            sliderVal.setBitmap(BitmapHandler.get(R.drawable.colors));
            sliderVal.setBounds(area);
            sliderVal.setChangeListener(new SpaceChangeListener() {
                @Override
                public void onChange(SpaceWidget widget, Object newValue) {
                    hsv[2] = ColorPickerWidget.this.sliderVal.getValue();
                    changeHSV();
                }
            });
            this.sliderVal = sliderVal;
            this.sliderVal.setSliderDrawable(new HSVSliderDrawable());


            // Backgrounds must be set before changeHSV runs, because it casts each slider's
            // background to BasicSliderBackgroundDrawable to install its gradient.
            this.sliderHue.setBackground(new BasicSliderBackgroundDrawable());
            this.sliderSat.setBackground(new BasicSliderBackgroundDrawable());
            this.sliderVal.setBackground(new BasicSliderBackgroundDrawable());

            // The stored color is converted into a fresh hsv array and pushed into the sliders;
            // changeHSV then paints the gradients and reports the color to the listener.
            float[] _hsv = new float[3];
            Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), _hsv);
            hsv = _hsv;

            this.sliderHue.setValue(_hsv[0]);
            this.sliderSat.setValue(_hsv[1]);
            this.sliderVal.setValue(_hsv[2]);

            changeHSV();
            bitmapCreated = true;
        }

        // The preview spans from the hue slider's right edge, shifted by realBounds.left and a
        // margin of 5% of the height, to the widget's right side; save, clip and restore keep
        // drawColor inside it.
        float offs = realBounds.height() * 0.05f;
        areaPreview = new RectF(realBounds.left + sliderHue.getBounds().right + offs, realBounds.top + offs,
                realBounds.right - offs, realBounds.bottom - offs);
        c.save();
        c.clipRect(areaPreview);
        c.drawColor(color);
        c.restore();
        super.onDraw(c);
    }

    /**
     * Each gradient shows the colors its slider would produce while the other two components stay
     * fixed. Every call site here runs after the sliders and their backgrounds exist, which the
     * casts below depend on.
     */
    private void changeHSV() {
        {
            // The loop visits h = 0, 60, ..., 360, seven values for the seven slots, placed evenly
            // at k/6 so the same hue appears at both ends of the slider.
            int[] colors = new int[7];
            int i=0;
            for (float h = 0; h <= 360; h += 60) {
                int color = Color.HSVToColor(new float[]{h, hsv[1], hsv[2]});
                colors[i] = color;
                i++;
            }
            float[] pos = new float[]{0f, 1/6f, 2/6f, 3/6f, 4/6f, 5/6f, 6/6f};
            sliderBgHue = (BasicSliderBackgroundDrawable) sliderHue.getBackground();
            LinearGradient lg = new LinearGradient(sliderHue.getBounds().left, 0,
                    sliderHue.getBounds().right, 0, colors, pos, Shader.TileMode.CLAMP);
            sliderBgHue.setStrokeWidth(0.1f);
            sliderBgHue.setOverrideShader(lg);
        }
        {
            // Saturation runs from 0 at the slider's left edge to 1 at its right, with the current
            // hue and value; the value gradient below works the same way.
            int colorSatFull = Color.HSVToColor(new float[]{hsv[0], 1, hsv[2]});
            int colorSatNone = Color.HSVToColor(new float[]{hsv[0], 0, hsv[2]});

            sliderBgSat = (BasicSliderBackgroundDrawable) sliderSat.getBackground();
            LinearGradient lg = new LinearGradient(sliderSat.getBounds().left, 0,
                    sliderSat.getBounds().right, 0, colorSatNone, colorSatFull, Shader.TileMode.CLAMP);
            sliderBgSat.setStrokeWidth(0.1f);
            sliderBgSat.setOverrideShader(lg);
        }
        {
            int colorValFull = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1});
            int colorValNone = Color.HSVToColor(new float[]{hsv[0], hsv[1], 0});

            sliderBgVal = (BasicSliderBackgroundDrawable) sliderVal.getBackground();
            LinearGradient lg = new LinearGradient(sliderVal.getBounds().left, 0,
                    sliderVal.getBounds().right, 0, colorValNone, colorValFull, Shader.TileMode.CLAMP);
            sliderBgVal.setStrokeWidth(0.1f);
            sliderBgVal.setOverrideShader(lg);
        }
        color = Color.HSVToColor(hsv);
        if (changeListener != null) {
            changeListener.onChange(this, color);
        }

    }


    public SpaceChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(SpaceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public int getColor() {
        return color;
    }

    /**
     * The alpha channel is dropped in the HSV conversion. Before the sliders exist only hsv and
     * color are stored and no listener runs. Afterwards changeHSV overwrites color with the opaque
     * HSV result and notifies the listener.
     */
    public void setColor(int color) {
        float[] _hsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), _hsv);
        hsv = _hsv;
        this.color = color;
        if (this.sliderVal!=null) {
            this.sliderHue.setValue(_hsv[0]);
            this.sliderSat.setValue(_hsv[1]);
            this.sliderVal.setValue(_hsv[2]);
            changeHSV();
        }
    }

    /**
     * Thumb for the sliders: a translucent white hourglass centered at the slider's progress.
     */
    private static class HSVSliderDrawable extends BasicWidgetBackgroundDrawable {
        @Override
        public void drawByWidget(Canvas c, SpaceWidget widget) {
            if (widget instanceof SpaceSlider) {
                SpaceSlider slider = (SpaceSlider) widget;
                RectF bounds = slider.getRealBounds();
                float w = bounds.width();
                // The thumb is half as wide as the slider is tall. x is left plus progress times
                // width, e.g. progress 0.5 on a 200-wide slider at left 20 gives 120.
                float areaWidth = bounds.height() * 0.25f;

                paint.setColor(0xff00ff00);

                float x = bounds.left + slider.getProgress() * w;

                // The points go top-left, top-right, bottom-left, bottom-right, so the closed path
                // crosses itself into two triangles meeting at x at mid-height.
                Path p = new Path();
                p.moveTo(x - areaWidth, bounds.top);
                p.lineTo(x + areaWidth, bounds.top);
                p.lineTo(x - areaWidth, bounds.bottom);
                p.lineTo(x + areaWidth, bounds.bottom);
                p.close();

                // Clears any shader on the paint so the thumb draws in plain color.
                paint.setShader(null);
                paint.setColor(0x99ffffff);

                c.drawPath(p, paint);
            }
        }
    }
}
