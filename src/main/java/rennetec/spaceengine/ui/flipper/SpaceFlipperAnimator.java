/*
 * Handles the release-and-settle phase of a page flip and leaves drag positioning to subclasses
 * through animate. finish picks a target progress of -1, 0 or 1 from the release position and the
 * fling velocity. animateFinish then moves linearly from start to target over finishDuration
 * milliseconds, calling animate at each step, and forceFinish lands on the target and switches the
 * frame's current page. flipLeft/Right/Top/Bottom skip that decision and aim at a full page from
 * 0. The class writes SpaceFlipper's page, progress and flipping fields directly.
 */
package rennetec.spaceengine.ui.flipper;

import android.graphics.Canvas;
import android.graphics.PointF;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.flipper.SpaceFlipper.SpaceFlipperItem;

public abstract class SpaceFlipperAnimator {
	
	protected SpaceFlipper flipper;
	protected boolean finishing;
	protected long finishedAt;
	/**
	 * Start and target progress of the finish, in fractions of the frame; a target of 0 means snap
	 * back.
	 */
	protected float finishProgressX, finishProgressY, finishProgressXTarget, finishProgressYTarget, finishVelocityX, finishVelocityY;
	protected int finishDuration = 333;
	
	public SpaceFlipperAnimator(SpaceFlipper flipper) {
		this.flipper = flipper;
	}
	
	/**
	 * flipper.page must already be set by animate. page2 is drawn first, so the current page lies
	 * on top of it.
	 */
	public void drawPages(Canvas c) {
		//hide all pages but promising ones
		this.flipper.frame.hideAllPagesBut(flipper.page, flipper.page2);
		//layer them
		this.setVisibilityOfPages(flipper.page, flipper.page2);
		//draw them
		if(flipper.page2 != null) flipper.page2.draw(c);
		flipper.page.draw(c);
	}
	
	/**
	 * Hook for subclasses to layer the two pages; it does nothing here.
	 */
	public void setVisibilityOfPages(SpacePage page1, SpacePage page2) {
		//nothing
	}
	
	public abstract void animate(float progressX, float progressY);
	
	/**
	 * A positive X target makes forceFinish go to the previous page under horizontal flipping, and
	 * a negative one to the next page; flipTop and flipBottom do the same with topPage and
	 * bottomPage.
	 */
	public void flipLeft() {
		this.finishing = true;
		this.finishedAt = System.currentTimeMillis();
		this.finishProgressX = 0;
		this.finishProgressY = 0;
		this.finishProgressXTarget = 1;
		this.finishProgressYTarget = 0;
	}
	
	public void flipRight() {
		this.finishing = true;
		this.finishedAt = System.currentTimeMillis();
		this.finishProgressX = 0;
		this.finishProgressY = 0;
		this.finishProgressXTarget = -1;
		this.finishProgressYTarget = 0;
	}
	
	public void flipTop() {
		this.finishing = true;
		this.finishedAt = System.currentTimeMillis();
		this.finishProgressX = 0;
		this.finishProgressY = 0;
		this.finishProgressXTarget = 0;
		this.finishProgressYTarget = 1;
	}
	
	public void flipBottom() {
		this.finishing = true;
		this.finishedAt = System.currentTimeMillis();
		this.finishProgressX = 0;
		this.finishProgressY = 0;
		this.finishProgressXTarget = 0;
		this.finishProgressYTarget = -1;
	}
	
	public void finish(float progressX, float progressY) {
		this.finishing = true;
		this.finishedAt = System.currentTimeMillis();
		this.finishProgressX = progressX;
		this.finishProgressY = progressY;
		
		//decide by velocity whether to flip or go back
		PointF v = this.flipper.frame.getSpaceTouchListener().calcVelocity(100, Ether.instance.getSpaceView().sceneSizeMax * 3 );
		float frameW = this.flipper.frame.getBounds().width();
		this.finishVelocityX = v.x / frameW;
		this.finishVelocityY = v.y / frameW;
		
		if(this.flipper.flippingDirection == SpaceFlipper.HORIZONTAL) {
			//hor
			this.finishHorizontal(progressX);
		} else if(this.flipper.flippingDirection == SpaceFlipper.VERTICAL) {
			this.finishVertical(progressY);
		} else {
			// With no axis chosen yet, the larger progress picks the axis and records it for
			// forceFinish.
			if(Math.abs(progressX) > Math.abs(progressY)) {
				this.finishHorizontal(progressX);
				this.flipper.flippingDirection = SpaceFlipper.HORIZONTAL;
			} else if(Math.abs(progressX) < Math.abs(progressY)) {
				this.finishVertical(progressY);
				this.flipper.flippingDirection = SpaceFlipper.VERTICAL;
			} 
		}
	}
	
