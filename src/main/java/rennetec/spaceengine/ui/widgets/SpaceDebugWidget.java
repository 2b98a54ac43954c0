package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Debug;

import java.text.DecimalFormat;

public class SpaceDebugWidget extends SpaceWidgetGroup // a widgetGroup drawing debug information for the SpaceView class
{

    protected SpaceScroller scroller;

    protected FPSCounter fpsCounter = new FPSCounter();

    protected RAMses ramses = new RAMses();

    protected SpaceTextWidget txtFps;
    protected SpaceTextWidget txtRAM;

    {
        SpaceRelativeLayout rl = new SpaceRelativeLayout(); // in a relative layout

        scroller = new SpaceScroller(rl); // with a scroller
        widgets.add(scroller); // add directly to the widget list

        txtFps = new SpaceTextWidget(); // two other widgets
        txtRAM = new SpaceTextWidget();

        rl.addWidget(txtFps);
        rl.addWidget(txtRAM); // are in this relative layout

        addWidget(scroller); // add the scroller to the parent group
    }

    public SpaceDebugWidget() // a widgetGroup drawing debug information for the SpaceView class
    {
    }

    @Override
    public void setBounds(RectF bounds) // set the bounds of the debug widget and the children
    {
        float w = bounds.width(); // width
        float h = bounds.height(); // height

        scroller.setBounds(new RectF(bounds)); // scroller takes the same bounds as this widget
        // The container starts at 0,0, so child bounds below are relative to the scroller.
        scroller.getContainer().setBounds(new RectF(0, 0, w, h)); // the scrollers window is the exact same as its parent.

        txtFps.setBounds(new RectF(0, 0, 0.2f * w, 0.2f * h)); //fps text goes from 0,0 to 0.2w,0.2h.
        txtFps.setTextSizeAuto(true); // automatically set the text the size of the constrains

        // Same width as the FPS text, placed directly beneath it.
        txtRAM.setBounds(new RectF(0 * w, 0.2f * h, 0.2f * w, 0.4f * h)); // 0.0w,0.2h,0.2w,0.4h
        txtRAM.setTextSizeAuto(true); // automatically set the text the size of the constrains

        // Children are sized first, then the group's own bounds are set.
        super.setBounds(bounds); // set the bounds of the widgetGroup itself
    }

    @Override
    public void onDraw(Canvas c) //draw everything
    {
        fpsCounter.count(); //update fpsCounter counter
        ramses.update(); // update the values for ram space


        txtFps.setText(fpsCounter.lastFPS + " fps"); // update the fps
        txtRAM.setText(formatRAM(ramses.nativeUsage)); // update the ram usage. that's all there is to it.

        super.onDraw(c);
    }

    private static String formatRAM(double ram) //format the value
    {
        DecimalFormat df = new DecimalFormat("#.#");

        double kb = ram / 1024.0;

        // Switches to MB above 999 KB; "#.#" shows at most one decimal, e.g. 1,536,000 bytes is
        // 1500 KB and prints "1.5MB".
        if (kb > 999)
        {
            double mb = kb / 1024.0;

            return String.valueOf(df.format(mb)) + "MB";
        }
        else
        {
            return String.valueOf(df.format(kb)) + "KB";
        }
    }

    private class FPSCounter // class counts the frames per second
    {
        protected int counter; // counts the frames
        protected int lastFPS; // says the last FPS
        protected long lastTime; // last refresh

        public void count() // when it is called upon
        {
            // lastTime starts at 0, so the first call closes a window at once and reports 0 fps.
            if (System.currentTimeMillis() - lastTime > 1000) // when it is the time
            {
                // Holds the frames counted in the previous window of just over one second.
                lastFPS = counter; // last is count, which is the current fps
                lastTime = System.currentTimeMillis(); // update the last time
                counter = 0; // reset the counter
            }

            // Counted after the reset, so the frame that closes a window opens the next one.
            counter++; // count this frame
        }
    }

    private class RAMses // counts and updates the how much of the ram is used
    {
        public double heapSize, heapRemaining, memoryAvailable, nativeUsage, maxMemory;

        public void update()
        {
            heapSize = java.lang.Runtime.getRuntime().totalMemory(); // get the total size of the heap
            heapRemaining = java.lang.Runtime.getRuntime().freeMemory(); // get the remaining size of the heap.
            nativeUsage = Debug.getNativeHeapAllocatedSize(); // get the allocated size of the native heap

            maxMemory = java.lang.Runtime.getRuntime().maxMemory();
            // the maximum memory available to VM
            memoryAvailable = maxMemory - (heapSize - heapRemaining) - nativeUsage;
        }
    }

}
