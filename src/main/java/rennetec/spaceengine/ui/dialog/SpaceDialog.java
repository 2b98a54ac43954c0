/*
 * Runs a page-like overlay through a timed show and dismiss cycle. show() registers the dialog
 * with its frame, makes it visible and stamps shownAt, and every draw() call then recomputes the
 * animation progress before handing drawing to the page. dismiss() only stamps dismissedAt and
 * raises a flag. The draw() call that sees dismissProgress reach 1 calls destroy(), which removes
 * the dialog from the frame. ready stays false through both animations, so it turns true only when
 * a show finishes with no dismiss pending.
 */
package rennetec.spaceengine.ui.dialog;

import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;

public class SpaceDialog extends SpacePage {
	
	/**
	 * Copied with new RectF in the constructor, so later edits to this shared rectangle do not
	 * move dialogs that already exist.
	 */
	public static RectF DEFAULT_BOUNDS; //if set, new dialogs are initialized with it
	
	protected int showAnimationDuration = 390;
	protected int dismissAnimationDuration = 550;
	protected long shownAt, dismissedAt;
	protected float showProgress, dismissProgress;
	protected boolean showAnimationInProgress, showAnimationFinished, dismissAnimationInProgress, dismissAnimationFinished;
	protected boolean ready;
	protected boolean hidePagesBelow;
	
	public SpaceDialog(SpaceFrame frame) {
		super(frame);
		if(DEFAULT_BOUNDS != null) this.setBounds(new RectF(DEFAULT_BOUNDS));
		this.visible = false; //start invisible
	}
	
	@Override
	public void draw(Canvas c) {
		//calc animation progresses
		if(this.showAnimationInProgress) {
			//show anim
			this.showProgress = SpaceMath.calcProgress(this.shownAt, this.showAnimationDuration);
			// The show phase ends only when calcProgress returns exactly 1, and only then is ready
			// set.
			if(this.showProgress == 1) {
				this.showAnimationInProgress = false;
				this.showAnimationFinished = true;
				// A dismiss during the show phase keeps the dialog from taking touches again.
				this.ready = !this.dismissAnimationInProgress;
			}
		} else if(this.dismissAnimationInProgress) {
			//dismiss anim
			this.dismissProgress = SpaceMath.calcProgress(this.dismissedAt, this.dismissAnimationDuration);
			// Dismiss progress is computed only while no show animation runs, so a dismiss called
			// mid-show waits for the show to end before its completion is checked.
			if(this.dismissProgress == 1) {
				this.destroy();
			}
		}
		
		super.draw(c);
	}
	
	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);
	}
	
	public void show() {
		synchronized (this) {
			this.ready = false;
			
			//update widget bounds
			this.updateAllWidgetBounds();
			
			//start show anim, ending any earlier dismiss
			this.dismissAnimationInProgress = false;
			this.showAnimationInProgress = true;
			this.showAnimationFinished = false;
			this.showProgress = 0;
			
			//show
			this.frame.showDialog(this);
			this.visible = true;
			
			//set showTime
			this.shownAt = System.currentTimeMillis();
		}
	}
	
	/**
	 * Removes nothing itself: the frame keeps the dialog until draw sees dismissProgress reach 1
	 * and calls destroy. A second call restarts the dismiss timer.
	 */
	public void dismiss() {
		this.ready = false;
		this.dismissedAt = System.currentTimeMillis();
		this.dismissAnimationInProgress = true;
		this.dismissAnimationFinished = false;
		this.dismissProgress = 0;
	}
	
	/**
	 * Removes the dialog at once, without animation.
	 */
	public void destroy() {
		this.ready = false;
		this.visible = false;
		this.dismissAnimationInProgress = false;
		this.dismissAnimationFinished = true;
		
		this.frame.removeDialog(this);
	}

	public int getShowAnimationDuration() {
		return showAnimationDuration;
	}

	public void setShowAnimationDuration(int showAnimationDuration) {
		this.showAnimationDuration = showAnimationDuration;
	}

	public int getDismissAnimationDuration() {
		return dismissAnimationDuration;
	}

	public void setDismissAnimationDuration(int dismissAnimationDuration) {
		this.dismissAnimationDuration = dismissAnimationDuration;
	}

	public long getShownAt() {
		return shownAt;
	}

	public long getDismissedAt() {
		return dismissedAt;
	}

	public float getShowProgress() {
		return showProgress;
	}

	public float getDismissProgress() {
		return dismissProgress;
	}

	public boolean isShowAnimationInProgress() {
		return showAnimationInProgress;
	}

	public boolean isShowAnimationFinished() {
		return showAnimationFinished;
	}

	public boolean isDismissAnimationInProgress() {
		return dismissAnimationInProgress;
	}

	public boolean isDismissAnimationFinished() {
		return dismissAnimationFinished;
	}
	
	public boolean isReady() {
		return ready;
	}

	public boolean isHidePagesBelow() {
		return hidePagesBelow;
	}

	public void setHidePagesBelow(boolean hidePagesBelow) {
		this.hidePagesBelow = hidePagesBelow;
	}

}
