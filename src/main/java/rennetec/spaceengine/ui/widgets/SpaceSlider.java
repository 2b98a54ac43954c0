/*
 * Horizontal slider that maps the touch x to a progress from 0 to 1 and a value from min to max,
 * notifying the change listener when progress changes. It keeps the flipper off between touch-down
 * and release, and draws either its drawable or a green circle at the progress position.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Color;

import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;

public class SpaceSlider extends SpaceWidget {

    protected float progress, max, min, value;
    protected BaseWidgetDrawable sliderDrawable;

    protected SpaceChangeListener changeListener;

    @Override
    public void onDraw(Canvas c) {

        if (sliderDrawable != null) {
            drawDrawable(c, sliderDrawable);
        } else {
            float w = realBounds.width();
            paint.setColor(Color.GREEN);
            float x = realBounds.left + progress * w;
            c.drawCircle(x, realBounds.centerY(), realBounds.height() * 0.5f, paint);
        }
    }

    @Override
    public void onTouchDown(SpaceTouchListener.SpaceTouchEvent e) {
        super.onTouchDown(e);
        setProgress(getProgressX(e.x));
        cancelFlipper = true;
    }

    @Override
    public void onTouchMove(SpaceTouchListener.SpaceTouchEvent e) {
        super.onTouchMove(e);
        setProgress(getProgressX(e.x));
    }

    @Override
    public void onTouchUp(SpaceTouchListener.SpaceTouchEvent e) {
        super.onTouchUp(e);
        setProgress(getProgressX(e.x));
        cancelFlipper = false;
    }

    @Override
    public void onTouchCancel() {
        cancelFlipper = false;
    }

    public void setProgress(float progress) {
        // Only a changed progress recomputes value as min + (max - min) × progress and notifies
        // the listener, e.g. min 10, max 20 and progress 0.25 give 12.5.
        if (this.progress != progress) {
            this.progress = progress;
            this.value = min + (max - min) * progress;
            if (changeListener != null)
                changeListener.onChange(this, this.value);
        } else {
            this.progress = progress;
        }
    }

    protected float getProgressX(float touchX) {
        float w = realBounds.width();
        // Leaves a 3% dead zone at each end and clamps to 0..1: width 200 from left 0 maps 6 to 0,
        // 100 to 94 / 188 = 0.5, and 194 or more to 1.
        float offsetZeroWidth = 0.03f * w;
        float dx = touchX - realBounds.left - offsetZeroWidth;
        float p = dx / (w - offsetZeroWidth * 2);
        if (p < 0)
            p = 0;
        else if (p > 1)
            p = 1;
        return p;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        // Changing min or max does not recompute value or progress.
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }

    public SpaceChangeListener getChangeListener() {
        return changeListener;
    }

    public void setChangeListener(SpaceChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public float getProgress() {
        return progress;
    }

    public BaseWidgetDrawable getSliderDrawable() {
        return sliderDrawable;
    }

    public void setSliderDrawable(BaseWidgetDrawable sliderDrawable) {
        this.sliderDrawable = sliderDrawable;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        // Clamps to min..max and derives progress without notifying the listener, e.g. 25 with min
        // 10 and max 20 becomes 20 with progress 1.
        if (value > max)
            value = max;
        if (value < min)
            value = min;
        progress = (value - min) / (max - min);
        this.value = value;
    }

    public String getValueStringForSlider() {
        // Progress as a truncated percentage, independent of min and max, e.g. 0.456 gives "45".
        return "" + (int) (progress * 100f);
    }
}
