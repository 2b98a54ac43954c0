/*
 * Draws single widgets with theme drawables into one 200x200 bitmap that is erased before each
 * draw, then checks pixels. It covers the baseline of vertically centred text and that a checkbox
 * bitmap draws the same on each frame. It also checks that a scrollbar drawable leaves the middle
 * empty and where a tall bitmap lands on a slider.
 */
package rennetec.spaceengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import rennetec.spaceengine.basetheme.BasicTextWidgetDrawable;
import rennetec.spaceengine.ui.spacetheme.SpaceCheckboxDrawable;
import rennetec.spaceengine.ui.spacetheme.SpaceScrollbarDrawable;
import rennetec.spaceengine.ui.spacetheme.SpaceSliderDrawable;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceCheckbox;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeDrawablesTest extends EngineTestBase {

	final Bitmap bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
	/**
	 * A narrow, tall solid red bitmap, used as both the checkbox bitmap and the slider bitmap.
	 */
	final Bitmap red = Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888);

	@Before
	public void setUp() {
		red.eraseColor(Color.RED);
	}

	Bitmap draw(BaseWidgetDrawable d, SpaceWidget w) {
		// Erasing first keeps pixels from an earlier draw out of the result.
		bmp.eraseColor(0);
		d.setWidgetToDraw(w);
		d.draw(new Canvas(bmp));
		return bmp;
	}

	@Test
	public void centredTextSitsOnItsOwnSizesBaseline() {
		SpaceTextWidget w = new SpaceTextWidget();
		w.setBounds(0, 0, 200, 100);
		w.setText("H");
		w.setTextSize(40);
		w.setTextAlignVertical(Paint.Align.CENTER);
		draw(new BasicTextWidgetDrawable(), w);

		int bottom = 0;
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				if (bmp.getPixel(x, y) != 0) bottom = y;
		// Worked: the 100-high bounds centre at 50, and 0.35 of the 40 px size adds 14, giving a
		// bottom near 64 within 2 px.
		assertEquals(50 + 0.35f * 40, bottom, 2);
	}

	@Test
	public void aCheckboxBitmapIsDrawnAlikeEveryFrame() {
		SpaceCheckbox cb = new SpaceCheckbox();
		cb.setChecked(true);
		cb.setBitmap(red);
		cb.setCheckboxArea(new RectF(0, 0, 40, 160));
		SpaceCheckboxDrawable d = new SpaceCheckboxDrawable();
		int first = draw(d, cb).getPixel(20, 80);
		// A second draw of the same checkbox must give the same pixel at the centre of its
		// checkbox area.
		assertEquals(first, draw(d, cb).getPixel(20, 80));
	}

	@Test
	public void scrollbarsAloneAreDrawn() {
		SpaceScroller s = new SpaceScroller();
		s.setBounds(0, 0, 200, 200);
		s.setScrollbarsAlwaysVisible(true);
		// (123, 123) is inside the 200x200 scroller but away from its edges, so it must stay
		// transparent.
		assertEquals(0, draw(new SpaceScrollbarDrawable(), s).getPixel(123, 123));
	}

	@Test
	public void aTallSliderBitmapFitsTheKnob() {
		SpaceSlider s = new SpaceSlider();
		s.setBounds(0, 100, 200, 140);
		s.setProgress(0.5f);
		s.setBitmap(red);
		draw(new SpaceSliderDrawable(), s);
		// Row 60 is above the slider's rows 100 to 140 and must stay empty, while row 120 inside
		// them must show red.
		assertEquals(0, bmp.getPixel(100, 60));
		assertTrue(Color.red(bmp.getPixel(100, 120)) > 0);
	}
}
