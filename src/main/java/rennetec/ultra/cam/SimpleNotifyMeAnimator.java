/*
 * Pulses a widget for 3000 ms with a theme-hued tint and scale, then removes itself from the
 * widget's animators, notifies the finished listener and clears the tint.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

public class SimpleNotifyMeAnimator extends WidgetAnimator{

    protected boolean started;
    protected long startedAt;
    protected int duration = 3000;

    @Override
    public void animate(SpaceWidget widget, Canvas canvas) {

        // The start time is taken on the first frame, not at construction.
        if(started == false){

            startedAt = System.currentTimeMillis();
            started = true;
        }

        float progress = SpaceMath.calcProgress(startedAt, duration);

        // 6.5 half-turns of the sine give 3.25 pulses; at progress 1, sin(6.5π) is 1, so the scale
        // ends at 1.0.
        float relRadians = (float) Math.PI * progress * 6.5f;
        float wave = (float) Math.sin(relRadians);

        if(progress >= 1){

            if(widget.getAnimators() != null){
                widget.getAnimators().remove(this);
            }

            if(animatorFinishedListener != null){

                animatorFinishedListener.onAnimationFinished(this);
            }

            widget.getPaint().setColorFilter(null);

        }else{

            // Alpha spans 128 to 255 with the wave's magnitude, and saturation spans 0 to 1 with
            // its sign.
            float alpha = 128 + Math.abs(wave) * 127;

            int colorBlink = Color.HSVToColor((int) alpha, new float[]{UltraCamActivity.instance.themeHue,

                    0.5f - wave *0.5f, 1f});

            widget.getPaint().setColorFilter(new PorterDuffColorFilter(colorBlink, PorterDuff.Mode.MULTIPLY));
        }

        // Scale runs from 1.0 to 1.8 around the widget's centre and is applied on the finishing
        // frame too.
        float factorScale = 1.4f - 0.4f * wave;
        Matrix matrix = new Matrix();
        matrix.postScale(factorScale, factorScale, widget.getRealBounds().centerX(), widget.getRealBounds().centerY());
        widget.setTransformation(matrix);
    }
}
