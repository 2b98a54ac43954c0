/*
 * Fetches a page through Communicator and replaces this group's children with the widget tree
 * inflated from it. load stores the scroller choice and starts the request, and the callback calls
 * onPageLoaded with caching on. A null result is served from SpaceCache, while a real result is
 * inflated and saved. The page is added directly or wrapped in a SpaceScroller that fills this
 * group.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.RectF;

import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.ui.inflater.SpaceInflater;

public class SpaceWebIncludeWidget extends SpaceWidgetGroup {
	public SpaceWebWidget webWidget;
	protected boolean useScroller;
	protected SpaceScroller scroller;

	public SpaceWebIncludeWidget(SpaceWebWidget webWidget) {
		this.webWidget = webWidget;
	}

	public void load(String href, boolean useScroller) {
		this.useScroller = useScroller;

		SpaceInflater.getNewInstance();
		
		Communicator.CommunicatorFinishedRunnable r = new Communicator.CommunicatorFinishedRunnable() {
			
			@Override
			public void run(String url, String result) {
				onPageLoaded(url, result, true);
			}
		};
		
		Communicator.instance.talk(href, r);
	}

	private void onPageLoaded(String url, String result, boolean cachePage) {
		// Old children are removed first, so when no page can be built the group is left empty.
		removeAllWidgets();

		SpaceWidgetGroup webPage;

		if (result == null) {
			// load from cache
			webPage = SpaceCache.instance.loadWebPage(webWidget, url);
		} else {
			// load from data
			SpaceInflater inflater = SpaceInflater.getNewInstance();
			inflater.spaceWebWidget = webWidget; // pass the web widget so the
													// inflater can find tags
													// like <spacescroller/> and
													// add them to this web
													// widget
			webPage = inflater.inflate(result);
			if (cachePage) SpaceCache.instance.saveWebPage(url, result, webPage);
		}

		if (webPage != null) {
			if (useScroller) {
				scroller = new SpaceScroller(webPage);
				// The scroller sits at the group's local origin with the group's own width and
				// height.
				scroller.setBounds(new RectF(0, 0, bounds.width(), bounds.height()));
				// Copies this group's properties so the scroller inherits the same settings.
				scroller.getPropertiesOrCreate().copyFrom(getPropertiesOrCreate());
				scroller.parent = this;
				addWidget(scroller);
			} else {
				addWidget(webPage);
			}
		}
	}
}
