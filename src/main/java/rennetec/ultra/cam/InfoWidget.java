/*
 * Widget version of the timed message stack. Messages are laid out from the bottom-left of the
 * widget's own realBounds with no canvas rotation, and clipping is enabled for the widget. Each
 * InfoTextWidget drives its own 200 ms entry, 5000 ms display and 500 ms exit in onDraw, then adds
 * itself to killems. onDraw stacks the newest message at the bottom and removes finished ones
 * after its loop.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.basetheme.BasicTextWidgetMultilineDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class InfoWidget extends SpaceWidget {
	
	public InfoWidget() {
		super();
		clipping = true;
	}

	protected class InfoTextWidget extends SpaceTextWidget {
		protected boolean creating;
		protected boolean dismissing;
		protected long createdAt;
		protected long killAt;
		protected long dismissedAt;
		protected float createProgress;
		protected float dismissProgress;
		public InfoTextWidget() {
			super();
			setMultiLine(true);
			setAutosize(true);
			createdAt = System.currentTimeMillis();
			creating = true;
			dismissing = false;
		}
		public void setDuration(int duration) {
			killAt = createdAt+duration;
		}
		@Override
		public void onDraw(Canvas c) {
			super.onDraw(c);
			if (creating) {
				createProgress = SpaceMath.calcProgress(createdAt,200);
				if (createProgress>=1f) {
					creating = false;
				}
			} else {
				if (dismissing) {
					dismissProgress = SpaceMath.calcProgress(dismissedAt,500);
					if (dismissProgress>=1f) {
						dismissing = false;
						killems.add(this);
					}
				} else {
					if (System.currentTimeMillis()>killAt) {
						dismissedAt = System.currentTimeMillis();
						dismissing = true;
					}
				}
			}
		}
	}
	
	protected List<InfoTextWidget> infoTextWidgets = new ArrayList<InfoWidget.InfoTextWidget>();
	protected List<InfoTextWidget> killems = new ArrayList<InfoWidget.InfoTextWidget>();
	
	
	@Override
	public void onDraw(Canvas c) {
		float left = realBounds.left;
		float yy = realBounds.bottom;
		// Each message sits above the newer one below it by its own height. An entering message is
		// lowered by (1 - createProgress) of its height. A leaving one slides left by
		// dismissProgress of its width, so 0.5 of a 300-wide message is 150.
		for (int i=infoTextWidgets.size()-1;i>=0;i--) {
			InfoTextWidget txt = infoTextWidgets.get(i);
			yy-= txt.getBounds().height();
			float xx;
			if (txt.creating) {
				xx = realBounds.left;
				yy+=(1f-txt.createProgress)*txt.getBounds().height();
			} else {
				if (txt.dismissing) {
					xx = realBounds.left-txt.dismissProgress*txt.getBounds().width();
				} else {
					xx = realBounds.left;
				}
			}
			txt.moveTo(xx, yy);
			txt.draw(c);
		}
		// Removal happens after the loop so infoTextWidgets is not changed while it is being
		// iterated.
		infoTextWidgets.removeAll(killems);
		killems.clear();
		
	}

	public void info(String text) {
		info(text,Color.GREEN);
	}
	public void warn(String text) {
		info(text,0xffff9900);
	}
	public void error(String text) {
		info(text,Color.RED);
	}

	/**
	 * Each message spans the widget's width, starts at height 1 and lasts 5000 ms; info defaults
	 * to green, warn to orange and error to red.
	 */
	public void info(String text, int color) {
		InfoTextWidget txt = new InfoTextWidget();
		txt.setTextColor(color);
		txt.setTextSize(SpaceMath.getSizeInPixels(0.05f,SpaceMath.SIZE_SMALLEST));
		txt.setBounds(new RectF(0,0,getBounds().width(),1));
		txt.setDuration(5000);
		BasicTextWidgetMultilineDrawable d = (BasicTextWidgetMultilineDrawable)txt.getTextDrawable();
		d.ctd.setColor2(Color.BLACK);
		d.blaInstant = false;
		txt.setText(text);
		infoTextWidgets.add(txt);
	}
	
}
