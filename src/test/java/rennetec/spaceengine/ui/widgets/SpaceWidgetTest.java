/*
 * Tests two widget behaviours. A click plays its sound through the UI context's sound effects
 * exactly once, and an animator that was killed and then added again runs on later draws. The
 * stubbed sound player and the test animator both bump the shared count array.
 */
package rennetec.spaceengine.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.ui.SpaceEngineSFXEmptyAndFailsafe;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceTouchListener.SpaceTouchEvent;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

public class SpaceWidgetTest extends EngineTestBase
{
	private final int[] count = new int[1];

	@Test
	public void aClickSoundsOnce()
	{
		SpaceEngineUIContext.instance.sfx = new SpaceEngineSFXEmptyAndFailsafe(activity) {
			@Override
			public int playSound(int id)
			{
				// Each played sound raises the count, so touch down and touch up together must add
				// 1 in total, not one per touch phase.
				return count[0]++;
			}
		};
		SpaceWidgetMinimal w = new SpaceWidgetMinimal();
		w.setBounds(0, 0, 100, 100);
		w.setSfxResIdClick(7);
		w.setClickListener(new SpaceClickListener() {
			@Override
			public void onClick(SpaceWidget widget, SpaceTouchEvent event)
			{
			}
		});
		SpaceTouchEvent tev = touch(frame(1), MotionEvent.ACTION_DOWN, 50, 50);
		w.touchDown(tev);
		w.touchUp(tev);
		assertEquals(1, count[0]);
	}

	@Test
	public void aKilledAnimatorAddedAgainRuns()
	{
		WidgetAnimator a = new WidgetAnimator() {
			@Override
			public void animate(SpaceWidget widget, Canvas canvas)
			{
				count[0]++;
			}
		};
		SpaceWidgetMinimal w = new SpaceWidgetMinimal();
		w.addAnimator(a);
		// The first draw after the kill must run nothing. Once the animator is added again, the
		// two draws after that run it once each, which gives a count of 2.
		w.killAnimator(a);
		w.drawAnimators(canvas);
		w.addAnimator(a);
		w.drawAnimators(canvas);
		w.drawAnimators(canvas);
		assertEquals(2, count[0]);
	}
}
