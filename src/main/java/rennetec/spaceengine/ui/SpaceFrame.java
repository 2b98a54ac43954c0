/*
 * A screen region that draws pages and feeds touches to them. It has one current page, optional
 * additional pages drawn on top, and a stack of dialogs whose last entry is shown. draw clips to
 * the bounds and advances the flipper, then draws the top dialog, the pages, or only the edited
 * text field. Navigation goes through the flipper's linked items when a flipper is set; otherwise
 * it switches the current page directly. The frame's touch listener reads hasDialogs,
 * additionalPages and currentPage to find the widget under a touch.
 */
package rennetec.spaceengine.ui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.SpaceObject;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.flipper.SpaceFlipper;
import rennetec.spaceengine.ui.widgets.SpaceTextfieldWidget;

public class SpaceFrame extends SpaceObject
{
	protected Activity activity;
	
	// drawable
	protected RectF bounds;
	
	// structure
	@Deprecated
	protected List<SpacePage> pagesDeprecated;
	
	protected SpacePage currentPage;	
	protected SpaceFlipper flipper;
	
	protected boolean hasDialogs;
	protected List<SpaceDialog> dialogs;
	
	protected boolean hasAdditionPages;
	protected List<SpacePage> additionalPages;
	
	// functionality
	protected SpaceTouchListener spaceTouchListener;
	
	public SpaceFrame(Activity activity)
	{
		pagesDeprecated = new ArrayList<SpacePage>();
		dialogs = new ArrayList<SpaceDialog>();
		additionalPages = new ArrayList<SpacePage>();
		
		spaceTouchListener = new SpaceTouchListener(this);
		
		this.activity = activity;
	}
	
	@Override
	public void live()
	{
	
	}
	
	@Override
	public void draw(final Canvas c)
	{
		c.save();
		
		// setBounds must run before the first draw, because both drawing and the listener's hit
		// test use bounds.
		c.clipRect(bounds);
		
		// The flipper is advanced once per drawn frame.
		if(flipper != null)
			flipper.live();
		
		// Three cases, in order: a dialog is open; the keyboard is down or nothing has focus, so
		// pages draw normally; or a widget is focused while the keyboard shows, when only a text
		// field draws its edit text and the pages are skipped.
		if(hasDialogs)
		{
			final SpaceDialog dialog = getCurrentDialog();
			
			// Pages under a dialog are drawn while it is not ready or when it lets them show, and
			// additional pages are left out under a dialog.
			if(!dialog.isReady() || !dialog.isHidePagesBelow())
				drawDefault(c, false);
			
			dialog.draw(c);
		}
		else if(!spaceTouchListener.keyboardVisible || spaceTouchListener.focusedWidget == null)
			drawDefault(c, true);
		else if(spaceTouchListener.focusedWidget != null)
		{
			// draw the edited text while the keyboard is visible
			if(spaceTouchListener.focusedWidget instanceof SpaceTextfieldWidget)
				((SpaceTextfieldWidget)spaceTouchListener.focusedWidget).drawEditTextDrawable(c);
		}
		
		c.restore();
	}
	
	private void drawDefault(final Canvas c, boolean drawAdditionalPages)
	{
		// While a flip runs or its animator is finishing, the flipper draws the pages itself
		// instead of the current page alone.
		if(flipper != null && (flipper.isFlipping() || flipper.getAnimator().isFinishing()))
			flipper.drawPages(c);
		else 
		{
			final SpacePage p = getCurrentPage();

			if(p != null)
				p.draw(c);
		}
		
		// Additional pages draw after the main page, in insertion order, so they appear on top.
		if(hasAdditionPages && drawAdditionalPages)
		{
			for(int i = 0; i < additionalPages.size(); i++)
			{
				final SpacePage page = additionalPages.get(i);
				page.draw(c);
			}
		}
		else
			return;
	}
	
	public SpacePage getCurrentPage()
	{
		return currentPage;
	}
	
