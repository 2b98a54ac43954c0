package rennetec.spaceengine.ui.widget.listener;

import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

/**
 * Base for callbacks a WidgetAnimator fires when it ends; subclasses implement the one method.
 */
public abstract class AnimatorFinishedListener
{

    public abstract void onAnimationFinished(WidgetAnimator animator); // called when the animation is finished

}
