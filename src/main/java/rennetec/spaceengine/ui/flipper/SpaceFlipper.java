/*
 * Turns touch drags on a frame into page flips and keeps the links between pages. The constructor
 * links the frame's pages into a left/right ring of items. handleMotionEvent waits for a drag past
 * a threshold along one axis, turns the offset into fractional progress for the animator, and on
 * release hands control to the animator's finish. Programmatic flips either start the animator
 * directly or record a target page that live(), called repeatedly, steps toward one flip at a
 * time. The animator reads and writes this object's page, page2, progress, flipping,
 * flippingDirection and flipToCustomItem fields.
 */
package rennetec.spaceengine.ui.flipper;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.ArrayList;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.SpaceTouchListener;

public class SpaceFlipper { 
	
	public static final int UNDEFINED = 0;
	public static final int HORIZONTAL = 1;
	public static final int VERTICAL = 2;
	/**
	 * Filled by the animator: page is the current page and page2 the neighbour being revealed
	 * beneath it, or null when there is none.
	 */
	public SpacePage page;
	public SpacePage page2;
	
	protected SpaceFrame frame;
	protected boolean flipping = false;
	protected int flippingDirection = UNDEFINED;
	protected Drawable background;
	protected float progressX, progressY;
	protected boolean flippingEnabled = true;
	protected float downX, downY;
	
	protected SpaceFlipperItem flipToCustomItem;
	protected SpacePage flipTo;
	protected boolean flipToDirectionAscending = true;
	protected boolean flipToHorizontal = true;
	
	protected SpaceFlipperAnimator animator;
	
	public SpaceFlipper(SpaceFrame frame) {
		this.frame = frame;
		// The theme may supply its own animator; the basic slide animator is the fallback.
		this.animator = SpaceEngineUIContext.instance.theme.getDefaultFlipperAnimator(this);
		if(this.animator == null) {
			this.animator = new BasicFlipperAnimator(this);
		}
		// The frame's pages must already exist, since each page receives its item link here.
		this.buildItemsFromFrame();
	}
	
	public void drawPages(Canvas c) {
		//draw background
		if(this.background != null) {
			this.background.draw(c);
		}
		//draw pages
		this.animator.drawPages(c);
	}
	
	/**
	 * 
	 * @param evt
	 * @return true if the flipper consumed the event
	 */
	public boolean handleMotionEvent(SpaceTouchListener.SpaceTouchEvent evt) {
		boolean consumed = false;
		if(this.flippingEnabled) {
			int action = evt.event.getAction();
			// A new touch first snaps any running finish animation to its end, so the gesture
			// starts from a settled page. It then clears all flip state and records the start
			// point.
			if(action == MotionEvent.ACTION_DOWN) {
				//reset data
				if(this.animator.finishing) this.animator.forceFinish();
				
				this.flipping = false;
				this.flippingDirection = SpaceFlipper.UNDEFINED;
				this.flipTo = null;
				this.flipToCustomItem = null;
				
				this.downX = evt.x;
				this.downY = evt.y;
			} else if(action == MotionEvent.ACTION_MOVE) {
				
				float offsetX = evt.x - this.downX;
				float offsetY = evt.y - this.downY;
				
				if(evt.listener.doesBlockFlipper()) {
					//block flipping
					this.flipping = false;
				} else if(!this.flipping) {
					// The drag must exceed 5% of the scene width before a flip starts, e.g. 54 for
					// a 1080-wide scene; the larger of the two offsets picks the axis.
					float minOffset = Ether.instance.getSpaceView().sceneWidth * 0.05f;
					if(Math.abs(offsetX) >= Math.abs(offsetY) ) {
						//hor
						if(Math.abs(offsetX) > minOffset && this.canFlip(true, offsetX)) {
							//start flipping
							this.flipping = true;
							this.flippingDirection = HORIZONTAL;
							// Cancelling the widget under the finger keeps it from also acting on
							// a gesture that turned into a flip.
							evt.listener.cancelCurrentWidget();
						}
					} else {
						//ver
						if(Math.abs(offsetY) > minOffset && this.canFlip(false, offsetY)) {
							//start flipping
							this.flipping = true;
							this.flippingDirection = VERTICAL;
							evt.listener.cancelCurrentWidget();
						}
					}
				} 
				
				if(this.flipping) {
					// Progress is the offset as a fraction of the frame size: a -270 drag on a
					// 1080-wide frame gives -0.27, and negative means dragging left or up.
					this.progressX = offsetX / this.frame.getBounds().width();
					this.progressY = offsetY / this.frame.getBounds().height();
					this.animator.animate(this.progressX, this.progressY);
				}
			} else if(action == MotionEvent.ACTION_UP) {
				if(this.flipping) {
					// The animator decides from progress and velocity whether to complete or undo
					// the flip; flipping stays true until that finish ends.
					this.animator.finish(this.progressX, this.progressY);
				}
			}
			// Events count as consumed while a flip is active, including the ACTION_UP that
			// releases it.
			consumed = this.flipping;
		}
		return consumed;
	}
	
