/*
 * Draws the pull-to-reload strip shown above a web page, only while the web widget is reloadable.
 * It fills realBounds black and centres a label sized to 6% of the width. The offline label comes
 * first. Otherwise the release hint shows once the scroller's container top is past 60% of this
 * bar's height, and the drag-down hint shows below that, the same threshold SpaceWebScroller uses
 * to trigger a reload.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.inflater.R;

public class SpaceWebReloadBar extends SpaceWidget {

	protected SpaceWebWidget webWidget;

	public SpaceWebReloadBar(SpaceWebWidget webWidget) {
		this.webWidget = webWidget;
	}

	@Override
	public void onDraw(Canvas c) {
		if (webWidget.reloadable) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			c.drawRect(realBounds, paint);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(0.06f * realBounds.width());
			// The baseline rises by half the container's top offset so the label stays in the
			// middle of the revealed strip, then by a quarter of the text size; with bottom 200,
			// offset 80 and size 24, y is 200 − 40 − 6 = 154.
			float y = realBounds.bottom - webWidget.scroller.getContainer().getBounds().top * 0.5f - paint.getTextSize() * 0.25f;
			if (Communicator.instance.isOffline()) {
				paint.setColor(0xffff9900);
				c.drawText(SpaceEngineUIContext.instance.activity.getString(R.string.offline_mode), realBounds.centerX(), y, paint);
			} else if (webWidget.scroller.getContainer().getBounds().top > bounds.height() * 0.6f) {
				paint.setColor(Color.CYAN);
				c.drawText(SpaceEngineUIContext.instance.activity.getString(R.string.reload_release), realBounds.centerX(), y, paint);
			} else {
				paint.setColor(Color.WHITE);
				c.drawText(SpaceEngineUIContext.instance.activity.getString(R.string.reload_drag_down), realBounds.centerX(), y, paint);
			}
		}
	}
}
