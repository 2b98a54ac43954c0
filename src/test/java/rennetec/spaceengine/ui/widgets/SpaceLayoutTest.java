/*
 * Tests how widget groups lay out their children: a float layout wraps them into rows and grows to
 * fit, and a linear layout sizes a match-parent child inside its margins. It also tests that
 * preparing a group reaches a group nested in it. The box helper adds a minimal widget of fixed
 * size to a group.
 */
package rennetec.spaceengine.ui.widgets;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;

public class SpaceLayoutTest extends EngineTestBase
{
	private static SpaceWidget box(SpaceWidgetGroup parent, float w, float h)
	{
		SpaceWidgetMinimal b = new SpaceWidgetMinimal();
		b.setBounds(0, 0, w, h);
		parent.addWidget(b);
		return b;
	}

	@Test
	public void aFloatLayoutAwayFromTheCornerFillsItsRows()
	{
		SpaceFloatLayout fl = new SpaceFloatLayout();
		fl.setBounds(50, 20, 250, 21);
		// The layout is 200 wide starting at x 50, so a and b fill the first row at 50–150 and
		// 150–250, and c wraps to y 50. The layout's height grows from 1 to 60 to hold both rows.
		SpaceWidget a = box(fl, 100, 30), b = box(fl, 100, 30), c = box(fl, 100, 30);
		fl.alignAllWidgets();
		assertEquals(new RectF(50, 20, 150, 50), a.getRealBounds());
		assertEquals(new RectF(150, 20, 250, 50), b.getRealBounds());
		assertEquals(new RectF(50, 50, 150, 80), c.getRealBounds());
		assertEquals(new RectF(50, 20, 250, 80), fl.getBounds());
	}

	@Test
	public void matchParentWidthLeavesBothMargins()
	{
		SpaceLinearLayout ll = new SpaceLinearLayout();
		ll.setBounds(0, 0, 400, 400);
		SpaceWidget w = box(ll, 10, 10);
		// Margins of 10 on the left and 30 on the right in a 400-wide parent give a width of 400 −
		// 10 − 30 = 360, from 10 to 370. The height stays 10.
		w.setMargins(new RectF(10, 0, 30, 0));
		w.setMatchParentX(true);
		ll.alignAllWidgets();
		assertEquals(new RectF(10, 0, 370, 10), w.getBounds());
	}

	@Test
	public void aNestedGroupIsPreparedOnce()
	{
		SpaceLinearLayout outer = new SpaceLinearLayout(), inner = new SpaceLinearLayout();
		SpaceNumberPicker p = new SpaceNumberPicker(1, 3);
		p.setBounds(0, 0, 100, 100);
		inner.addWidget(p);
		outer.addWidget(inner);
		// Only the outer group is prepared, yet the picker for 1 to 3 in the inner group must then
		// hold exactly 3 items.
		outer.prepare();
		assertEquals(3, p.getItems().size());
	}
}
