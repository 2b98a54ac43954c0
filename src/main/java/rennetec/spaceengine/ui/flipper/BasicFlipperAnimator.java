/*
 * Turns drag progress into page positions for a plain slide. The current page moves by the
 * progress times the frame width or height. The neighbour the gesture points at is placed one full
 * frame beyond it, so both pages slide together. The pair is stored in flipper.page and
 * flipper.page2 for drawPages to render.
 */
package rennetec.spaceengine.ui.flipper;

import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.flipper.SpaceFlipper.SpaceFlipperItem;

public class BasicFlipperAnimator extends SpaceFlipperAnimator {

	public BasicFlipperAnimator(SpaceFlipper flipper) {
		super(flipper);
	}
	
	
	@Override
	public void animate(float progressX, float progressY) {
		SpaceFlipperItem currentItem = flipper.getCurrentItem();
		if(currentItem != null) {
			SpacePage currentPage = currentItem.page;
			SpacePage nextPage = null;
			float currentPageMoveX = 0;
			float currentPageMoveY = 0;
			float nextPageMoveX = 0;
			float nextPageMoveY = 0;
			
			SpaceFlipperItem nextItem = this.getFlipToItem(currentItem, progressX, progressY);
			
			if(flipper.flippingDirection == SpaceFlipper.HORIZONTAL) {
				//hor. flipping
				float w = flipper.frame.getBounds().width();
				// Example with width 1000: progressX 0.3 moves the current page to 300 and the
				// left neighbour to -700. progressX -0.3 gives -300, and 700 for the right
				// neighbour.
				currentPageMoveX = progressX * w;
				if(progressX >= 0) {
					//going left
					nextPageMoveX = currentPageMoveX - w;
				} else {
					//going right
					nextPageMoveX = currentPageMoveX + w;
				}
			} else if(flipper.flippingDirection == SpaceFlipper.VERTICAL) {
				//vert. flipping
				float h = flipper.frame.getBounds().height();
				currentPageMoveY = progressY * h;
				if(progressY >= 0) {
					//going bottom
					nextPageMoveY = currentPageMoveY - h;
				} else {
					//going top
					nextPageMoveY = currentPageMoveY + h;
				}
			}
			
			// page2 gets the neighbour, or null when there is none; in that case the current page
			// goes back to the origin, so an unlinked edge does not slide.
			flipper.page = currentPage;
			if(nextItem != null) {
				//move both pages
				nextPage = nextItem.page;
				flipper.page2 = nextPage;
				currentPage.moveTo(currentPageMoveX, currentPageMoveY);
				nextPage.moveTo(nextPageMoveX, nextPageMoveY);
				nextPage.setVisible(true);
			} else {
				//no page to flip to, reset
				currentPage.moveTo(0, 0);
				flipper.page2 = null;
			}
		}
	}

	
	
}