	public void addAdditionalPage(SpacePage page)
	{
		// Duplicates are ignored, and the flag stays true exactly while the list is non-empty, so
		// draw and touch skip the loop otherwise.
		if(!additionalPages.contains(page))
		{
			additionalPages.add(page);
			hasAdditionPages = true;
		}
	}
	
	public void removeAdditionalPage(SpacePage page)
	{
		if(additionalPages.contains(page))
		{
			additionalPages.remove(page);
			
			if(additionalPages.size() == 0)
				hasAdditionPages = false;
		}
	}
	
	public void clearAdditionalPages()
	{
		additionalPages.clear();
		hasAdditionPages = false;
	}
	
	/**
	 * Compares by equals against the deprecated page list only, so pages known only to the flipper
	 * keep their visibility.
	 */
	public void hideAllPagesButCurrent()
	{
		final SpacePage current = getCurrentPage();
		
		for(int i = 0; i < pagesDeprecated.size(); i++)
		{
			if(pagesDeprecated.get(i).equals(current))
				pagesDeprecated.get(i).setVisible(true);
			else
				pagesDeprecated.get(i).setVisible(false);
		}
	}
	
	/**
	 * A listed page stays visible if it equals any of showPages; with pages A, B, C and showPages
	 * B, A and C are hidden and B is shown.
	 */
	public void hideAllPagesBut(SpacePage... showPages)
	{
		for(int i = 0; i < pagesDeprecated.size(); i++)
		{
			boolean visible = true;
			
			for(int p = 0; p < showPages.length; p++)
			{
				if(pagesDeprecated.get(i).equals(showPages[p]))
				{
					visible = true;
					break;
				}
				
				visible = false;
			}
			
			pagesDeprecated.get(i).setVisible(visible);
		}
	}
	
	/**
	 * next, previous, top and bottom set the neighbouring flipper item's page as current without
	 * animating, and do nothing without a flipper or a neighbour.
	 */
	public void nextPage()
	{
		if(flipper != null)
		{
			final SpaceFlipper.SpaceFlipperItem item = flipper.getCurrentItem();
			
			if(item != null && item.rightItem != null)
				setCurrentPage(item.rightItem.page);
		}
	}
	
	public void previousPage()
	{
		if(flipper != null)
		{
			final SpaceFlipper.SpaceFlipperItem item = flipper.getCurrentItem();
			
			if(item != null && item.leftItem != null)
				setCurrentPage(item.leftItem.page);
		}
	}
	
	public void topPage()
	{
		if(flipper != null)
		{
			final SpaceFlipper.SpaceFlipperItem item = flipper.getCurrentItem();
			
			if(item != null && item.topItem != null)
				setCurrentPage(item.topItem.page);
		}
	}
	
	public void bottomPage()
	{
		if(flipper != null)
		{
			final SpaceFlipper.SpaceFlipperItem item = flipper.getCurrentItem();
			
			if(item != null && item.bottomItem != null)
				setCurrentPage(item.bottomItem.page);
		}
	}
	
	@Deprecated
	public void addPage(SpacePage page)
	{
		// The first page added becomes the current page.
		if(currentPage == null)
			setCurrentPage(page);
		
		pagesDeprecated.add(page);
	}

	@Deprecated
	public void removePage(SpacePage page)
	{
		// Builds a new list without every occurrence of the page and replaces the field, so a list
		// obtained earlier from getPages keeps its old contents.
		ArrayList<SpacePage> newPages = new ArrayList<SpacePage>(pagesDeprecated);
		
		while(newPages.contains(page))
			newPages.remove(page);
		
		pagesDeprecated = newPages;
	}
	
	public void gotoPage(SpacePage page)
	{
		gotoPage(page, true);
	}
	
