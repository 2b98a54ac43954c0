/*
 * Animates a flip between the flipper's current page and the page it is flipping to, driven by a
 * signed progress along the flipper's axis. The current page slides with the progress and shrinks,
 * while the incoming page grows from nothing and is nudged the other way. Both pages are stored on
 * the flipper as page and page2. With no current item, the frame's current page is moved to a
 * fixed offset.
 */
package rennetec.spaceengine.ui.spacetheme;

import android.graphics.Matrix;

import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.flipper.SpaceFlipperAnimator;

public class PagesFlipAnimator extends SpaceFlipperAnimator {

	public PagesFlipAnimator(SpaceFlipper flipper) {
		super(flipper);
	}

	@Override
	public void animate(float progressX, float progressY) {
		SpaceFlipper.SpaceFlipperItem item = flipper.getCurrentItem();
		if (item != null) {
			SpacePage page = item.page;
			float pageMoveX = 0;
			float pageMoveY = 0;
			float flipToPageMoveX = 0;
			float flipToPageMoveY = 0;
			float pageScaleX = 1;
			float pageScaleY = 1;
			float flipToPageScaleX = 1;
			float flipToPageScaleY = 1;
			// The code allows this to be null, and then only flipper.page is set and neither page
			// is moved or transformed.
			SpaceFlipper.SpaceFlipperItem flipToItem = getFlipToItem(item, progressX, progressY);
			// 1 = horizontal, 2 = vertical flipping
			if (flipper.getFlippingDirection() == SpaceFlipper.HORIZONTAL) {
				float width = flipper.getFrame().getBounds().width();
				// The page travels a whole frame width at full progress, for example 0.5 of a 1000
				// px frame gives 500 px.
				pageMoveX = progressX * width;
				// The outgoing page shrinks to 1 - 0.4·|p|, so p = 0.5 gives 0.8 and p = 1 gives
				// 0.6.
				pageScaleX = pageScaleY = 1.0f-Math.abs(progressX)*0.4f;
				flipToPageScaleX = Math.abs(progressX);
				flipToPageScaleY = Math.abs(progressX);
				// -sin(p·π)·0.4·width is zero at p = 0 and p = ±1 and largest at |p| = 0.5, where
				// a 1000 px frame gives an offset of 400 px against the direction of travel. The
				// incoming page therefore swings out and comes back to rest.
				if (progressX >= 0) {
					flipToPageMoveX = (float) -(Math.sin(progressX * Math.PI) * 0.4f * width);
				} else {
					flipToPageMoveX = (float) -(Math.sin(progressX * Math.PI) * 0.4f * width);
				}
			} else if (flipper.getFlippingDirection() == SpaceFlipper.VERTICAL) {
				float height = flipper.getFrame().getBounds().height();
				pageMoveY = progressY * height;
				pageScaleX = pageScaleY = 1-Math.abs(progressY)*0.4f;
				flipToPageScaleX = Math.abs(progressY);
				flipToPageScaleY = Math.abs(progressY);
				if (progressY >= 0) {
					flipToPageMoveY = (float) -(Math.sin(progressY * Math.PI) * 0.4f * height);
				} else {
					flipToPageMoveY = (float) -(Math.sin(progressY * Math.PI) * 0.4f * height);
				}
			}
			// This is set before the null check, so the flipper refers to the current page even
			// when there is no target.
			flipper.page = page;
			if (flipToItem != null) {
				page.moveTo(pageMoveX, pageMoveY);
				flipToItem.page.moveTo(flipToPageMoveX, flipToPageMoveY);
				flipToItem.page.setVisible(true);
				Matrix mat = new Matrix();
				// Scaling about the page's centre keeps it shrinking in place instead of toward
				// the canvas origin.
				mat.postScale(pageScaleX,pageScaleY,page.getRealBounds().centerX(),page.getRealBounds().centerY());
				page.setTransformation(mat);
				flipToItem.page.transformScale(flipToPageScaleX,flipToPageScaleY);
				flipper.page = page;
				flipper.page2 = flipToItem.page;
				flipToItem.page.setVisible(true);
			}
		} else {
			flipper.getFrame().getCurrentPage().moveTo(100,100);
		}
	}
	
}
