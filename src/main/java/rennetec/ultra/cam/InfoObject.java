/*
 * Draws a stack of timed, coloured text messages anchored at the bottom-left of boundsPortrait,
 * rotating the canvas to follow SpaceAccel.degXY90. info, warn and error queue a message, and each
 * message animates itself in onDraw through creating, shown and dismissing phases. draw()
 * positions the messages and drops the finished ones. Nothing in this class assigns the four
 * bounds rectangles, so they must be set before info or draw runs.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import rennetec.rotatetheme.SpaceAccel;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.SpaceObject;
import rennetec.spaceengine.basetheme.BasicTextWidgetMultilineDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;

public class InfoObject extends SpaceObject {

	/**
	 * Phases are a 200 ms slide-in, display until killAt, then a 500 ms slide-out, after which the
	 * widget queues itself in killems.
	 */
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
			setTextSizeAuto(false);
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
	
	/**
	 * Oldest first. killems collects finished widgets so they are removed after the drawing loop
	 * rather than during it.
	 */
	protected List<InfoTextWidget> infoTextWidgets = new ArrayList<InfoObject.InfoTextWidget>();
	protected List<InfoTextWidget> killems = new ArrayList<InfoObject.InfoTextWidget>();
	
	protected RectF boundsPortrait, boundsLandscape, boundsPortrait2, boundsLandscape2;
	
	@Override
	public void live() {
		
	}

	@Override
	public void draw(Canvas c) {
		
		boolean landscape = SpaceAccel.degXY90==0f||SpaceAccel.degXY90==180f;
		
		// For -90, 0 and 180 the canvas is saved, shifted and rotated about the bottom-left of
		// boundsPortrait. Any other value draws unrotated, and the restore below runs only when
		// one of these saves happened.
		if (SpaceAccel.degXY90==-90) {			
			c.save();
			float dx = boundsPortrait2.right-boundsPortrait.left;
			float dy = boundsPortrait2.top-boundsPortrait.bottom;
			c.translate(dx,dy);
			c.rotate(180f,boundsPortrait.left,boundsPortrait.bottom);
		} else if (SpaceAccel.degXY90==0f) {
			c.save();
			float dx = boundsLandscape2.right-boundsPortrait.left;
			float dy = boundsLandscape2.bottom-boundsPortrait.bottom;
			c.translate(dx,dy);
			c.rotate(-90f,boundsPortrait.left,boundsPortrait.bottom);
		} else if (SpaceAccel.degXY90==180f) {
			c.save();
			float dx = boundsLandscape.left-boundsPortrait.left;
			float dy = boundsLandscape.top-boundsPortrait.bottom;
			c.translate(dx,dy);
			c.rotate(90f,boundsPortrait.left,boundsPortrait.bottom);
		}
		
		float left = boundsPortrait.left;
		float yy = boundsPortrait.bottom;
		// Walks from newest to oldest, moving up from the bottom: with bottom 1000 and heights 30
		// (newest) and 40, the tops are 970 and 930. A creating message is pushed down by the
		// unfinished part of its height, 15 at progress 0.5 of 30, and that shift carries to the
		// older messages above. A dismissing message slides left by progress times its width.
		for (int i=infoTextWidgets.size()-1;i>=0;i--) {
			InfoTextWidget txt = infoTextWidgets.get(i);
			yy-= txt.getBounds().height();
			float xx;
			if (txt.creating) {
				xx = boundsPortrait.left;
				yy+=(1f-txt.createProgress)*txt.getBounds().height();
			} else {
				if (txt.dismissing) {
					xx = boundsPortrait.left-txt.dismissProgress*txt.getBounds().width();
				} else {
					xx = boundsPortrait.left;
				}
			}
			txt.moveTo(xx, yy);
			txt.draw(c);
		}
		infoTextWidgets.removeAll(killems);
		killems.clear();
		
		if (landscape||SpaceAccel.degXY90==-90)
		c.restore();
	}
	
	public void info(String text) {
		info(text,Color.CYAN);
	}
	public void warn(String text) {
		info(text,0xffff9900);
	}
	public void error(String text) {
		info(text,Color.RED);
	}
	
	
	public void info(String text, int color) {
		info(text, color, 5000);
	}
	/**
	 * Width follows boundsPortrait and height starts at 1. The text drawable is cast to the
	 * multiline type and given a black second colour, a monospace font and animated rather than
	 * instant text. The default duration is 5000 ms.
	 */
	public void info(String text, int color, int duration) {
		InfoTextWidget txt = new InfoTextWidget();
		txt.setTextColor(color);
		txt.setTextSize(SpaceMath.getSizeInPixels(0.05f,SpaceMath.SIZE_SMALLEST));
		txt.setBounds(new RectF(0,0,boundsPortrait.width(),1));
		txt.setDuration(duration);
		BasicTextWidgetMultilineDrawable d = (BasicTextWidgetMultilineDrawable)txt.getTextDrawable();
		d.ctd.setColor2(Color.BLACK);
		d.ctd.paint.setTypeface(Typeface.MONOSPACE);
		d.blaInstant = false;
		txt.setText(text);
		infoTextWidgets.add(txt);
	}

	
}
