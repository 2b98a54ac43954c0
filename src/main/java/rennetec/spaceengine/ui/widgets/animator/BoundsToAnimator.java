/*
 * Moves and resizes a widget from its bounds at construction to a target rectangle, interpolating
 * centre and size linearly with the progress SpaceMath.calcProgress reports over duration
 * milliseconds. The constructor fixes the start and difference values. animate runs per frame: it
 * sets the widget's bounds and refreshes group children. Once progress reaches 1, it notifies the
 * listener and removes itself from the widget.
 */
package rennetec.spaceengine.ui.widgets.animator;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

public class BoundsToAnimator extends WidgetAnimator {

    protected RectF baseBounds;
    protected RectF targetBounds;
    // calced / changing
    protected float progress;
    protected float width;
    protected float height;
    protected float cx;
    protected float cy;

    protected int duration = 500;
    protected long startedAt;
    protected float startCx, startCy;
    protected float targetCx, targetCy;
    protected boolean animationStarted = false;
    protected float startWidth, startHeight;
    protected float diffWidth, diffHeight, diffCx, diffCy;

    protected RectF currentNuBounds;

    public BoundsToAnimator(SpaceWidget widget, RectF targetBounds) {
        // Copied so that the widget's later setBounds calls don't shift the start point.
        baseBounds = new RectF(widget.getBounds());
        this.targetBounds = targetBounds;

        // Works in centre plus size. For example, going from (0,0,100,100) to (100,100,300,300)
        // gives start centre 50, target centre 200, so diffCx is 150; width starts at 100 and
        // diffWidth is 100.
        startCx = baseBounds.centerX();
        startCy = baseBounds.centerY();

        targetCx = targetBounds.centerX();
        targetCy = targetBounds.centerY();

        startWidth = baseBounds.width();
        startHeight = baseBounds.height();

        diffWidth = targetBounds.width() - startWidth;
        diffHeight = targetBounds.height() - startHeight;

        diffCx = targetCx - startCx;
        diffCy = targetCy - startCy;
    }

    @Override
    public void animate(SpaceWidget widget,Canvas canvas) {

        // The clock starts on the first frame, not at construction, so an animator created early
        // still runs its full duration.
        if (!animationStarted) {
            startedAt = System.currentTimeMillis();
            animationStarted = true;
        }

        progress = SpaceMath.calcProgress(startedAt,duration);

        width = startWidth + progress * diffWidth;
        height = startHeight + progress * diffHeight;

        // In the example above at progress 0.5: width is 150 and cx is 125, giving left 50 and
        // right 200.
        cx = startCx + progress * diffCx;
        cy = startCy + progress * diffCy;

        currentNuBounds = new RectF(
                cx - width *.5f,
                cy - height *.5f,
                cx + width *.5f,
                cy + height *.5f
        );

        applyNewBounds(widget, currentNuBounds);

        // Finishing needs progress to equal exactly 1. The listener runs before the animator is
        // removed from the widget.
        if (progress == 1.f) {

            if (animatorFinishedListener != null) {
                animatorFinishedListener.onAnimationFinished(this);
            }

            widget.killAnimator(this);

        }
    }

    public void applyNewBounds(SpaceWidget widget,RectF nuBounds) {
        widget.setBounds(nuBounds);

        // Group children get their properties recomputed against the current interpolated width
        // and height fields.
        if (widget instanceof SpaceWidgetGroup) {
            ((SpaceWidgetGroup)widget).applyPropertiesToChildren(width, height);
        }
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getProgress() {
        return progress;
    }

    /**
     * A value set here is overwritten by the next animate call.
     */
    public void setProgress(float progress) {
        this.progress = progress;
    }
}