	/**
	 * Walks at most pagesDeprecated.size() items right, then left, counting steps to the page.
	 */
	public void gotoPage(SpacePage page, boolean flipHorizontalDefault)
	{
		if(flipper != null)
		{
			final SpaceFlipper.SpaceFlipperItem item = flipper.getCurrentItem();
			
			if(item != null)
			{
				if(flipHorizontalDefault)
				{
					SpaceFlipper.SpaceFlipperItem itemTmp = item;
					
					int i;
					int stepsL = 0, stepsR = 0;
					boolean findL = false, findR = false;
					
					// check steps right
					for(i = 0; i < pagesDeprecated.size(); i++)
					{
						itemTmp = itemTmp.rightItem;
						stepsR++;

						if(itemTmp == null)
							break;
						
						if(itemTmp.page.equals(page))
						{
							findR = true;
							break;
						}
					}
					
					// check steps left
					itemTmp = item;
					for(i = 0; i < pagesDeprecated.size(); i++)
					{
						itemTmp = itemTmp.leftItem;
						stepsL++;
						
						if(itemTmp == null)
							break;
						
						if(itemTmp.page.equals(page))
						{
							findL = true;
							break;
						}
					}
					
					// A side that did not find the page gets the other side's count plus one
					// added, so a found side wins; stepsR is adjusted before it feeds stepsL.
					// Example: found 2 steps right, and the left walk hits null after 1 step, so
					// stepsL = 1 + 2 + 1 = 4 and the flip goes right. Found on both sides at 3
					// right and 1 left, it goes left; a tie goes right.
					if(!findR)
						stepsR += stepsL + 1;
					
					if(!findL)
						stepsL += stepsR + 1;
					
					boolean direction = true; // right
					
					if(stepsR > stepsL)
						direction = false; // left
					
					flipper.flipTo(page, direction);
				}
				else
					flipper.flipToCustom(page, false, true);
			}
		}
		else
		{
			// Without a flipper the page becomes current at once and the other listed pages are
			// hidden.
			setCurrentPage(page);
			hideAllPagesButCurrent();
		}
	}
	
	public SpaceDialog getCurrentDialog()
	{
		// The top of the dialog stack is the last element; draw and onTouch check hasDialogs
		// first, since get(-1) on an empty list throws.
		return dialogs.get(dialogs.size() - 1);
	}
	
	public void showDialog(SpaceDialog dialog)
	{
		// Showing a dialog that is already open moves it to the top instead of adding it twice.
		if(!dialogs.contains(dialog))
			dialogs.add(dialog);
		else
		{
			dialogs.remove(dialog);
			dialogs.add(dialog);
		}
		
		// hasDialogs mirrors whether the stack is non-empty and is what draw and touch test.
		hasDialogs = dialogs.size() > 0;
	}
	
	public void removeDialog(SpaceDialog dialog)
	{
		dialogs.remove(dialog);
		hasDialogs = dialogs.size() > 0;
	}
	
	public RectF getBounds()
	{
		return bounds;
	}
	
	public void setBounds(RectF bounds)
	{
		this.bounds = bounds;
		
		// SpacePage's constructor reads these bounds, so they must be set before pages are built;
		// here only pages in the deprecated list refresh their widget bounds.
		for (int i = 0; i < pagesDeprecated.size(); i++)
		{
			final SpacePage page = pagesDeprecated.get(i);
			page.updateAllWidgetBounds();
		}
	}
	
	public void setBounds(float left, float top, float right, float bottom) {
		setBounds(new RectF(left, top, right, bottom));
	}

	public List<SpacePage> getPages() {
		return pagesDeprecated;
	}
	
	public SpaceFlipper getFlipper() {
		return flipper;
	}
	
	public void setFlipper(SpaceFlipper flipper) {
		this.flipper = flipper;
	}
	
	public SpaceTouchListener getSpaceTouchListener() {
		return spaceTouchListener;
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public boolean isHasDialogs() {
		return hasDialogs;
	}
	
	public void setCurrentPage(SpacePage currentPage)
	{
		// changed is true when no page was current or a different one is given. The old page is
		// told it lost focus first, then the new page gets the old one, so setting the same page
		// again fires neither call.
		boolean changed = this.currentPage == null || !this.currentPage.equals(currentPage) ? true : false;
		
		if(this.currentPage != null && !this.currentPage.equals(currentPage))
			this.currentPage.onPageFocusLost();
		
		if(changed)
			currentPage.onPageFocus(this.currentPage);
		
		this.currentPage = currentPage;
	}
}
