/*
 * Scrolls a row or column of selector items past a fixed centre in whole steps, driven by drag,
 * fling and a timed settle. Touch handlers turn drag distance into moveProgress, a fractional step
 * offset from the current index, and onTouchUp turns release speed into velocity. Each onDraw
 * first advances the fling with friction or runs the settle animation, then places and draws the
 * items around the centre. A fling ends in triggerBounceBack, which aims moveProgress at a whole
 * step or an end item; calcMoveProgress then commits the rounded offset to the index, fires
 * onChange and resets moveProgress to zero.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;

public class SpaceFlipSelector extends BaseSelector {

    protected boolean horizontal = true;
    /**
     * Offset of the strip from the item at index, in steps; positive values shift items toward
     * larger coordinates and, once settled, lower the index by the rounded amount.
     */
    protected float moveProgress = 0f;
    /**
     * moveProgress at touch down, added to the drag offset so that grabbing during a fling or
     * settle continues from where the strip is.
     */
    protected float moveProgressBuffer;
    /**
     * Pixel length of one item slot along the scroll axis; alignItem gives every item this length.
     */
    protected float stepSize = 320f;
    protected float stepSizeRelative;
    /**
     * Scales both drag distance and release velocity, so a fling moves at the same rate as the
     * drag that started it.
     */
    protected float dragSpeed = 2.4f;
    protected float downX, downY, velocity;
    protected float friction = 1f;
    protected BaseWidgetDrawable selectorDrawable;

    protected boolean bouncingBack;
    /**
     * Length of the settle animation in milliseconds.
     */
    protected int bounceBackDuration = 300;
    /**
     * Total change the settle adds to bounceBackStart; the animation ends at bounceBackStart plus
     * this.
     */
    protected float bounceBackDirection;
    protected float bounceBackStart;
    protected long bounceBackStartedAt;

    @Override
    public void onDraw(Canvas c) {
        c.save();
        c.clipRect(realBounds);

        // apply the fling movement if needed
        if (velocity != 0) {
            // calculate new direction by friction
            SpaceView sv = Ether.instance.getSpaceView();
            float size = sv.sceneSizeMin;
            // Deceleration grows with the smaller scene side: with friction 1 and size 1000, speed
            // falls by 2000 per unit of deltaTFloat.
            float friction = this.friction * size * 2;

            // Velocity is measured against the scene side, so a speed of one scene side per time
            // unit moves the strip one step per unit.
            float deltaPos = velocity / size * sv.deltaTFloat;
            moveProgress += deltaPos;
            if (!infinite) {
                // check is the index the strip is over; with 5 items and index 2, moveProgress 3
                // gives check -1, past the first item, and the fling stops.
                float check = -moveProgress + (float) index;
                if (check < -0.5f || check > items.size() - 0.5f) {
                    // we have reached the end of the line here...
                    velocity = 0f;
                }
            }
            // Friction always acts against the direction of motion.
            if (velocity >= 0) friction = -friction;
            float delta = friction * sv.deltaTFloat;
            if (velocity != 0) velocity += delta;
            // Below 30% of the scene side the fling ends; this also catches a velocity zeroed at
            // an end, so the settle starts in the same frame.
            if (Math.abs(velocity) < size * 0.3f) {
                velocity = 0f;
                triggerBounceBack();
            }
        } else if (bouncingBack) {
            bounceBack();
        }

        // how many steps we need to go back/forth:
        float size = 0;
        if (horizontal) size = bounds.width();
        else size = bounds.height();
        // Enough steps to cover the widget's length on each side of the centre, at least one;
        // width 1000 and stepSize 320 give 4, so up to 9 offsets are visited.
        int steps = Math.max(1, (int) Math.ceil(size / stepSize));
        // Walking from the outermost offsets inward draws the centre item last, on top of its
        // neighbours.
        for (int i = steps; i >= 0; i--) {
            // move left
            int offset = (int) (-moveProgress - i);
            SelectorItem item = getItemByOffset(offset, false);
            if (item != null) {
                moveItem(item, offset);
                item.widget.draw(c);
            }

            // move right
            if (i > 0) {
                offset = (int) (-moveProgress + i);
                item = getItemByOffset(offset, false);
                if (item != null) {
                    moveItem(item, offset);
                    item.widget.draw(c);
                }
            }
        }

        // The selector drawable is drawn after the items, over them and still inside the clip.
        if (selectorDrawable != null) drawDrawable(c, selectorDrawable);

        c.restore();
    }

    /**
     * Animates to an absolute index through the settle animation, clamping to the first or last
     * item when getNewIndex reports a bound; the index itself changes only when calcMoveProgress
     * finishes. From moveProgress 0 and index 3, asking for 5 gives diff 2, the strip glides to -2
     * and settles on offset 2.
     */
    public void setIndexMove(int index) {
        // this has to stop at the specified index:
        float diff = index - (moveProgress + this.index);
        bounceBackStartedAt = System.currentTimeMillis();
        bounceBackStart = moveProgress;
        float target = getNewIndex(Math.round(diff), false);
        // instead we stop manually:
        if (target < 0) {
            // Gliding to moveProgress equal to index lands on offset -index, the first item.
            if (target == -1) { // left bound reached
                bounceBackDirection = this.index - moveProgress;
            } else if (target == -2) { // right bound reached
                // Ends at -(size - 1 - index), the last item: with 5 items and index 1,
                // moveProgress ends at -3, giving index 4.
                bounceBackDirection = -moveProgress - ((float) items.size() - 1f - (float) this.index);
            }
        } else {
            bounceBackDirection = -diff;
        }
        bouncingBack = true;
    }

    @Override
    public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event) {
        // use this moveProgress if we are already moving to keep the fluid move:
        if (!bouncingBack && velocity == 0) moveProgressBuffer = 0;
        else moveProgressBuffer = moveProgress;
        // A new touch cancels any settle; release starts a new one.
        bouncingBack = false;
        cancelFlipper = true;
        downX = event.x;
        downY = event.y;
        // Grabbing stops any fling.
        velocity = 0f;
    }

    @Override
    public void onTouchMove(SpaceTouchListener.SpaceTouchEvent event) {
        cancelFlipper = true;

        float d = 0f;
        if (horizontal) d = event.x - downX;
        else d = event.y - downY;
        // Drag distance in steps, scaled by dragSpeed: 160 pixels with stepSize 320 and dragSpeed
        // 2.4 move 1.2 steps.
        moveProgress = d / stepSize * dragSpeed + moveProgressBuffer;
    }

    @Override
    public void onTouchUp(SpaceTouchListener.SpaceTouchEvent event) {
        PointF v = event.listener.calcVelocity(100, Ether.instance.getSpaceView().sceneSizeMax * 3);
        if (horizontal) velocity = v.x;
        else velocity = v.y;
        velocity *= dragSpeed;
        // Without fling speed the strip settles at once; otherwise onDraw starts the settle when
        // the fling slows down.
        if (velocity == 0) triggerBounceBack();
        clickedAt = System.currentTimeMillis();
        cancelFlipper = false;
    }

    @Override
    public void onTouchCancel() {
        // A running fling settles on its own in onDraw.
        if (velocity == 0) triggerBounceBack();
    }

    public void moveItem(SelectorItem item, int offset) {
        float x, y;
        if (horizontal) {
            x = realBounds.centerX();
            y = realBounds.top;
            // With offset and moveProgress at zero the slot starts half a step before the centre,
            // so a stepSize-long item sits centred; each offset shifts it one step.
            x += moveProgress * stepSize + stepSize * ((float) offset - 0.5f);
        } else {
            x = realBounds.left;
            y = realBounds.centerY();
            y += moveProgress * stepSize + stepSize * ((float) offset - 0.5f);
        }
        item.widget.moveTo(x, y);
    }

    @Override
    public void addItem(SelectorItem item) {
        super.addItem(item);
        alignItem(item);
    }

    @Override
    public void updateRealBounds() {
        super.updateRealBounds();
        for (int i = 0; i < items.size(); i++) {
            alignItem(items.get(i));
        }
    }

    /**
     * Sizes an item to one step along the axis and to the selector's full size across it, keeping
     * its left and top.
     */
    private void alignItem(SelectorItem item) {
        if (horizontal) {
            item.widget.setBounds(new RectF(item.widget.bounds.left, item.widget.bounds.top,
                    item.widget.bounds.left + stepSize,
                    item.widget.bounds.top + bounds.height()));
        } else {
            item.widget.setBounds(new RectF(item.widget.bounds.left, item.widget.bounds.top,
                    item.widget.bounds.left + bounds.width(),
                    item.widget.bounds.top + stepSize));
        }
    }

    private void triggerBounceBack() {
        bounceBackStartedAt = System.currentTimeMillis();
        bounceBackStart = moveProgress;
        // Rounds to the nearest whole step: moveProgress -1.3 gives moveBy 1 and a direction of
        // 0.3, so the settle ends at -1.
        int moveBy = -Math.round(moveProgress);
        float target = getNewIndex(moveBy, false);
        // instead we stop manually:
        if (target < 0) {
            // Same end clamps as in setIndexMove, tested with the rounded offset.
            if (target == -1) { // left bound reached
                bounceBackDirection = index - moveProgress;
            } else if (target == -2) { // right bound reached
                bounceBackDirection = -moveProgress - ((float) items.size() - 1f - (float) index);
            }
        } else {
            bounceBackDirection = Math.round(moveProgress) - moveProgress;
        }
        bouncingBack = true;
    }

    protected float calcMoveProgress() {
        long diff = System.currentTimeMillis() - bounceBackStartedAt;
        // Linear time fraction of the settle, 0 at bounceBackStartedAt and 1 after
        // bounceBackDuration.
        float progress = (float) ((double) diff / (double) bounceBackDuration);
        if (progress >= 1f) {
            progress = 1f;
            bouncingBack = false;
            velocity = 0;

            // change the index here:
            int mp = -Math.round(moveProgress);
            setIndex(getNewIndex(mp, true));
            SelectorItem item = getSelectedItem();
            if (item != null) {
                // onChange fires only when the settle moved by at least one step.
                if (mp != 0) onChange(item.widget, item.value);
            }
            // The committed offset now lives in index, so the strip rests at zero on it.
            moveProgress = 0f;
        }
        float pRad = (float) ((double) progress * Math.PI / 2.0);
        // Sine easing starts fast and slows into the target: half the time covers about 0.71 of
        // the distance.
        float p = (float) Math.sin(pRad);
        return p;
    }

    protected void bounceBack() {
        float progress = calcMoveProgress();
        // At progress 1 calcMoveProgress has already reset moveProgress to 0, and skipping the
        // write keeps that reset.
        if (progress < 1) {
            moveProgress = bounceBackDirection * progress + bounceBackStart;
        } // else it has now stopped anyway
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public float getStepSize() {
        return stepSize;
    }

    /**
     * Items are resized to a new step only when addItem, updateRealBounds or applyProperties
     * realigns them.
     */
    public void setStepSize(float stepSize) {
        this.stepSize = stepSize;
    }

    public float getDragSpeed() {
        return dragSpeed;
    }

    public void setDragSpeed(float dragSpeed) {
        this.dragSpeed = dragSpeed;
    }

    public float getFriction() {
        return friction;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public BaseWidgetDrawable getSelectorDrawable() {
        return selectorDrawable;
    }

    public void setSelectorDrawable(BaseWidgetDrawable selectorDrawable) {
        this.selectorDrawable = selectorDrawable;
    }

    public float getStepSizeRelative() {
        return stepSizeRelative;
    }

    public void setStepSizeRelative(float stepSizeRelative) {
        this.stepSizeRelative = stepSizeRelative;
        // The step is a fraction of the current extent along the axis: width 1000 and 0.32 give
        // 320.
        if (horizontal) stepSize = bounds.width() * stepSizeRelative;
        else stepSize = bounds.height() * stepSizeRelative;
    }

    @Override
    public void applyProperties(float referenceWidth, float referenceHeight) {
        super.applyProperties(referenceWidth, referenceHeight);

        // A relative step is recomputed after super has set the new bounds; zero keeps the
        // absolute stepSize.
        if (stepSizeRelative != 0) this.setStepSizeRelative(stepSizeRelative);
        for (int i=0; i<items.size(); i++) {
            SelectorItem item = items.get(i);
            // Each item gets stepSize and the selector height as its reference size, then is
            // resized to its slot.
            item.widget.applyProperties(stepSize, bounds.height());
            alignItem(item);
        }
    }
}