	/**
	 * direction is the signed drag offset. A negative offset, dragging left or up, needs a right
	 * or bottom neighbour; a positive one needs a left or top neighbour; zero returns false.
	 */
	public boolean canFlip(boolean horizontal, float direction) {
		SpaceFlipperItem currentItem = this.getCurrentItem();
		if(currentItem != null) {
			if(horizontal) {
				//hor
				if(direction < 0 && currentItem.rightItem != null) return true;
				if(direction > 0 && currentItem.leftItem != null) return true;
			} else {
				//ver
				if(direction < 0 && currentItem.bottomItem != null) return true;
				if(direction > 0 && currentItem.topItem != null) return true;
			}
		}
		return false;
	}
	
	/**
	 * Starts the animator's finish animation from progress 0 without any drag.
	 */
	public void flipLeft() {
		this.flipTo = null;
		this.flipToCustomItem = null;
		this.flipping = true;
		this.animator.flipLeft();
	}
	
	public void flipRight() {
		this.flipTo = null;
		this.flipToCustomItem = null;
		this.flipping = true;
		this.animator.flipRight();
	}
	
	public void flipTop() {
		this.flipTo = null;
		this.flipToCustomItem = null;
		this.flipping = true;
		this.flipToDirectionAscending = false;
		this.flipToHorizontal = false;
		this.flippingDirection = VERTICAL;
		this.animator.flipTop();
	}
	
	public void flipBottom() {
		this.flipTo = null;
		this.flipToCustomItem = null;
		this.flipping = true;
		this.animator.flipBottom();
	}
	
	/**
	 * Only records the target; live() then flips one page at a time in the chosen direction until
	 * the frame's current page equals it.
	 */
	public void flipTo(SpacePage page, boolean ascending) {
		this.flipToCustomItem = null;
		this.flipTo = page;
		this.flipToDirectionAscending = ascending;
		this.flipToHorizontal = true;
		this.flippingDirection = HORIZONTAL;
	}
	
	public void flipToVertical(SpacePage page, boolean ascending) {
		this.flipToCustomItem = null;
		this.flipTo = page;
		this.flipToDirectionAscending = ascending;
		this.flipToHorizontal = false;
		this.flippingDirection = VERTICAL;
	}
	
	public void flipToCustom(SpacePage page, boolean horizontal, boolean direction) {
		SpaceFlipperItem item = new SpaceFlipperItem();
		item.page = page;
		this.flipToCustom(item, horizontal, direction);
	}
	
	/**
	 * The item need not be linked to any neighbour. getFlipToItem returns it whatever the drag
	 * direction, and forceFinish makes its page current directly.
	 */
	public void flipToCustom(SpaceFlipperItem item, boolean horizontal, boolean direction) {
		this.flipToCustomItem = item;
		this.flipToHorizontal = horizontal;
		this.flipToDirectionAscending = direction;
		this.flippingDirection = horizontal ? HORIZONTAL : VERTICAL;
		this.flipTo = item.page;
	}
	
