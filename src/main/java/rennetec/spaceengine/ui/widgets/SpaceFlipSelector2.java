/*
 * Adds a temporary vertical expansion to the flip selector. Touch down grows the bounds toward the
 * scene edges over 500 ms, and touch up shrinks them back to the saved resting bounds over 300 ms
 * unless autoClose is off. onDraw drives both animations from the inherited touch times before
 * drawing the items.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpaceTouchListener;

public class SpaceFlipSelector2 extends SpaceFlipSelector {

    protected boolean expand, shrink;
    protected float expandTop, expandBottom;
    protected RectF buttonBounds;
    protected RectF onTouchBounds;
    protected boolean autoClose = true;

    @Override
    public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchDown(event);
        // While a shrink is running, or while still expanded, the bounds are partly or fully
        // expanded, so the resting bounds saved earlier are kept and the room is measured from them.
        if (!shrink && !expand) onTouchBounds = new RectF(bounds);
        expand = true;
        // Grows by the larger of the room above and below, equally on both sides: top 200 and
        // bottom 400 in a scene 1000 high give 600 each way.
        RectF onTouchRealBounds = calcRealBounds(onTouchBounds);
        expandTop = -onTouchRealBounds.top;
        expandBottom = Ether.instance.getSpaceView().sceneHeight - onTouchRealBounds.bottom;
        if (Math.abs(expandTop) > expandBottom) {
            expandBottom = Math.abs(expandTop);
        } else {
            expandTop = -expandBottom;
        }
    }

    @Override
    public void onTouchUp(SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchUp(event);

        if (autoClose) {
            expand = false;
            shrink = true;
        } else {
            // Without autoClose the expand branch keeps redrawing the selector at full size.
            expand = true;
            shrink = false;
        }
    }

    @Override
    public void onDraw(Canvas c) {
        // update hot regions:
        buttonBounds = new RectF(realBounds.left + 0.8f * realBounds.width(), realBounds.top,
                realBounds.right, realBounds.bottom);
        // update scrolling
        if (expand && touchedAt > 0) {
            // Expansion ramps linearly over 500 ms from the inherited touch-down time and then
            // holds at full size.
            long diff = System.currentTimeMillis() - touchedAt;
            float p = (float) ((double) diff / 500d);
            if (p > 1) p = 1f;
            expand(p);
        } else if (shrink && touchUpAt > 0) {
            long diff = System.currentTimeMillis() - touchUpAt;
            // Shrinking runs 300 ms from touch up; at the end the flag clears so later frames skip
            // this branch.
            float p = (float) ((double) diff / 300d);
            if (p > 1) {
                p = 1f;
                shrink = false;
            }
            expand(1f - p);
            if (p == 1) {
                // The last shrink frame restores the saved resting bounds exactly.
                setBounds(new RectF(onTouchBounds));
            }
        }

        super.onDraw(c);
    }

    private void expand(float p) {
        // Interpolates linearly between the resting bounds at p 0 and the fully expanded bounds at
        // p 1.
        setBounds(new RectF(onTouchBounds.left, onTouchBounds.top + expandTop * p,
                onTouchBounds.right, onTouchBounds.bottom + expandBottom * p));
    }
}
