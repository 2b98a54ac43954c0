/*
 * Scrolls one content container inside a viewport by drag, fling and eased bounce-back. On
 * touch-down the touch goes first to the child under the finger; onTouchMove takes the gesture
 * over once the drag passes a threshold. onTouchUp turns the release speed into a velocity that
 * onDraw applies each frame, slowing it with constant friction; once an axis slows, content left
 * past an edge is animated back. A limit rectangle from setBounds caps overscroll, and
 * cancelFlipper tells the enclosing flipper whether it may take the gesture.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.debug.SpaceLog;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;

public class SpaceScroller extends SpaceWidgetGroup {

    /**
     * Friction scales a base deceleration of twice sceneSizeMin per unit time; leftDown and
     * topDown hold the container position at touch-down, which every drag offset is added to.
     */
    protected float velocityX, velocityY, friction = 1f, topDown, leftDown;
    protected float scrollbarLengthX, scrollbarLengthY, scrollProgressX, scrollProgressY;
    protected boolean scrolling = false, scrollHorizontal = true, scrollVertical = true, scrollingEnabled = true, disableScrollingAtTop = false;
    /**
     * Scales the half-size of the limit rectangle built in setBounds; being negative makes that
     * rectangle inverted, which turns it into an overscroll limit, worked through there.
     */
    protected float scrollingBlockedAt = -0.6f;
    protected boolean scrollbarsEnabled = true;
    protected boolean scrollbarsAlwaysVisible = false;
    protected BaseWidgetDrawable scrollbarsDrawable;
    protected SpaceWidgetGroup container;
    protected SpaceWidget currentWidget;
    protected boolean bouncingBackX = false, bouncingBackY = false;
    protected float bounceBackStartY, bounceBackStartX, bounceBackDirectionY, bounceBackDirectionX;
    protected int bounceBackDuration = 500;
    protected long bounceBackStartedAtX, bounceBackStartedAtY;
    protected RectF bounceBackRectF;
    private boolean _touchDownScrolledToTop = false;
    /**
     * Set while a drag is held at the overscroll limit, so onTouchUp drops the fling.
     */
    private boolean movedToTheEdge = false;

    public SpaceScroller(SpaceWidgetGroup container) {
        setContainer(container);
        clipping = true;
    }

    public SpaceScroller() {
        this(new SpaceLinearLayout());
    }

    /**
     * Empty hook called from onDraw when a fling carries content past the overscroll limit, just
     * before the velocity is zeroed.
     */
    public void onHitBoundsWithSpeed() {

    }

    /**
     * True once the container no longer overlaps the limit rectangle, i.e. it is further past an
     * edge than setBounds allows; bounceBackRectF exists only after setBounds has run.
     */
    public boolean movingCollisionCheck() {
        return !RectF.intersects(bounceBackRectF, container.bounds);
    }

    @Override
    public void onDraw(Canvas c) {
        // Recovery while idle: content lying more than a whole viewport width or height beyond the
        // viewport is snapped back to the origin and all motion stops.
        if (!scrolling && (container.getRealBounds().right < realBounds.left - realBounds.width()
                || container.getRealBounds().bottom < realBounds.top - realBounds.height()
                || container.getRealBounds().left > realBounds.right + realBounds.width()
                || container.getRealBounds().top > realBounds.bottom + realBounds.height())) {
            container.moveTo(0, 0);
            velocityX = 0;
            velocityY = 0;
            bouncingBackX = false;
            bouncingBackY = false;
            SpaceLog.instance.d("SpaceScroller", "OUCH! somehow the scroll container is out of bounds. Let me try to reset it...");
        }
        // No fling: keep any bounce running, and leave the scrolling state only once both bounces
        // have ended and the widget is no longer pressed.
        if (velocityX == 0 && velocityY == 0) {
            if (bouncingBackX) {
                bounceBackX();
            }
            if (bouncingBackY) {
                bounceBackY();
            } else if (!bouncingBackX && !isCurrentlyPressed())
                scrolling = false;

        } else {
            scrolling = true;
            SpaceView sv = Ether.instance.getSpaceView();
            float deltaT = Math.min(0.1f, sv.deltaTFloat);
            float dx = 0;
            float dy = 0;
            float vxa = Math.abs(velocityX);
            float vya = Math.abs(velocityY);
            // Constant deceleration, e.g. friction 1 and sceneSizeMin 1000 remove 2000 of speed
            // per unit time, or 32 in a 0.016 frame whose time is capped at 0.1.
            float friction = this.friction * sv.sceneSizeMin * 2f;

            // Flung past the limit: stop dead, so the zero speed falls below minSpeed further down
            // and starts the bounce-back.
            if (movingCollisionCheck()) {
                onHitBoundsWithSpeed();
                vxa = vya = 0;
                velocityX = velocityY = 0;
                friction = 0;
            }

            float fx = 0, fy = 0;
            if (scrollHorizontal) {
                dx = deltaT * velocityX;
                fx = (velocityX >= 0 ? -friction : friction) * deltaT;
            } else {
                velocityX = 0;
            }
            if (scrollVertical) {
                dy = deltaT * velocityY;
                fy = (velocityY >= 0 ? -friction : friction) * deltaT;
            } else {
                velocityY = 0;
            }
            // Below a fifth of sceneSizeMin (200 for 1000) an axis stops and bounceBackIfRequired
            // returns content left past an edge; an axis already bouncing keeps animating instead.
            float minSpeed = sv.sceneSizeMin * 0.2f;
            if (bouncingBackX)
                bounceBackX();
            else if (vxa < minSpeed) {
                velocityX = 0;
                vxa = 0;
                bounceBackIfRequiredX();
            }
            if (bouncingBackY)
                bounceBackY();
            else if (vya < minSpeed) {
                velocityY = 0;
                vya = 0;
                bounceBackIfRequiredY();
            }
            updateScrollProgress();
            container.moveBy(dx, dy);
            // Friction is applied after the move, and only to a moving axis, so a stopped axis
            // stays at zero.
            if (velocityX != 0) {
                velocityX += fx;
            }
            if (velocityY != 0) {
                velocityY += fy;
            }
        }


        super.onDraw(c);
        if (scrollbarsEnabled && scrollbarsDrawable != null)
            drawDrawable(c, scrollbarsDrawable);
    }

    @Override
    public void setBounds(RectF bounds) {
        // With bounds and realBounds 100 wide, cx is 50 and rx is -30, giving left 80 and right
        // 20; RectF.intersects then needs the container's right past 80 and its left before 20, so
        // content can be pulled in until 20% of the viewport is empty.
        super.setBounds(bounds);
        float cx = 0.5f * bounds.width();
        float cy = 0.5f * bounds.height();
        float rx = realBounds.width() * 0.5f * scrollingBlockedAt;
        float ry = realBounds.height() * 0.5f * scrollingBlockedAt;
        bounceBackRectF = new RectF(cx - rx, cy - ry, cx + rx, cy + ry);
    }

    public void scrollTo(float x, float y) {
        scrollTo(x, y, false);
    }

    /**
     * Instant places the container at (-x, -y) and bounces back if that leaves an edge; animated
     * moves both axes by target minus current, e.g. top -100 towards y 300 travels -200, eased
     * over bounceBackDuration.
     */
    public void scrollTo(float x, float y, boolean instantly) {
        if (instantly) {
            container.moveTo(-x, -y);
            bounceBackIfRequiredX();
            bounceBackIfRequiredY();
        } else {
            bounceBackStartX = container.bounds.left;
            bouncingBackX = true;
            bounceBackStartedAtX = System.currentTimeMillis();
            bounceBackDirectionX = -container.bounds.left - x;

            bounceBackStartY = container.bounds.top;
            bouncingBackY = true;
            bounceBackStartedAtY = System.currentTimeMillis();
            bounceBackDirectionY = -y - container.bounds.top;
        }
    }

    public void scrollToBottom() {
        // Content taller than the viewport by y is fully scrolled at offset y, e.g. 1500 in 600
        // gives 900; shorter content clamps to 0.
        float y = container.bounds.height() - bounds.height();
        if (y < 0)
            y = 0;

        scrollTo(0, y);
    }

    public void scrollToRight() {
        float x = container.bounds.width() - bounds.width();
        if (x < 0)
            x = 0;
        scrollTo(x, 0);

    }

    public void bounceBackIfRequiredX() {
        // Content pulled past its start goes back to left 0; content pulled past its end aligns
        // its right edge with the viewport unless that pushes left above 0, e.g. width 300 at left
        // -50 in a 400 viewport travels 50, not 150, ending at 0.
        if (container.bounds.left > 0) { // check bounds
            bounceBackStartX = container.bounds.left;
            bouncingBackX = true;
            bounceBackStartedAtX = System.currentTimeMillis();
            bounceBackDirectionX = -container.bounds.left;
        } else if (container.bounds.right < bounds.width()) {
            bounceBackStartX = container.bounds.left;
            bouncingBackX = true;
            bounceBackStartedAtX = System.currentTimeMillis();
            float bb = -(container.bounds.right - bounds.width());
            if (container.bounds.left + bb > 0)
                bb = -container.bounds.left;
            bounceBackDirectionX = bb;
        }
    }

    public void bounceBackIfRequiredY() {
        // Vertical counterpart of bounceBackIfRequiredX, using top and bottom.
        if (container.bounds.top > 0) { // check bounds
            bounceBackStartY = container.bounds.top;
            bouncingBackY = true;
            bounceBackStartedAtY = System.currentTimeMillis();
            bounceBackDirectionY = -container.bounds.top;
        } else if (container.bounds.bottom < bounds.height()) {
            bounceBackStartY = container.bounds.top;
            bouncingBackY = true;
            bounceBackStartedAtY = System.currentTimeMillis();
            float bb = -(container.bounds.bottom - bounds.height());
            if (container.bounds.top + bb > 0)
                bb = -container.bounds.top;
            bounceBackDirectionY = bb;
        }
    }

    /**
     * Elapsed time over bounceBackDuration, clamped to 1, which also ends that axis's bounce, then
     * eased by sin(p·π/2) so motion starts fast and settles; 250 of 500 ms gives about 0.71.
     */
    protected float calcMoveProgress(boolean isX) {
        long startedAt;
        if (isX)
            startedAt = bounceBackStartedAtX;
        else
            startedAt = bounceBackStartedAtY;
        long diff = System.currentTimeMillis() - startedAt;
        float progress = (float) (diff / (double) bounceBackDuration);
        if (progress >= 1) {
            progress = 1;

            if (isX)
                bouncingBackX = false;
            else
                bouncingBackY = false;
        }
        float pRad = (float) (progress * Math.PI / 2.0);
        float moveProgress = (float) Math.sin(pRad);
        return moveProgress;
    }

    /**
     * horizontal!
     */
    protected void bounceBackX() {
        // Position is set absolutely as start plus distance times the eased fraction, so other
        // movement on this axis is overwritten each frame.
        float moveProgress = calcMoveProgress(true);
        float x = bounceBackStartX + bounceBackDirectionX * moveProgress;
        container.moveTo(x, container.bounds.top);
    }

    /**
     * Vertical!
     */
    protected void bounceBackY() {
        float moveProgress = calcMoveProgress(false);
        float y = bounceBackStartY + bounceBackDirectionY * moveProgress;
        container.moveTo(container.bounds.left, y);
    }

    /**
     * Progress is the scrolled offset over the scrollable range, and bar length is the viewport
     * squared over the content size: viewport 600, content 1500 and top -450 give 0.5 and 240.
     * Offsets before the start clamp to 0; offsets past the end can exceed 1.
     */
    protected void updateScrollProgress() {
        if (scrollbarsEnabled) { // ScrollBars
            if (scrollVertical) { // Y
                float dstTotal = container.getBounds().height();
                float myDst = getBounds().height();
                float dst = dstTotal - myDst;

                float pos = -container.getBounds().top;
                if (pos < 0)
                    pos = 0;
                scrollProgressY = pos / dst;
                scrollbarLengthY = (myDst / dstTotal) * myDst;
            }
            if (scrollHorizontal) { // X
                float myDst = getBounds().width();
                float dstTotal = container.getBounds().width();
                float dst = dstTotal - myDst;

                float pos = -container.getBounds().left;
                if (pos < 0)
                    pos = 0;

                scrollProgressX = Math.abs(pos / dst);
                scrollbarLengthX = Math.abs((myDst / dstTotal) * myDst);

            }
        }
    }

    @Override
    public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event) {
        // A new touch stops fling and bounce and saves the container position that onTouchMove
        // adds the drag to.
        bouncingBackX = false;
        bouncingBackY = false;
        velocityX = 0;
        velocityY = 0;
        leftDown = container.bounds.left;
        topDown = container.bounds.top;

        this._touchDownScrolledToTop = container.realBounds.top >= realBounds.top;

        // The child under the finger gets the touch first and scrolling stays off until the drag
        // threshold is passed; any previously tracked child is cancelled, and with no child hit
        // scrolling may start at once.
        SpaceWidget widget = getWidgetByPos(event.x, event.y);
        if (currentWidget != null)
            currentWidget.touchCancel();
        currentWidget = widget;
        if (currentWidget != null) {// first, pass the event to the child and if no UI interaction happens... start scrolling i.e. steal the touches ;)
            currentWidget.touchDown(event);
            // make a container scrollable, but by default don't scroll it...
            stopScrolling(event);
        } else
            startScrolling(event, 0, 0);

        if (widget != null)
            cancelFlipper = widget.isCancelFlipper();

    }

    @Override
    public void onTouchMove(SpaceTouchListener.SpaceTouchEvent event) {
        // These offsets are added to leftDown and topDown below, so they act as the whole drag
        // since touch-down; a disabled axis contributes 0.
        float dx, dy;
        if (scrollHorizontal)
            dx = event.x - touchXReal;
        else
            dx = 0;
        if (scrollVertical)
            dy = event.y - touchYReal;
        else
            dy = 0;

        boolean alwaysScroll = false;
        // A downward drag that began and stays with the content at its top inside a flipper is not
        // scrolled and leaves the flipper free; any other drag claims the gesture and uses the
        // lower start threshold.
        if (disableScrollingAtTop) {
            if (dy < 0 || !_touchDownScrolledToTop || container.getRealBounds().top < realBounds.top
                    || getFrame().getFlipper() == null) { // scroll only if all ok
               alwaysScroll = true;
                cancelFlipper = true;
            } else {
                dy = 0;
                if (scrolling)
                    stopScrolling(event);
                cancelFlipper = false;
            }
        }

        // Threshold on the larger drag over enabled axes, e.g. with sceneSizeMin 1000 more than
        // 50, or 20 when alwaysScroll; a child reporting isCancelFlipper keeps the gesture,
        // otherwise its touch is cancelled.
        if (scrollingEnabled && !scrolling) { // check if we should start scrolling???
            float max = 0;
            if (scrollVertical) {
                if (scrollHorizontal) {
                    max = Math.max(Math.abs(dx), Math.abs(dy));
                } else {
                    max = Math.abs(dy);
                }
            } else if (scrollHorizontal) {
                max = Math.abs(dx);
            }
            float minsize = Ether.instance.getSpaceView().sceneSizeMin;
            if (max > 0.05f * minsize || (max > 0.020f * minsize && alwaysScroll)) {
                boolean scroll = true;
                if (currentWidget != null && currentWidget.isCancelFlipper())
                    scroll = false;
                if (scroll) {
                    startScrolling(event, dx, dy);
                    if (currentWidget != null) {
                        currentWidget.touchCancel();
                        currentWidget = null;
                    }
                }
            }
        }


        // A move that would carry content outside the limit rectangle is dropped and the content
        // stays put, marking movedToTheEdge.
        if (scrollingEnabled && scrolling) {
            float oldX = container.bounds.left;
            float oldY = container.bounds.top;
            RectF tmpCheck = new RectF(container.getRealBounds());
            tmpCheck.offsetTo(leftDown + dx, topDown + dy);
            if (!RectF.intersects(bounceBackRectF, tmpCheck)) {
                container.moveTo(oldX, oldY);
                movedToTheEdge = true;
            } else {
                movedToTheEdge = false;
                container.moveTo(leftDown + dx, topDown + dy);
            }
            updateScrollProgress();
        } else {
            movedToTheEdge = false;
            if (currentWidget != null) {
                currentWidget.touchMove(event);
                cancelFlipper = currentWidget.isCancelFlipper();
            }
        }
    }

        @Override
        public void onTouchUp (SpaceTouchListener.SpaceTouchEvent event){
            if (scrolling) {
                // The touch listener's release velocity becomes the fling, unless the drag ended
                // at the limit or the content fits the viewport.
                PointF velocity = event.listener.calcVelocity(100, Ether.instance.getSpaceView().sceneSizeMax * 3f);
                velocityX = velocity.x;
                velocityY = velocity.y;
                if (movedToTheEdge || !canScrollByContainerBounds()) {
                    velocityX = 0;
                    velocityY = 0;
                }

                // With no fling on any enabled axis, bounce back now; otherwise onDraw starts the
                // bounce once the fling slows.
                if ((!scrollHorizontal || velocityX == 0) && (!scrollVertical || velocityY == 0)) {
                    bounceBackIfRequiredX();
                    bounceBackIfRequiredY();
                }
            } else if (currentWidget != null) {
                currentWidget.touchUp(event);
                cancelFlipper = currentWidget.isCancelFlipper();
            }
            currentWidget = null;
        }

        @Override
        public void onTouchCancel () {
            // Bounces back unless a fling is running and frees the flipper; scrolling itself is
            // cleared by onDraw once idle and unpressed.
            if (currentWidget != null)
                currentWidget.touchCancel();
            if ((!scrollHorizontal || velocityX == 0) && (!scrollVertical || velocityY == 0)) {
                bounceBackIfRequiredX();
                bounceBackIfRequiredY();
            }
            cancelFlipper = false;
        }

        public boolean canScrollByContainerBounds () {
            return (scrollVertical && container.bounds.height() > bounds.height()) || (scrollHorizontal && container.bounds.width() > bounds.width());
        }

        public void startScrolling (SpaceTouchListener.SpaceTouchEvent event,float dx, float dy){
            if (scrollingEnabled && canScrollByContainerBounds()) {
                doStartScrolling(event, dx, dy);
            } else
                stopScrolling(event);
        }

        protected void doStartScrolling (SpaceTouchListener.SpaceTouchEvent
        event, float dx, float dy){
            scrolling = true;
            SpaceFlipper flipper = event.listener.getSpaceFrame().getFlipper();
            // The larger delta picks the axis, and a tie, such as the zeros passed from
            // onTouchDown, counts as vertical; the gesture is claimed and the flipper's animator
            // finished when there is no flipper, horizontal scrolling is on, or canFlip accepts
            // the axis and delta.
            boolean horizontal = Math.abs(dx) > Math.abs(dy);
            float f = horizontal ? dx : dy;
            if (flipper == null || scrollHorizontal || flipper.canFlip(horizontal, f)) {
                cancelFlipper = true;
                if (flipper != null)
                    flipper.getAnimator().finish(0, 0);
            }

        }

        public void stopScrolling (SpaceTouchListener.SpaceTouchEvent event){
            scrolling = false;
            cancelFlipper = false;
        }

        /**
         * Children are not accepted here; content goes into getContainer(), which setContainer
         * installs as the only child.
         */
        @Override
        public void addWidget (SpaceWidget widget){
            // you should not add Widgets into here!!!!
        }

        public SpaceWidgetGroup getContainer () {
            return container;
        }

        public void setContainer (SpaceWidgetGroup container){
            this.container = container;
            widgets.clear();
            super.addWidget(container);
            container.parent = this;
        }

        public float getFriction () {
            return friction;
        }

        public void setFriction (float friction){
            this.friction = friction;
        }

        public boolean isScrollHorizontal () {
            return scrollHorizontal;
        }

        public void setScrollHorizontal (boolean scrollHorizontal){
            this.scrollHorizontal = scrollHorizontal;
        }

        public boolean isScrollVertical () {
            return scrollVertical;
        }

        public void setScrollVertical (boolean scrollVertical){
            this.scrollVertical = scrollVertical;
        }

        public SpaceWidget getCurrentWidget () {
            return currentWidget;
        }

        public boolean isScrollingEnabled () {
            return scrollingEnabled;
        }

        public void setScrollingEnabled (boolean scrollingEnabled){
            this.scrollingEnabled = scrollingEnabled;
        }

        public boolean isDisableScrollingAtTop () {
            return disableScrollingAtTop;
        }

        public void setDisableScrollingAtTop (boolean disableScrollingAtTop){
            this.disableScrollingAtTop = disableScrollingAtTop;
        }

        public float getScrollingBlockedAt () {
            return scrollingBlockedAt;
        }

        /**
         * Takes effect at the next setBounds, where the limit rectangle is rebuilt.
         */
        public void setScrollingBlockedAt (float scrollingBlockedAt){
            this.scrollingBlockedAt = scrollingBlockedAt;
        }

        public boolean isScrollbarsEnabled () {
            return scrollbarsEnabled;
        }

        public void setScrollbarsEnabled (boolean scrollbarsEnabled){
            this.scrollbarsEnabled = scrollbarsEnabled;
        }

        public boolean isScrollbarsAlwaysVisible () {
            return scrollbarsAlwaysVisible;
        }

        public void setScrollbarsAlwaysVisible (boolean scrollbarsAlwaysVisible){
            this.scrollbarsAlwaysVisible = scrollbarsAlwaysVisible;
        }

        public BaseWidgetDrawable getScrollbarsDrawable () {
            return scrollbarsDrawable;
        }

        public void setScrollbarsDrawable (BaseWidgetDrawable scrollbarsDrawable){
            this.scrollbarsDrawable = scrollbarsDrawable;
        }

        public float getScrollProgressX () {
            return scrollProgressX;
        }

        public float getScrollProgressY () {
            return scrollProgressY;
        }

        public float getScrollbarLengthX () {
            return scrollbarLengthX;
        }

        public float getScrollbarLengthY () {
            return scrollbarLengthY;
        }

        public boolean isScrolling () {
            return scrolling;
        }
    }
