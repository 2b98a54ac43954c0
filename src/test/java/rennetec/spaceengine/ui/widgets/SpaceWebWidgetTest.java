/*
 * Tests the web widget's history and how it shows widgets, using page layouts saved in the cache
 * before each test. Pages A, B and C are keyed by URL, and B holds a group with the id "box".
 */
package rennetec.spaceengine.ui.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.net.SpaceCache;

public class SpaceWebWidgetTest extends EngineTestBase
{
	private static final String A = "http://pages.example/a", B = "http://pages.example/b", C = "http://pages.example/c";
	private SpaceWebWidget web;

	@Before
	public void pages()
	{
		SpaceCache.init(activity, 1);
		SpaceCache.instance.saveWebPage(A, "<rl w=\"1w\" h=\"1h\"/>", null);
		SpaceCache.instance.saveWebPage(B, "<ll w=\"1w\" h=\"1h\"><rl id=\"box\" w=\"1w\" h=\"0.5h\"/></ll>", null);
		SpaceCache.instance.saveWebPage(C, "<rl w=\"1w\" h=\"0.2h\"/>", null);
		web = new SpaceWebWidget();
		web.setBounds(0, 0, 400, 400);
	}

	@Test
	public void backAfterAPartialLoadReturnsToThePreviousPage()
	{
		web.load(A);
		web.load(B);
		// Loading C with a target id puts it into B's box. The test expects one back to leave B
		// for A, so the partial load must not count as a page of its own.
		web.load(C, "box");
		web.back();
		assertEquals(A, web.getCurrentUrlString());
	}

	@Test
	public void showingWidgetsKeepsOneScrollerAndThePagesBitmaps()
	{
		web.load(B);
		Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Showing a widget inside a page group must not recycle the buffered bitmap. A later
		// showWidget without a target must still leave the scroller as the only direct child.
		web.bufferBitmap(bmp);
		web.showWidget(new SpaceTextWidget(), (SpaceWidgetGroup) web.getContent().findById("box"));
		assertFalse(bmp.isRecycled());
		web.showWidget(new SpaceTextWidget());
		assertEquals(1, web.getWidgets().size());
		assertSame(web.getScroller(), web.getWidgets().get(0));
	}
}