	/**
	 * A stronger cross-axis velocity cancels this axis' velocity. Half the velocity is added to
	 * the progress, and the sum is rounded and clamped to -1..1. Progress 0.3 with velocity 0.5
	 * gives 0.55, which rounds to 1, a completed flip. 0.3 with no velocity gives 0, a snap back,
	 * and a fast fling that reaches 2 is clamped to 1.
	 */
	private void finishHorizontal(float progressX) {
		//find out in which direction to flip by velocity
		if(Math.abs(this.finishVelocityY) > Math.abs(this.finishVelocityX)) {
			//reject horizontal flip because of vertical velocity
			this.finishVelocityX = 0;
		}
		//find out direction by progress
		float velocityProgressX = progressX + this.finishVelocityX/2;
		velocityProgressX = (float) Math.round(velocityProgressX);
		if(velocityProgressX > 1) {
			velocityProgressX = 1;
		} else if(velocityProgressX < -1) {
			velocityProgressX = -1;
		}
		this.finishProgressXTarget = velocityProgressX;
		this.finishProgressYTarget = 0;
	}
	
	/**
	 * Same rule as finishHorizontal, on the Y axis.
	 */
	private void finishVertical(float progressY) {
		//find out direction by velocity
		if(Math.abs(this.finishVelocityX) > Math.abs(this.finishVelocityY)) {
			//reject vertical flip because of horizontal velocity
			this.finishVelocityY = 0;
		}
		//find out direction by progress
		float velocityProgressY = progressY + this.finishVelocityY/2;
		velocityProgressY = (float) Math.round(velocityProgressY);
		if(velocityProgressY > 1) {
			velocityProgressY = 1;
		} else if(velocityProgressY < -1) {
			velocityProgressY = -1;
		}
		this.finishProgressXTarget = 0;
		this.finishProgressYTarget = velocityProgressY;
	}
	
	/**
	 * Linear in elapsed time: going from 0.3 toward 1 over 333 ms, the step 111 ms in gives 0.3 +
	 * 0.7/3, about 0.53. Writing flipper.progressX/Y keeps the flipper's getters in step.
	 */
	public void animateFinish() {
		long now = System.currentTimeMillis();
		long diff = now - this.finishedAt;
		float progress = (float) ((double) diff / (double) this.finishDuration);
		
		if(progress >= 1) {
			this.forceFinish();
		} else {
			float px = this.finishProgressX + (this.finishProgressXTarget - this.finishProgressX)*progress;
			float py = this.finishProgressY + (this.finishProgressYTarget - this.finishProgressY)*progress;
			
			flipper.progressX = px;
			flipper.progressY = py;
			this.animate(px, py);
		}
	}
	
	/**
	 * The finishing check makes a second call do nothing. The flag is cleared first, then the
	 * pages are placed at their targets once more before the current page changes. A target of 0
	 * changes no page, which is the snap-back case.
	 */
	public void forceFinish() {
		if(this.finishing) {
			this.finishing = false;
			
			this.animate(this.finishProgressXTarget, this.finishProgressYTarget);

			//go to page the finish is targeting
			if(this.flipper.flipToCustomItem != null) {
				//custom page
				this.flipper.frame.setCurrentPage(this.flipper.flipToCustomItem.page);
				this.flipper.flipToCustomItem = null;
			} else if(this.flipper.flippingDirection == SpaceFlipper.HORIZONTAL) {
				//hor.
				if(this.finishProgressXTarget > 0) {
					this.flipper.frame.previousPage();
				} else if(this.finishProgressXTarget < 0) {
					this.flipper.frame.nextPage();
				}
			} else if(this.flipper.flippingDirection == SpaceFlipper.VERTICAL) {
				//ver.
				if(this.finishProgressYTarget > 0) {
					this.flipper.frame.topPage();
				} else if(this.finishProgressYTarget < 0) {
					this.flipper.frame.bottomPage();
				}
			}
			// The new current page is recentred and all others hidden before flipping is released.
			this.flipper.frame.getCurrentPage().moveTo(0, 0);
			
			//hide all pages but current
			this.flipper.frame.hideAllPagesButCurrent();
			
			//reset flipping
			this.flipper.flipping = false;
		}
	}
	
