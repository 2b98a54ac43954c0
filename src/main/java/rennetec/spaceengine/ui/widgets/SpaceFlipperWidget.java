/*
 * Embeds a complete page flipper inside a widget. The constructor links a private SpaceFrame and
 * SpaceFlipper to each other, and every draw or bounds change copies this widget's real bounds
 * onto the frame and relays out its current page before drawing it. The touch handlers keep
 * cancelFlipper set from touch down until touch up or cancel. getFrameItems walks the flipper's
 * neighbour links to list the pages reachable from the current one.
 */
package rennetec.spaceengine.ui.widgets;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;

public class SpaceFlipperWidget extends SpaceWidget {
    protected SpaceFrame dummyFrame;
    protected SpaceFlipper flipper;

    public SpaceFlipperWidget(Activity activity) {
        super();
        dummyFrame = new SpaceFrame(activity);
        flipper = new SpaceFlipper(dummyFrame);
        // The frame and flipper refer to each other, so the frame is given the flipper only after
        // the flipper has been built with the frame.
        dummyFrame.setFlipper(flipper);
        cancelFlipper = true;
    }

    @Override
    public void onDraw(Canvas c) {
        // draw a frame
        dummyFrame.setBounds(realBounds);
        // Drawing works without a current page; only the page relayout is skipped.
        if (dummyFrame.getCurrentPage() != null) {
            dummyFrame.getCurrentPage().updateAllWidgetBounds();
        }
        dummyFrame.draw(c);
    }

    @Override
    public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event) {
        super.onTouchDown(event);
        cancelFlipper = true;
    }

    @Override
    public void onTouchMove(SpaceTouchListener.SpaceTouchEvent event) {
        cancelFlipper = true;
        super.onTouchMove(event);
    }

    @Override
    public void onTouchUp(SpaceTouchListener.SpaceTouchEvent event) {
        cancelFlipper = false;
        super.onTouchUp(event);
    }

    @Override
    public void onTouchCancel() {
        super.onTouchCancel();
        cancelFlipper = false;
    }

    @Override
    public void applyProperties(float referenceWidth, float referenceHeight) {
        super.applyProperties(referenceWidth, referenceHeight);
        if (dummyFrame.getCurrentPage() != null) dummyFrame.getCurrentPage().applyProperties(referenceWidth, referenceHeight);
    }

    public List<SpaceFlipper.SpaceFlipperItem> getFrameItems() {
        // Needs a current page. The result lists each item reachable through left, top, right and
        // bottom links in depth-first order; the current item appears only if some link leads back
        // to it.
        List<SpaceFlipper.SpaceFlipperItem> items = getConnectedItems(dummyFrame.getCurrentPage().flipperItem);
        return items;
    }

    private static List<SpaceFlipper.SpaceFlipperItem> getConnectedItems(SpaceFlipper.SpaceFlipperItem item) {
        List<SpaceFlipper.SpaceFlipperItem> items = new ArrayList<SpaceFlipper.SpaceFlipperItem>();
        return getConnectedItems(item, items);
    }

    private static List<SpaceFlipper.SpaceFlipperItem> getConnectedItems(SpaceFlipper.SpaceFlipperItem item, List<SpaceFlipper.SpaceFlipperItem> items) {
        if (item.leftItem != null) addSpaceFlipperItem(items, item.leftItem);
        if (item.topItem != null) addSpaceFlipperItem(items, item.topItem);
        if (item.rightItem != null) addSpaceFlipperItem(items, item.rightItem);
        if (item.bottomItem != null) addSpaceFlipperItem(items, item.bottomItem);
        return items;
    }

    private static void addSpaceFlipperItem(List<SpaceFlipper.SpaceFlipperItem> items, SpaceFlipper.SpaceFlipperItem itemToAdd) {
        // The contains check stops the walk on cycles, such as a left link answered by a right
        // link back.
        if (!items.contains(itemToAdd)) {
            items.add(itemToAdd);
            getConnectedItems(itemToAdd, items);
        }
    }

    @Override
    public void setBounds(RectF bounds) {
        super.setBounds(bounds);
        // The frame gets its own copy of realBounds, taken after super has updated them.
        dummyFrame.setBounds(new RectF(realBounds));
        if (dummyFrame.getCurrentPage() != null) dummyFrame.getCurrentPage().updateAllWidgetBounds();
    }

    public SpaceFlipper getFlipper() {
        return flipper;
    }

    public SpaceFrame getDummyFrame() {
        return dummyFrame;
    }

}
