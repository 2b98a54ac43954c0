package rennetec.spaceengine.ui.widgets;

import android.graphics.Paint;

import rennetec.spaceengine.ui.SpaceTouchListener;

public abstract class BaseButton extends SpaceTextWidget //|abstract class| base button widget. it is the base for other widget
{

    protected int autoDisableOnClickMilliseconds = 0; // the ms to be paused

    {
        textAlign = Paint.Align.CENTER; // center the horizontal alignment of the text
    }

    @Override
    public void onClick(SpaceTouchListener.SpaceTouchEvent event) //when you click on the button
    {
        // Zero or a negative value leaves the click with no delayed state change.
        if (autoDisableOnClickMilliseconds > 0)
        {
            // A separate thread waits the configured time and then sets state 1, while the click
            // itself is handled at once below.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        Thread.sleep(autoDisableOnClickMilliseconds);
                    }
                    catch (InterruptedException e) {} // pauses the thread

                    setState(STATE_NORMAL);
                }
            }).start();
        }
        super.onClick(event);
    }

    public int getAutoDisableOnClickMilliseconds()
    {
        return autoDisableOnClickMilliseconds;
    }

    public void setAutoDisableOnClickMilliseconds(int autoDisableOnClickMilliseconds)
    {
        this.autoDisableOnClickMilliseconds = autoDisableOnClickMilliseconds;
    }

}
