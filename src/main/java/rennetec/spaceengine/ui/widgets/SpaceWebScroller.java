/*
 * A scroller for a web widget that adds pull-to-reload. appendReloadBar places a SpaceWebReloadBar
 * in the container above its content and then builds the bounce rectangles. movingBounceBackRectF
 * ends at the scroller's top, while bounceBackRectF's bottom moves down by the bar height. Both
 * are rebuilt after every setBounds. Releasing a scroll with the container pulled past 60% of the
 * bar height while online calls webWidget.reload before the normal touch-up handling.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.RectF;

import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.ui.SpaceTouchListener;

public class SpaceWebScroller extends SpaceScroller {

	protected SpaceWebReloadBar reloadBar;
	protected SpaceWebWidget webWidget;
	protected RectF movingBounceBackRectF;

	public SpaceWebScroller(SpaceWebWidget webWidget) {
		this.webWidget = webWidget;
	}

	@Override
	public void setBounds(RectF r) {
		super.setBounds(r);
		makeMovingBounceBackRectF();
	}

	private void makeMovingBounceBackRectF() {
		// Without a reloadable widget and an attached bar, the moving rectangle is cleared and the
		// superclass collision check applies.
		if (webWidget.reloadable && reloadBar != null) {
			movingBounceBackRectF = new RectF(bounceBackRectF);
			movingBounceBackRectF.bottom = bounds.top;
			bounceBackRectF.bottom = bounds.top + reloadBar.getBounds().height();
			if (bounceBackRectF.top < bounceBackRectF.bottom) bounceBackRectF.top = bounceBackRectF.bottom + 1;
		} else {
			movingBounceBackRectF = null;
		}
	}

	@Override
	public boolean movingCollisionCheck() {
		if (movingBounceBackRectF != null) {
			// While moving, the check passes as long as the container does not overlap the region
			// that ends at the scroller's top.
			return !RectF.intersects(movingBounceBackRectF, container.bounds);
		} else return super.movingCollisionCheck();
	}

	protected void appendReloadBar() {
		reloadBar = new SpaceWebReloadBar(webWidget);
		container.addWidget(reloadBar);
		// Bounds are given as property strings and resolved by applyProperties against the web
		// widget's width and height.
		reloadBar.setBoundsProps("0s", "-0.5s", "1w", "0s");
		reloadBar.applyProperties(webWidget.getBounds().width(), webWidget.getBounds().height());

		// Must run after the bar has its bounds, because the bounce rectangles read the bar's
		// height.
		makeMovingBounceBackRectF();
	}

	@Override
	public void onTouchUp(SpaceTouchListener.SpaceTouchEvent ev) {
		float dx = ev.x - touchXReal;
		float dy = ev.y - touchYReal;
		// Reload needs an active scroll, an attached bar, an online connection and a pull past 60%
		// of the bar height, and it is checked before super.onTouchUp runs.
		if (scrolling && reloadBar != null && !Communicator.instance.isOffline() && container.getBounds().top > reloadBar.getBounds().height() * 0.6f) {
			webWidget.reload();
		}
		super.onTouchUp(ev);
	}

	@Override
	public void startScrolling(SpaceTouchListener.SpaceTouchEvent ev, float dx, float dy) {
		// When scrolling is disabled no scroll is started at all.
		if (scrollingEnabled) {
			doStartScrolling(ev, dx, dy);
		}
	}

	@Override
	public void applyPropertiesToChildren(float thisSizeX, float thisSizeY) {
		super.applyPropertiesToChildren(thisSizeX, thisSizeY);
	}

	public SpaceWebWidget getWebWidget() {
		return webWidget;
	}

	public SpaceWebReloadBar getReloadBar() {
		return reloadBar;
	}
}
