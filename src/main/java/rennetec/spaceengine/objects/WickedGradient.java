/*
 * Draws a gradient whose stops can change colour smoothly. Each stop is an element holding a base
 * colour in HSV and a list of pulses; switchColors sets a new base and adds a pulse equal to old
 * minus new, and each pulse decays linearly to zero, so the stop starts at the old colour and
 * eases to the new one. draw recomputes every stop, tints any bitmaps attached to an element, and
 * rebuilds the inner GradientDrawable when flagged.
 */
package rennetec.spaceengine.objects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceView;

/* A gradient drawer, useful for backgrounds in UIs. Allows color transfers. */

public class WickedGradient extends Drawable {

    /**
     * Caches a colour's RGB components and its HSV form, with hue in 0..360 and saturation and
     * value in 0..1, as Android's RGBToHSV gives them.
     */
    public static class WickedColor{
        public int r, g, b;
        public float[] hsv;
        public int color;

        public WickedColor(int color){
            this.color = color;
            this.r = Color.red(color);
            this.g = Color.green(color);
            this.b = Color.blue(color);
            this.hsv = new float[]{0,0,0};
            Color.RGBToHSV(r, g, b, this.hsv);
        }

    }

    /**
     * A temporary HSV offset that shrinks linearly to zero over duration milliseconds from
     * creation.
     */
    public static class WickedGradientPulse {
        public float[] hsvAdd;
        public long createdAt;
        public long duration;
        public float _progress;

        public WickedGradientPulse(float[] hsvAdd, long duration){
            this.duration   = duration;
            this.hsvAdd     = hsvAdd;
            this.createdAt  = System.currentTimeMillis();
        }

        public float[] getHSV(){
            // Progress is kept in _progress so the owning element can tell when the pulse is done;
            // e.g. offset {40,0,0} over 1000 ms yields {30,0,0} at 250 ms and {0,0,0} from 1000 ms
            // on.
            this._progress = (float)((double)(System.currentTimeMillis() - createdAt) / (double)duration);

            if (_progress > 1) _progress = 1f;

            float[] res = {
                hsvAdd[0] * (1-_progress),
                hsvAdd[1] * (1-_progress),
                hsvAdd[2] * (1-_progress)
            };

            return res;
        }

    }

    /**
     * One gradient stop: base colour, active pulses, and optional bitmaps tinted with it;
     * hsvAddMulMulForDrawables, when set, adds to hue and multiplies saturation and value for the
     * tint only.
     */
    public static class WickedGradientElement {
        public WickedColor colorBase;
        public List<WickedGradientPulse> pulses = new ArrayList<WickedGradientPulse>();
        public boolean colorChanged = false;

        public BitmapDrawable[] drawables;
        public float[] hsvAddMulMulForDrawables;

        public WickedGradientElement(int c){
            this.colorBase = new WickedColor(c);
        }

        /**
         * Sums the base HSV and every pulse offset, drops finished pulses, then wraps hue into
         * 0..360 and clamps saturation and value to 0..1. Both branches set colorChanged, so it is
         * true after every call.
         */
        public float[] calcHSV(){
            this.colorChanged = false;
            float[] hsv = this.colorBase.hsv.clone();
            List<WickedGradientPulse> killems = new ArrayList<WickedGradientPulse>();

            int nbPulses = pulses.size();
            if (pulses.size() > 1) {

                // Offsets are read into a snapshot first, and the summing loop below stops at the
                // snapshot length if the list grew meanwhile.
                float[][] hsvs = new float[nbPulses][3];

                for (int i = 0; i < nbPulses; ++i){
                    WickedGradientPulse p = pulses.get(i);
                    hsvs[i] = p.getHSV();
                    p.getHSV();
                }

                for (int i = 0; i < pulses.size(); ++i){
                    WickedGradientPulse p = pulses.get(i);
                    if (i >= hsvs.length) break;

                    float[] phsv = hsvs[i];
                    hsv[0] += phsv[0];
                    hsv[1] += phsv[1];
                    hsv[2] += phsv[2];

                    if (p._progress >= 1) killems.add(p);
                }

                // Hue can exceed 360 here, e.g. base 350 plus offset 30 gives 380, which becomes
                // 20.
                hsv[0] = hsv[0] % 360;
                if (hsv[1] > 1) hsv[1] = 1f;
                if (hsv[2] > 1) hsv[2] = 1f;

                colorChanged = true;
            }
            else {
                for (int i = 0; i < nbPulses; ++i){
                    WickedGradientPulse p = pulses.get(i);
                    float[] phsv = p.getHSV();

                    hsv[0] += phsv[0];
                    hsv[1] += phsv[1];
                    hsv[2] += phsv[2];

                    if (p._progress >= 1) killems.add(p);
                }
                colorChanged = true;
            }

            try {
                pulses.removeAll(killems);
            } catch (ConcurrentModificationException e){
                // ignored, finished pulses are removed on a later call
            }

            while (hsv[0]< 0) hsv[0] += 360;
            while (hsv[0]> 360) hsv[0] -= 360;
            hsv[1] = Math.max(0,Math.min(1,hsv[1]));
            hsv[2] = Math.max(0,Math.min(1,hsv[2]));
            return hsv;
        }

