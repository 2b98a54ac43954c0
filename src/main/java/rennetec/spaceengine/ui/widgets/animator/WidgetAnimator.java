/*
 * Base for per-frame widget animations. A subclass's animate receives the widget and canvas each
 * time it is driven, and the subclass notifies the finished listener stored here when it ends, as
 * BoundsToAnimator does.
 */
package rennetec.spaceengine.ui.widgets.animator;

import android.graphics.Canvas;

import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

/**
 *
 * Base class for any widget animator
 */
public abstract class WidgetAnimator {

    /**
     * When null, nobody is told that the animation ended.
     */
    protected AnimatorFinishedListener animatorFinishedListener;

    public WidgetAnimator() {
    }

    public abstract void animate(SpaceWidget widget,Canvas canvas);

    public AnimatorFinishedListener getAnimatorFinishedListener() {
        return animatorFinishedListener;
    }

    public void setAnimatorFinishedListener(AnimatorFinishedListener animatorFinishedListener) {
        this.animatorFinishedListener = animatorFinishedListener;
    }
}
