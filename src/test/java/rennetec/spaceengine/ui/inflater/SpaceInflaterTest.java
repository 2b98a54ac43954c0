/*
 * Tests that the inflater builds widget trees from layout markup, given either as a string or as
 * an XML resource. Each test inflates a linear layout holding one text widget and looks that
 * widget up by its id "t". The second test replaces the UI context's activity, so the resource
 * path reads from a parser the test controls.
 */
package rennetec.spaceengine.ui.inflater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Paint;
import android.util.Xml;

import java.io.StringReader;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

import rennetec.spaceengine.EngineTestBase;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;

public class SpaceInflaterTest extends EngineTestBase
{
	@Test
	public void mpyAndValignSetTheVerticalOnes()
	{
		// mpy marks only the y axis as match-parent. valign sets the vertical text alignment and
		// align keeps the horizontal one, so the two attributes must land on different getters.
		SpaceTextWidget t = (SpaceTextWidget) new SpaceInflater().inflate(
				"<ll w=\"1w\" h=\"1h\"><txt id=\"t\" w=\"1w\" h=\"0.1h\" text=\"x\" align=\"left\" valign=\"right\" mpy=\"1\"/></ll>").findById("t");

		assertTrue(t.isMatchParentY());
		assertFalse(t.isMatchParentX());
		assertEquals(Paint.Align.RIGHT, t.getTextAlignVertical());
		assertEquals(Paint.Align.LEFT, t.getTextAlign());
	}

	@Test
	public void inflatesAnXmlResource() throws Exception
	{
		// the resources hand out the page as a parser over its elements, as for a res/xml file
		final XmlPullParser xml = Xml.newPullParser();
		xml.setInput(new StringReader("<ll w=\"1w\" h=\"1h\"><txt id=\"t\" w=\"1w\" h=\"0.1h\" text=\"x\"/></ll>"));
		// Every call except close is forwarded by name and parameter types to the plain pull
		// parser. close is answered with null and not forwarded, because XmlPullParser declares no
		// close method that getMethod could find.
		final XmlResourceParser parser = (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { XmlResourceParser.class },
				(proxy, m, args) -> m.getName().equals("close") ? null : XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(xml, args));
		final Resources r = activity.getResources();
		// The test relies on inflateFromResource reading through this activity's resources. getXml
		// ignores its id, so any id, here 1, yields the parser above.
		SpaceEngineUIContext.instance.activity = new Activity() {
			@Override
			public Resources getResources()
			{
				// The assets, metrics and configuration are copied from the real activity, so only
				// getXml behaves differently.
				return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
					@Override
					public XmlResourceParser getXml(int id)
					{
						return parser;
					}
				};
			}
		};

		SpaceTextWidget t = (SpaceTextWidget) new SpaceInflater().inflateFromResource(1).findById("t");
		assertEquals("x", t.getText());
	}
}