        public int calcColor(){
            float[] hsv = calcHSV();
            return Color.HSVToColor(hsv);
        }
    }

    protected GradientDrawable.Orientation orientation = GradientDrawable.Orientation.BOTTOM_TOP;
    protected int gradientType = GradientDrawable.LINEAR_GRADIENT;
    protected GradientDrawable gd;
    protected int[] colors;
    protected boolean requiresUpdate = true;
    protected boolean disabled;

    protected float angle = 0;
    public WickedGradientElement[] elements;

    /**
     * A null bounds falls back to the full scene size of the current SpaceView; init then builds
     * one element per colour.
     */
    public WickedGradient(Rect bounds, int[] colors){
        if (bounds == null) {
            SpaceView sv = Ether.instance.getSpaceView();
            bounds = new Rect(0, 0, sv.sceneWidth, sv.sceneHeight);
        }
        this.setBounds(bounds);
        this.init(colors);
    }

    public WickedGradient(int... colors){
        this(null, colors);
    }

    public void init(int... colors){
        this.colors = colors;
        this.elements = new WickedGradientElement[colors.length];
        for (int i = 0; i < colors.length; ++i){
            int c = colors[i];
            this.elements[i] = new WickedGradientElement(c);
        }
    }

    /**
     * Colours beyond the number of elements are ignored. The offset is old minus new, so base plus
     * offset equals the old colour at first: switching hue 200 to 240 adds offset -40, showing 200
     * and easing to 240 over duration.
     */
    public void switchColors(long duration, int... colors){
        for (int i = 0; i < colors.length; ++i){
            if (i < this.elements.length){
                WickedGradientElement e = this.elements[i];
                WickedColor oldColor    = e.colorBase;
                e.colorBase             = new WickedColor(colors[i]);

                float[] hsvAdd          = new float[]{
                        -e.colorBase.hsv[0] + oldColor.hsv[0],
                        -e.colorBase.hsv[1] + oldColor.hsv[1],
                        -e.colorBase.hsv[2] + oldColor.hsv[2]};


                WickedGradientPulse pulse = new WickedGradientPulse(hsvAdd, duration);
                e.pulses.add(pulse);

            }
        }
    }

    /**
     * Writes each element's current colour into colors, which the GradientDrawable is built from,
     * and sets requiresUpdate when the element reports a change so draw rebuilds it.
     */
    private void updateColors(){
        for (int i = 0; i < this.elements.length; ++i){
            float[] hsv = this.elements[i].calcHSV();
            int color = Color.HSVToColor(hsv);
            if (this.elements[i].colorChanged){
                requiresUpdate = true;

                if (elements[i].drawables != null) {

                    ColorFilter cf;

                    if (elements[i].hsvAddMulMulForDrawables != null){
                        // With the modifier {20, 0.5, 1}, a stop at HSV {100, 0.8, 0.6} tints its
                        // bitmaps with {120, 0.4, 0.6}.
                        float h = hsv[0] + elements[i].hsvAddMulMulForDrawables[0];
                        float s = hsv[1] * elements[i].hsvAddMulMulForDrawables[1];
                        float v = hsv[2] * elements[i].hsvAddMulMulForDrawables[2];

                        h = h % 360.0f;
                        if (s > 1f) s = 1f;
                        if (v > 1f) v = 1f;

                        cf = new LightingColorFilter(Color.HSVToColor(new float[]{h,s,v}), 1);
                    }
                    else cf = new LightingColorFilter(color, 1);

                    for (int d = 0; d < elements[i].drawables.length; ++ d) {
                        elements[i].drawables[d].setColorFilter(cf);
                    }
                }
            }
            colors[i] = color;
        }
    }

    @Override
    public void draw(Canvas c) {

        updateColors();

        // Rebuilt when a stop, the orientation, the type or the bounds changed; the radius, half
        // the bounds width, only matters for radial gradients.
        if (requiresUpdate || gd == null) {
            gd = new GradientDrawable(orientation, colors);
            gd.setGradientType(this.gradientType);
            gd.setDither(true);

            gd.setGradientRadius(0.5f * getBounds().width());
            gd.setBounds(getBounds());
        }

        gd.draw(c);
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void setAlpha(int i) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    public GradientDrawable.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        requiresUpdate = true;
    }

    public int getGradientType() {
        return gradientType;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
        requiresUpdate = true;
    }

    /**
     * Flags a rebuild so the next draw applies the new bounds to the gradient.
     */
    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        requiresUpdate = true;
    }

}
