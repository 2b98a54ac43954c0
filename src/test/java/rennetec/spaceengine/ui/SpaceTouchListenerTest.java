/*
 * Checks that an ACTION_CANCEL ends a press on a widget that turns the flipper off. A new press on
 * empty space then holds no widget, and a drag from it starts a page flip.
 */
package rennetec.spaceengine.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.ui.flipper.BasicFlipperAnimator;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.widgets.SpaceWidgetMinimal;

public class SpaceTouchListenerTest extends EngineTestBase
{
	@Test
	public void aCancelledPressDoesNotHoldTheNextGesture()
	{
		SpaceFrame frame = frame(2);
		SpaceFlipper flipper = new SpaceFlipper(frame);
		flipper.setAnimator(new BasicFlipperAnimator(flipper));
		frame.setFlipper(flipper);
		// a slider-like widget that keeps the flipper off while pressed
		SpaceWidgetMinimal w = new SpaceWidgetMinimal();
		w.setBounds(0, 0, 100, 100);
		// While this widget is pressed the flipper must not start, which is the state the cancel
		// has to clear.
		w.setCancelFlipper(true);
		frame.getCurrentPage().addWidget(w);
		SpaceTouchListener l = frame.getSpaceTouchListener();

		l.onTouch(null, motion(MotionEvent.ACTION_DOWN, 50, 50));
		// Cancel and not up ends the press; if the listener only reset on up, the widget would
		// still hold the next gesture.
		l.onTouch(null, motion(MotionEvent.ACTION_CANCEL, 50, 50));
		// then a swipe on empty space flips the page
		l.onTouch(null, motion(MotionEvent.ACTION_DOWN, 300, 300));
		assertNull(l.getCurrentWidget());
		// A press alone does not flip; only the move below does.
		assertFalse(flipper.isFlipping());
		// The drag goes 150 px to the left from 300, which is enough to start a flip.
		l.onTouch(null, motion(MotionEvent.ACTION_MOVE, 150, 300));
		assertTrue(flipper.isFlipping());
	}
}
