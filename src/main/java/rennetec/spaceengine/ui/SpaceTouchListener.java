/*
 * Turns raw touch events on a frame into widget calls. Each event is logged into a position
 * history for calcVelocity and then matched to a widget. That widget comes from the top dialog
 * when one is open and ready, else from the first additional page containing the point, else from
 * the current page. A flipper widget under the touch captures the gesture, which goes to its own
 * frame's listener until the finger lifts. Otherwise the frame's flipper may consume the motion
 * before onTouchDefault sends it to the pressed widget.
 */
package rennetec.spaceengine.ui;

import android.content.Context;
import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import rennetec.spaceengine.ui.widgets.SpaceFlipperWidget;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceTextfieldWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class SpaceTouchListener implements View.OnTouchListener
{
	/**
	 * Snapshot of one MotionEvent, with its coordinates read once when built.
	 */
	public static class SpaceTouchEvent
	{
		public SpaceTouchListener listener;
		public MotionEvent event;
		public float x, y;
		
		public SpaceTouchEvent(SpaceTouchListener l, MotionEvent e)
		{
			listener = l;
			event = e;
			
			x = e.getX();
			y = e.getY();
		}
	}
	
	/**
	 * Time in milliseconds and position of one point in the current gesture.
	 */
	public static class SpaceTouchHistory
	{
		public long createdAt;
		public float x, y;
	}
	
	protected SpaceFrame spaceFrame; // the frame
	protected ArrayList<SpaceTouchHistory> history; // the touch history
	protected SpaceWidget currentWidget; // the current widget that is pressed / interacted with
	protected SpaceWidget focusedWidget; // the current focused widget
	
	/**
	 * SpaceFrame.draw reads this to decide whether to show only the edited text.
	 */
	protected boolean keyboardVisible;
	
	/**
	 * Kept across events so the rest of a gesture reaches the same flipper widget after it is
	 * captured.
	 */
	protected SpaceFlipperWidget capturedFlipperWidget;
	
	public SpaceTouchListener(SpaceFrame spaceFrame)
	{
		this.history = new ArrayList<SpaceTouchHistory>();
		this.keyboardVisible = false;
		
		this.spaceFrame = spaceFrame;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if(spaceFrame != null)
		{
			final SpaceTouchEvent e = new SpaceTouchEvent(this, event);
			final int action = event.getAction();
			
			// DOWN starts a fresh history, while MOVE and UP append to it; other actions, such as
			// CANCEL, are not logged.
			if(action == MotionEvent.ACTION_DOWN)
				startHistory(e);
			else if(action == MotionEvent.ACTION_MOVE)
				writeHistory(e);
			else if(action == MotionEvent.ACTION_UP)
				writeHistory(e);
			
			SpaceWidget widget = null;
			
			if(spaceFrame.hasDialogs)
			{
				// A dialog that is not ready yields no widget, so the touch reaches nothing under
				// it.
				if(spaceFrame.getCurrentDialog().isReady())
					widget = spaceFrame.getCurrentDialog().getWidgetByPos(event.getX(), event.getY());
			}
			else
			{
				SpacePage page = null;
				
				if(spaceFrame.hasAdditionPages)
				{
					// Additional pages are tested in list order, the first whose real bounds
					// contain the point wins, and otherwise the current page is used.
					for(int i = 0; i < spaceFrame.additionalPages.size(); i++)
					{
						final SpacePage additionalPage = spaceFrame.additionalPages.get(i);
						
						if(additionalPage != null && additionalPage.getRealBounds().contains(event.getX(), event.getY()))
						{
							page = additionalPage;
							break;
						}
					}
					
					if(page == null)
						page = spaceFrame.getCurrentPage();
				}
				else
					page = spaceFrame.getCurrentPage();
				
				if(page != null)
					widget = page.getWidgetByPos(event.getX(), event.getY());
			}
			
			if(widget instanceof SpaceScroller)
			{
				final SpaceScroller s = (SpaceScroller)widget;
				SpaceWidget sWidget;
				
				// Inside a scroller the child is picked by position only on DOWN; later events use
				// the scroller's current child, so a drag keeps its target.
				if(action == MotionEvent.ACTION_DOWN)
					sWidget = s.getWidgetByPos(event.getX(), event.getY());
				else
					sWidget = s.getCurrentWidget();

				if(sWidget instanceof SpaceFlipperWidget)
				{
					capturedFlipperWidget = (SpaceFlipperWidget)sWidget;
				}
			}
			else if(widget instanceof SpaceFlipperWidget)
				capturedFlipperWidget = (SpaceFlipperWidget)widget;
			
			if(capturedFlipperWidget != null)
			{
				// onTouch does not read its view argument, so null is passed to the nested frame's
				// listener.
				capturedFlipperWidget.getDummyFrame().getSpaceTouchListener().onTouch(null, event);
				
				// UP releases the capture and still falls through to this frame's handling; any
				// other action stops here.
				if(action == MotionEvent.ACTION_UP)
					capturedFlipperWidget = null;
				else
					return false;
			}
			
			// The frame's flipper sees the motion only with no dialog, no capture, and no pressed
			// widget that cancels flipping; if it returns true, widgets do not get the event.
			if(!spaceFrame.hasDialogs && spaceFrame.flipper != null && (currentWidget == null || !currentWidget.isCancelFlipper()) && capturedFlipperWidget == null)
			{
				final boolean stopMotion = spaceFrame.flipper.handleMotionEvent(e);
				
				if(stopMotion)
					return false;
			}
			
			onTouchDefault(e, widget, action);
		}
		
		// Always returns false to the caller.
		return false;
	}
	
	public void receiveKeyEvent(int keyCode, KeyEvent event)
	{
		if(focusedWidget != null)
		{
			if(focusedWidget instanceof SpaceTextfieldWidget)
				((SpaceTextfieldWidget)focusedWidget).receiveKeyEvent(keyCode, event);
		}
	}
	
	/**
	 * A multiple-key event carries its text in getCharacters, and that text goes whole to a
	 * focused text field.
	 */
	public void receiveKeyEventMultiple(int keyCode, KeyEvent event)
	{
		if(focusedWidget != null)
		{
			if(focusedWidget instanceof SpaceTextfieldWidget)
				((SpaceTextfieldWidget)focusedWidget).receiveString(event.getCharacters());
		}
	}
	
	protected boolean onTouchDefault(SpaceTouchEvent event, SpaceWidget widget, int action)
	{
		final float x = event.x;
		final float y = event.y;
		
		if(action == MotionEvent.ACTION_DOWN)
		{
			// A new DOWN cancels any widget still pressed from an earlier gesture; a widget
			// becomes pressed only if the touch lies inside the frame's bounds.
			if(currentWidget != null)
				currentWidget.touchCancel();
			currentWidget = null;
			
			if(spaceFrame.bounds.contains(x, y))
			{
				if(widget != null)
				{
					widget.touchDown(event);
					currentWidget = widget;
				}
			}
		}
		else if(action == MotionEvent.ACTION_MOVE)
		{
			if(currentWidget != null)
				currentWidget.touchMove(event);
		}
		else if(action == MotionEvent.ACTION_UP)
		{
			if(currentWidget != null)
			{
				currentWidget.touchUp(event);
			}
			
			// UP always ends the press, so later MOVE events reach no widget until the next DOWN.
			currentWidget = null;
		}
		else if(action == MotionEvent.ACTION_CANCEL)
		{
			// CANCEL notifies the widget and ends its gesture.
			if(currentWidget != null)
				currentWidget.touchCancel();
			currentWidget = null;
		}
		
		return false;
	}
	
	protected void startHistory(SpaceTouchEvent event)
	{
		history.clear();
		writeHistory(event);
	}
	
	protected void writeHistory(SpaceTouchEvent event)
	{
		final SpaceTouchHistory h = new SpaceTouchHistory();
		h.createdAt = System.currentTimeMillis();
		h.x = event.x;
		h.y = event.y;
		
		history.add(h);
	}
	
	public void cancelCurrentWidget()
	{
		if(currentWidget != null)
			currentWidget.touchCancel();
	}
	
	/**
	 * Takes the oldest history entry no older than deltaT ms and the newest entry, divides their
	 * displacement by the elapsed seconds, and clamps each axis to ±max. Example: x 0 at t=1000
	 * and x 50 at t=1100, now 1120, deltaT 200, gives 50 / 0.1 = 500 px/s, clamped to 300 when max
	 * is 300. With no entry in the window, or only one, the result is (0,0).
	 */
	public PointF calcVelocity(int deltaT, float max)
	{
		final long minCreatedAt = System.currentTimeMillis() - deltaT;
		SpaceTouchHistory h = null, h2 = null;
		
		// search for first item
		for(int i = history.size() - 1; i >= 0; i--)
		{
			final SpaceTouchHistory his = history.get(i);
			
			if(his.createdAt < minCreatedAt)
				break;
			else
				h = his;
		}
		
		// search for last item
		if(history.size() > 0)
			h2 = history.get(history.size() - 1);
		
		final PointF v = new PointF();
		
		// anything to do?
		if(h != null && h2 != null)
		{
			final float dx = h2.x - h.x;
			final float dy = h2.y - h.y;
			
			final float seconds = (float)(0.001 * (h2.createdAt - h.createdAt)); 
			
			if(seconds <= 0)
			{
				v.x = 0;
				v.y = 0;
			}
			else
			{
				v.x = dx / seconds; // px/s
				v.y = dy / seconds; // px/s
			}
			
			// limit
			if(v.x > max)
				v.x = max;
			else if(v.x < -max)
				v.x = -max;
			
			if(v.y > max)
				v.y = max;
			else if(v.y < -max)
				v.y = -max;
		}
		
		return v;
	}

	public SpaceFrame getSpaceFrame()
	{
		return spaceFrame;
	}

	public void setSpaceFrame(SpaceFrame spaceFrame)
	{
		this.spaceFrame = spaceFrame;
	}

	public ArrayList<SpaceTouchHistory> getHistory() {
		return history;
	}
	
	public SpaceWidget getCurrentWidget() {
		return currentWidget;
	}

	public SpaceWidget getFocusedWidget() {
		return focusedWidget;
	}

	public void focus(SpaceWidget spaceWidget)
	{
		// The old widget is told it lost focus only if it is a different widget, but onFocus
		// always fires on the new one.
		if(focusedWidget != null && !focusedWidget.equals(spaceWidget))
			focusedWidget.onFocusLost();
		
		focusedWidget = spaceWidget;
		focusedWidget.onFocus();
	}
	
	public void showKeyboard()
	{
		// toggleSoftInput toggles, so the flag stops a second call from hiding the keyboard; this
		// frame is also recorded as the global keyboard receiver.
		if(!keyboardVisible)
		{
			final InputMethodManager inputMethodManager = (InputMethodManager)SpaceEngineUIContext.instance.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
			
			keyboardVisible = true;
			SpaceEngineUIContext.instance.keyboardReceiverFrame = spaceFrame;
		}
	}
	
	public void hideKeyboard()
	{
		if(keyboardVisible)
		{
			// Resets the flag and clears the receiver frame, so this frame's draw shows pages
			// again.
			keyboardVisible = false;
			SpaceEngineUIContext.instance.keyboardReceiverFrame = null;
		}
	}

	public boolean doesBlockFlipper()
	{
		// Same test onTouch uses to keep the frame's flipper from handling motion.
		return (currentWidget != null && currentWidget.isCancelFlipper());
	}
}