	/**
	 * Meant to run every tick. A running finish animation advances first, and only when none runs
	 * does a pending flipTo start the next single-page flip, with ascending calling flipRight or
	 * flipBottom.
	 */
	public void live() {
		if(this.animator.finishing) {
			this.animator.animateFinish();
		} else if(this.flipTo != null) {
			if(!this.frame.getCurrentPage().equals(flipTo)) {
				if(this.flipToHorizontal) {
					if(this.flipToDirectionAscending) {
						this.animator.flipRight();
					} else {
						this.animator.flipLeft();
					}
				} else {
					if(this.flipToDirectionAscending) {
						this.animator.flipBottom();
					} else {
						this.animator.flipTop();
					}
				}
			} else {
				// Target reached, so no further flips are started.
				this.flipTo = null;
			}
		}
	}
	
	/**
	 * Links pages in frame order into a ring: the first page's left neighbour is the last page and
	 * the last page's right neighbour is the first, so a lone page is its own neighbour on both
	 * sides. Top and bottom links are not set here. The list is local, and the links persist
	 * through each page's flipperItem.
	 */
	public void buildItemsFromFrame() {
		ArrayList<SpaceFlipperItem> items = new ArrayList<SpaceFlipper.SpaceFlipperItem>();
		
		int i = 0;
		for(i = 0 ; i < this.frame.getPages().size() ; i++) {
			SpacePage page = this.frame.getPages().get(i);
			SpaceFlipperItem item = new SpaceFlipperItem(page);
			items.add(item);
		}
		
		//built linked left and right items list
		for(i = 0 ; i < items.size() ; i++) {
			SpaceFlipperItem item = items.get(i);
			if(i == 0) item.leftItem = items.get(this.frame.getPages().size() - 1);
			else item.leftItem = items.get(i-1);
			if(i == items.size() - 1) item.rightItem = items.get(0);
			else item.rightItem = items.get(i+1);
		}
	}
	
	/**
	 * One node of the navigation graph; the page constructor also stores the node on the page,
	 * which getCurrentItem relies on.
	 */
	public static class SpaceFlipperItem {
		public SpacePage page;
		public SpaceFlipperItem leftItem, rightItem, topItem, bottomItem;
		
		public SpaceFlipperItem() {
			//nothing
		}
		
		public SpaceFlipperItem(SpacePage page) {
			this.page = page;
			page.flipperItem = this;
		}
	}
	
	/**
	 * Null when the frame has no current page or that page has no item.
	 */
	public SpaceFlipperItem getCurrentItem() {
		SpacePage current = this.frame.getCurrentPage();
		return current != null?current.flipperItem:null;
	}
	
	public SpaceFlipperAnimator getAnimator() {
		return this.animator;
	}

	public SpaceFrame getFrame() {
		return frame;
	}

	public void setFrame(SpaceFrame frame) {
		this.frame = frame;
	}
	
	public void setAnimator(SpaceFlipperAnimator animator) {
		this.animator = animator;
	}
	
	public boolean isFlipping() {
		return flipping;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public float getProgressX() {
		return progressX;
	}

	public float getProgressY() {
		return progressY;
	}
	
	public boolean isFlippingEnabled() {
		return flippingEnabled;
	}

	public void setFlippingEnabled(boolean flippingEnabled) {
		this.flippingEnabled = flippingEnabled;
	}
	
	public int getFlippingDirection() {
		return flippingDirection;
	}
	
	public void setFlippingDirection(int direction) {
		this.flippingDirection = direction;
	}

	public SpaceFlipperItem getFlipToCustomItem() {
		return flipToCustomItem;
	}

	public void setFlipToCustomItem(SpaceFlipperItem flipToCustomItem) {
		this.flipToCustomItem = flipToCustomItem;
	}

	public SpacePage getFlipTo() {
		return flipTo;
	}

	public void setFlipTo(SpacePage flipTo) {
		this.flipTo = flipTo;
	}


	
	
	
}