	/**
	 * Remembers the previous neighbour, so onFlipTo fires when a neighbour is first revealed
	 * rather than on every move. It resets to null whenever there is none, so revealing the same
	 * page later fires it again.
	 */
	private SpaceFlipperItem lastFlipToItem = null;
	/**
	 * A custom item is returned whatever the direction. Otherwise progress 0 counts as the
	 * positive side and picks the left or top neighbour, and an undefined direction yields null.
	 */
	public SpaceFlipperItem getFlipToItem(SpaceFlipperItem currentItem, float progressX, float progressY) {
		SpaceFlipperItem nextItem = null;
		
		//custom page
		if(this.flipper.flipToCustomItem != null) {
			nextItem = this.flipper.flipToCustomItem;
		} else if(this.flipper.flippingDirection == SpaceFlipper.HORIZONTAL) {
			//hor.
			if(progressX >= 0) {
				//going left
				if(currentItem.leftItem != null) {
					nextItem = currentItem.leftItem;
				}
			} else {
				//going right
				if(currentItem.rightItem != null) {
					nextItem = currentItem.rightItem;
				}
			}
		} else if(this.flipper.flippingDirection == SpaceFlipper.VERTICAL) {
			//ver.
			if(progressY >= 0) {
				//going top
				if(currentItem.topItem != null) {
					nextItem = currentItem.topItem;
				}
			} else {
				//going bottom
				if(currentItem.bottomItem != null) {
					nextItem = currentItem.bottomItem;
				}
			}
		}
		
		if(nextItem != null) {
			if(this.lastFlipToItem == null || !this.lastFlipToItem.equals(nextItem)) {
				nextItem.page.onFlipTo();
			}
		}
		
		this.lastFlipToItem = nextItem;
		return nextItem;
	}
	
	
	public SpaceFlipper getFlipper() {
		return flipper;
	}
	
	public void setFlipper(SpaceFlipper flipper) {
		this.flipper = flipper;
	}
	
	public boolean isFinishing() {
		return finishing;
	}

	public void setFinishing(boolean finishing) {
		this.finishing = finishing;
	}

	public long getFinishedAt() {
		return finishedAt;
	}

	public void setFinishedAt(long finishedAt) {
		this.finishedAt = finishedAt;
	}

	public float getFinishProgressX() {
		return finishProgressX;
	}

	public void setFinishProgressX(float finishProgressX) {
		this.finishProgressX = finishProgressX;
	}

	public float getFinishProgressY() {
		return finishProgressY;
	}

	public void setFinishProgressY(float finishProgressY) {
		this.finishProgressY = finishProgressY;
	}

	public float getFinishProgressXTarget() {
		return finishProgressXTarget;
	}

	public void setFinishProgressXTarget(float finishProgressXTarget) {
		this.finishProgressXTarget = finishProgressXTarget;
	}

	public float getFinishProgressYTarget() {
		return finishProgressYTarget;
	}

	public void setFinishProgressYTarget(float finishProgressYTarget) {
		this.finishProgressYTarget = finishProgressYTarget;
	}

	public float getFinishVelocityX() {
		return finishVelocityX;
	}

	public void setFinishVelocityX(float finishVelocityX) {
		this.finishVelocityX = finishVelocityX;
	}

	public float getFinishVelocityY() {
		return finishVelocityY;
	}

	public void setFinishVelocityY(float finishVelocityY) {
		this.finishVelocityY = finishVelocityY;
	}

	public int getFinishDuration() {
		return finishDuration;
	}

	public void setFinishDuration(int finishDuration) {
		this.finishDuration = finishDuration;
	}


	
	
}
