package rennetec.spaceengine.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.net.Communicator;
import rennetec.spaceengine.net.SpaceCache;
import rennetec.spaceengine.net.SpaceCacheItem;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.inflater.R;
import rennetec.spaceengine.ui.inflater.SpaceInflater;
import rennetec.spaceengine.ui.widgets.animator.BoundsToAnimator;

/**
 * A widget to display HTML web pages in SpaceML.
 * The web pages will get downloaded, processed, inflated and displayed accordingly. It will also show a loading animation and attempt displaying an error if anything goes wrong.
 * 
 * For more information, see {@link Communicator} and {@link SpaceCache}.
 */
public class SpaceWebWidget extends SpaceWidgetGroup
{
	/**
	 * Constant: An error occured because the user is in offline mode.
	 */
	public static final int ERROR_OFFLINE_MODE = 1;

	/**
	 * Constant: An error occured because there is no network.
	 */
	public static final int ERROR_NO_NETWORK = 2;

	/**
	 * Constant: And error occured because of an unknown reason (e.g. the server or page wasn't found).
	 */
	public static final int ERROR_UNKNOWN = 3;

	protected SpaceWidget inflatedWidget;
	protected SpaceWidgetGroup content;
	protected boolean loading = false;
	protected String currentUrlString;

	protected long inflatingDuration;
	protected long loadingDuration;
	protected long inflatingStartedAt;
	protected long loadingStartedAt;

	protected boolean reloadable;

	protected SpaceWebScroller scroller;
	protected boolean useScroller;
	protected boolean fullscreen;
	protected RectF baseBounds;

	protected boolean cached = false;
	protected SpaceCacheItem cacheItem = null;

	protected LoadingBarDrawable loadingBarDrawable;
	protected List<Bitmap> bufferedBitmaps;

	protected DisplayListener displayListener;

	protected boolean disableTouchEvents;

	protected boolean disableScrollingAtTop;
	protected boolean enableFullscreen;

	/**
	 * Previously shown whole-page URLs, newest last, with no two equal neighbours.
	 */
	protected List<String> urlHistory;
	
	/**
	 * A listener that is notified when a page is displayed.
	 */
	public static abstract class DisplayListener
	{
		/**
		 * Called when the page is displayed.
		 */
		public abstract void onDisplay();
	}

	/**
	 * A CommunicatorFinishedRunnable containing the optional target parameter to specify a SpaceWebWidgetGroup.
	 */
	public static abstract class SpaceWebWidgetCommunicatorFinishedRunnable extends Communicator.CommunicatorFinishedRunnable
	{
		/**
		 * Group that receives the response. A null value means the whole page is replaced.
		 */
		public SpaceWidgetGroup target;
	}

	/**
	 * Constructor.
	 */
	public SpaceWebWidget()
	{
		loadingBarDrawable = new LoadingBarDrawable(this);
		bufferedBitmaps = new ArrayList<Bitmap>();
		useScroller = true;
		disableTouchEvents = false;
		disableScrollingAtTop = false;
		enableFullscreen = false;
		urlHistory = new ArrayList<String>();
	}

	/**
	 * Loads the specified page.
	 * 
	 * @param url
	 *            URL of the page
	 */
	public void load(String url)
	{
		load(url, null, false);
	}

	/**
	 * Loads the specified page.
	 * 
	 * @param url
	 *            URL of the page
	 * @param target
	 *            ID of the SpaceWidgetGroup in which to display the page. Use this to interact with the UI without reloading the entire page.
	 */
	public void load(String url, String target)
	{
		load(url, target, false);
	}

	/**
	 * Loads the specified page.
	 * 
	 * @param url
	 *            URL of the page
	 * @param target
	 *            ID of the SpaceWidgetGroup in which to display the page. Use this to interact with the UI without reloading the entire page.
	 * @param forceReload
	 *            If true, the page will be reloaded from the server not the cache
	 */
	public void load(String url, String target, boolean forceReload)
	{
		// Locally remember on which site we are now! Only leaving it for another whole page counts.
		if (currentUrlString != null && target == null && !currentUrlString.equals(url))
		{
			if (urlHistory.size() > 0)
			{
				String hurl = urlHistory.get(urlHistory.size() - 1);
				
				// Only pushes the URL when it differs from the newest history entry, so repeated
				// loads of one page leave a single entry. When the newest entry is null, nothing
				// is pushed.
				if (hurl != null && !hurl.equals(currentUrlString))
				{
					urlHistory.add(currentUrlString);
				}
			}
			else
			{
				urlHistory.add(currentUrlString);
			}
		}
		
		// Only whole-page loads change the current URL
		if (target == null)
		{
			currentUrlString = url;
		}

		// Makes onDraw() show the loading bar until a page or an error is displayed.
		loading = true;
		reloadable = true;
		loadingStartedAt = System.currentTimeMillis();

		// Try to find the page in the cache
		SpaceCacheItem item = SpaceCacheItem.getItemByUrl(url);
		SpaceWidgetGroup webPage = null;

		// A validUntil of 0 means the entry never expires. Any other value is an expiry time in
		// milliseconds, compared with the current time.
		if (!forceReload && (item != null) && (item.validUntil == 0 || (item.validUntil > System.currentTimeMillis())))
		{
			// May return null, for example when the stored page cannot be restored. In that case
			// the download branch below still runs.
			webPage = SpaceCache.instance.loadWebPage(this, item);

			cached = true;
			cacheItem = item;
			// For a cache hit, this measures only the cache lookup. Downloads measure the time
			// until the response arrives, before inflating.
			loadingDuration = System.currentTimeMillis() - loadingStartedAt;
		}
		else
		{
			cacheItem = null;
			cached = false;
		}

		// Download page if it was not cached
		if (webPage == null)
		{
			// Create runnable for onFinish
			SpaceWebWidgetCommunicatorFinishedRunnable r = new SpaceWebWidgetCommunicatorFinishedRunnable() {
				@Override
				public void run(String url, String result)
				{
					// this.target is the runnable's widget field, not the String parameter of
					// load(). It stays null when no matching group was found, so the response then
					// replaces the whole page.
					onPageLoaded(url, this.target, result, true);
				}
			};

			// Assign target widget if a target ID has been supplied
			if (target != null)
			{
				SpaceWidget w = content.findById(target);
				
				// An unknown ID or a non-group widget leaves the target unset, so the whole page
				// is replaced instead.
				if (w != null && w instanceof SpaceWidgetGroup)
				{
					r.target = (SpaceWidgetGroup) w;
				}
			}

			Communicator.instance.talk(url, r);
		}
		else
		{
			// Assign target widget
			SpaceWidgetGroup targetWidget = null;

			if (target != null)
			{
				SpaceWidget w = content.findById(target);

				if (w != null && w instanceof SpaceWidgetGroup)
				{
					targetWidget = (SpaceWidgetGroup) w;
				}
			}

			// Dispay the cached page
			widgets.clear();
			displayWebPage(webPage, targetWidget);
			loading = false;
		}
	}

	/**
	 * Reloads the current page.
	 */
	public void reload()
	{
		if (currentUrlString != null)
		{
			load(currentUrlString, null, true);
		}
	}	

	/**
	 * Navigates back in the URL history.
	 */
	public void back()
	{
		if (urlHistory.size() > 0)
		{
			String url = null;
			
			while (url == null && urlHistory.size() > 0)
			{
				url = urlHistory.get(urlHistory.size() - 1);
			
				urlHistory.remove(urlHistory.size() - 1);
			}
			
			if (url != null)
			{
				// Cleared so the load() below does not push the page being left back onto the
				// history, which would make back() bounce between two pages.
				currentUrlString = null;
				
				load(url);
			}
		}
	}
	
	/**
	 * Will be called if the page loads.
	 * 
	 * @param url
	 *            URL of the page
	 * @param target
	 *            Target widget group
	 * @param result
	 *            The downloaded data
	 * @param cachePage
	 *            Defines whether to store the downloaded page in the cache
	 */
	protected void onPageLoaded(String url, SpaceWidgetGroup target, String result, boolean cachePage)
	{
		loadingDuration = System.currentTimeMillis() - loadingStartedAt;

		// Removes the previous scroller. display() always adds a fresh one.
		widgets.clear();

		if (target == null)
		{
			// A partial update keeps the rest of the page, whose bitmaps are still drawn, so
			// buffered bitmaps are only released for whole-page loads.
			releaseBitmaps();
		}
		
		SpaceWidgetGroup webPage;

		if (result == null)
		{
			// Download failed; fall back to the cached page
			webPage = SpaceCache.instance.loadWebPage(this, url);

			cached = true;
		}
		else
		{
			inflatingStartedAt = System.currentTimeMillis();
			
			// There was no error; display the processed website
			SpaceInflater inflater = SpaceInflater.getNewInstance();
			inflater.spaceWebWidget = this;
			
			webPage = inflater.inflate(result);

			// Only downloaded pages update the inflating time. Cache hits keep the previous value.
			inflatingDuration = System.currentTimeMillis() - inflatingStartedAt;

			if (cachePage)
			{
				SpaceCache.instance.saveWebPage(url, result, webPage);
			}
			
			cached = false;
		}

		displayWebPage(webPage, target);

		loading = false;
	}
	
	protected void displayWebPage(SpaceWidgetGroup webPage, SpaceWidgetGroup target)
	{
		if (webPage == null)
		{
			int errorCode = ERROR_UNKNOWN;
			
			// There was an error; display it
			if (Communicator.instance.isOffline())
			{
				errorCode = ERROR_OFFLINE_MODE;
			}
			else if (!Communicator.isNetworkAvailable())
			{
				errorCode = ERROR_NO_NETWORK;
			}
			
			webPage = createLoadingErrorLayout(errorCode);
		}
		else
		{
			if (!enableFullscreen)
			{
				// Try to remove the fullscreen button
				SpaceWidget btn = webPage.findById("btn_fullscreen");

				if (btn != null)
				{
					if (btn.getParent() != null)
					{
						// Removal is only flagged here, so the button is also hidden and reset to
						// make it inert until the removal happens.
						btn.getParent().flagWidgetForRemoval(btn);
					}

					btn.setVisible(false);
					btn.setState(SpaceWidget.STATE_DISABLED);
				}
			}
		}
			
		display(webPage, target);
		updateAllWidgetBounds();		
	}

	protected SpaceWidgetGroup createLoadingErrorLayout(int errorCode)
	{
		SpaceRelativeLayout rl = new SpaceRelativeLayout();
		rl.setBounds(new RectF(0, 0, bounds.width(), bounds.height()));

		SpaceTextWidget txt = new SpaceTextWidget();
		rl.addWidget(txt);
		txt.setBounds(new RectF(rl.getBounds()));
		txt.setTextSize(SpaceMath.getSizeInPixels(0.05f, SpaceMath.SIZE_SMALLEST));

		String text = SpaceEngineUIContext.instance.activity.getString(R.string.error) + "\n";

		if (errorCode == ERROR_OFFLINE_MODE)
		{
			text += SpaceEngineUIContext.instance.activity.getString(R.string.error_offline);
		}
		else if (errorCode == ERROR_NO_NETWORK)
		{
			text += SpaceEngineUIContext.instance.activity.getString(R.string.error_no_network);
		}
		else
		{
			text += SpaceEngineUIContext.instance.activity.getString(R.string.error_unknown);
		}

		txt.setText(text);
		txt.setMultiLine(true);

		SpaceEngineUIContext.instance.theme.applyTheme(txt);
		// Set after the theme is applied so the theme cannot override the red error color.
		txt.setTextColor(Color.RED);

		return rl;
	}

	/**
	 * Used internally for fullscreen mode.
	 */
	public void normalSize()
	{
		if (enableFullscreen)
		{
			fullscreen = false;
	
			// Stays null until fullscreen() has run once, so only the flag is reset then.
			if (baseBounds != null)
			{
				BoundsToAnimator ba = new BoundsToAnimator(this, baseBounds);
	
				addAnimator(0, ba);
			}
		}
	}

	/**
	 * Used internally for fullscreen mode.
	 */
	public void fullscreen()
	{	
		if (enableFullscreen)
		{
			fullscreen = true;
			// The bounds in use at this moment are restored by normalSize().
			baseBounds = new RectF(bounds);

			float w = Ether.instance.getSpaceView().sceneWidth;
			float h = Ether.instance.getSpaceView().sceneHeight;

			// Keeps the current horizontal center and spans the whole scene width and height.
			// Example: scene 800x480 and a center of 300 give (-100, 0, 700, 480).
			BoundsToAnimator ba = new BoundsToAnimator(this, new RectF(bounds.centerX() - 0.5f * w, 0, bounds.centerX() + 0.5f * w, h));
			addAnimator(0, ba);
		}
	}

	protected void display(SpaceWidget widget, SpaceWidgetGroup target)
	{
		inflatedWidget = widget;

		if (target != null)
		{
			// A partial update replaces only the target's children. The target then takes the
			// widget's layout properties, or its bounds when it has no properties.
			target.removeAllWidgets();
			target.addWidget(widget);

			if (widget.getProperties() != null)
			{
				target.getPropertiesOrCreate().copyFrom(widget.getProperties());
			}
			else
			{
				target.setBounds(new RectF(widget.getBounds()));
			}
		}
		else
		{
			if (content != null)
			{
				// Detaches the old page's widgets before the new content replaces it.
				content.removeAllWidgets();
			}

			if (widget instanceof SpaceWidgetGroup)
			{
				content = (SpaceWidgetGroup) widget;
				
				List<SpaceWidget> all = content.getAllChildren();
				
				for (SpaceWidget w : all)
				{
					// Linear layouts are realigned and remeasured because the page is now in a new
					// container.
					if (w instanceof SpaceLinearLayout)
					{
						((SpaceLinearLayout) w).alignAllWidgets();
						((SpaceLinearLayout) w).updateAllWidgetBounds();
					}
				}
			}
			else
			{
				// A single non-group widget is wrapped so the scroller always holds a group.
				// Without properties, the wrapper is placed at the origin and sized like the
				// widget.
				content = new SpaceRelativeLayout();

				if (widget.getProperties() != null)
				{
					content.getPropertiesOrCreate().copyFrom(widget.getProperties());
				}
				else
				{
					content.setBounds(new RectF(0, 0, widget.getBounds().width(), widget.getBounds().height()));
				}

				content.addWidget(widget);
			}
		}

		// Add scroller
		scroller = new SpaceWebScroller(this);
		widgets.add(scroller);

		scroller.setDisableScrollingAtTop(disableScrollingAtTop);

		SpaceWidgetProperties props = new SpaceWidgetProperties();
		props.left = new SpaceWidgetProperties.SpaceWidgetDistance(0, SpaceMath.SIZE_WIDTHS);
		props.top = new SpaceWidgetProperties.SpaceWidgetDistance(0, SpaceMath.SIZE_HEIGHTS);
		props.right = new SpaceWidgetProperties.SpaceWidgetDistance(1, SpaceMath.SIZE_WIDTHS);
		props.bottom = new SpaceWidgetProperties.SpaceWidgetDistance(1, SpaceMath.SIZE_HEIGHTS);
		scroller.setProperties(props);
		scroller.scrollHorizontal = false;
		scroller.parent = this;

		scroller.setContainer(content);
		
		// The content's parent is the scroller, not this widget, so a parent walk from the content
		// passes through the scroller.
		content.parent = scroller;
		scroller.applyProperties(bounds.width(), bounds.height());
		
		// Cleared here as well so showWidget(), which skips load(), also stops the loading bar.
		loading = false;
		
		scroller.applyProperties(bounds.width(), bounds.height());

		if (useScroller)
		{
			scroller.appendReloadBar();
			scroller.reloadBar.applyProperties(bounds.width(), bounds.height());
		}
		else
		{
			scroller.scrollHorizontal = false;
			scroller.scrollVertical = false;
			scroller.scrollingEnabled = false;
		}

		// Bounds are updated before the scroll block and the listener, so both see the final
		// layout.
		updateAllWidgetBounds();

		if (!useScroller)
		{
			scroller.setScrollingBlockedAt(-0.9999f);
		}

		if (displayListener != null)
		{
			// Called last, once the page, the scroller and the bounds are all in place.
			displayListener.onDisplay();
		}
	}

	/**
	 * Shows the specified widget (without downloading or any onFinish overrides for particular widgets).
	 * 
	 * @param widget Widget to display
	 */
	public void showWidget(SpaceWidget widget)
	{
		showWidget(widget, null);
	}
	
	/**
	 * Shows the specified widget (without downloading or any onFinish overrides for particular widgets).
	 * 
	 * @param widget Widget to display
	 * @param target Target SpaceWidgetGroup
	 */
	public void showWidget(SpaceWidget widget, SpaceWidgetGroup target)
	{
		// Removes the previous scroller, as onPageLoaded() does. display() always adds a fresh one.
		widgets.clear();
		
		// A partial update keeps the rest of the page, whose bitmaps are still drawn, as in
		// onPageLoaded().
		if (target == null)
		{
			releaseBitmaps();
		}
		
		// A shown widget has no URL, so reload() does nothing and the next load() does not add it
		// to the history.
		reloadable = false;
		currentUrlString = null;

		display(widget, target);
	}

	/**
	 * Returns the parent SpaceWebWidget that contains the specified widget. If the widget doesn't have a parent SpaceWebWidget, it returns null.
	 * @param w Widget its parent SpaceWebWidget to find
	 * @return SpaceWebWidget that is the parent of w or null
	 */
	public static SpaceWebWidget findParentSpaceWebWidget(SpaceWidget w)
	{
		if (w == null || w.getParent() == null)
		{
			return null;
		}
		else
		{
			if (w.getParent() instanceof SpaceWebWidget)
			{
				return (SpaceWebWidget) w.getParent();
			}
			else
			{
				// Walks up one parent at a time. The result is null when the root is reached
				// without finding a SpaceWebWidget.
				return findParentSpaceWebWidget(w.getParent());
			}
		}
	}

	/**
	 * Buffers a bitmap for release. For more information, see {@link BitmapHandler}.
	 * @param bmp Bitmap that should be buffered
	 */
	public void bufferBitmap(Bitmap bmp)
	{
		bufferedBitmaps.add(bmp);
		// Registered both here and in BitmapHandler. releaseBitmaps() undoes both.
		BitmapHandler.addBitmapToMemory(bmp);
	}

	/**
	 * Releases all buffered bitmaps. This function should be called carefully, as it might release the bitmaps from the almighty end-user!
	 */
	public void releaseBitmaps()
	{
		for (int i = 0; i < bufferedBitmaps.size(); i++)
		{
			try
			{
				BitmapHandler.release(bufferedBitmaps.get(i));
				bufferedBitmaps.get(i).recycle();
			}
			catch (IndexOutOfBoundsException ex)
			{
			}
		}

		// Cleared so that each bitmap is released and recycled only once.
		bufferedBitmaps.clear();
	}
	
	/**
	 * Method from {@link SpaceWidget}.
	 * @param c canvas
	 */
	public void onDraw(Canvas c)
	{
		super.onDraw(c);
		
		if (loading)
		{
			// Drawn after super.onDraw() so the loading bar sits on top of the page.
			drawDrawable(c, loadingBarDrawable);
		}
	}

	/**
	 * Method from {@link SpaceWidget}.
	 * @param event touch event
	 */
	public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event)
	{
		if (!disableTouchEvents)
		{
			// While touch events are disabled they are swallowed and child widgets never receive
			// them.
			super.onTouchDown(event);
		}
	}

	/**
	 * Method from {@link SpaceWidget}.
	 * @param event touch event
	 */
	public void onTouchMove(SpaceTouchListener.SpaceTouchEvent event)
	{
		if (!disableTouchEvents)
		{
			super.onTouchMove(event);
		}
	}

	/**
	 * Method from {@link SpaceWidget}.
	 * @param event touch event
	 */
	public void onTouchUp(SpaceTouchListener.SpaceTouchEvent event)
	{
		if (!disableTouchEvents)
		{
			super.onTouchUp(event);
		}
	}

	/**
	 * Returns the scroller that has been appended.
	 *
	 * @return Scroller
	 */
	public SpaceWebScroller getScroller()
	{
		return scroller;
	}

	/**
	 * Returns True if the page is currently downloading.
	 *
	 * @return Loading state
	 */
	public boolean isLoading()
	{
		return loading;
	}

	/**
	 * Returns the URL of the page that is currently being displayed.
	 *
	 * @return Current page URL
	 */
	public String getCurrentUrlString()
	{
		return currentUrlString;
	}

	/**
	 * Gets whether or not a scroller is appended.
	 *
	 * @return Has scroller
	 */
	public boolean isUseScroller()
	{
		return useScroller;
	}

	/**
	 * Gets the fullscreen mode. If true, the web page is maximized.
	 *
	 * @return The fullscreen state
	 */
	public boolean isFullscreen()
	{
		return fullscreen;
	}

	/**
	 * Returns the actual web page.
	 *
	 * @return Web page
	 */
	public SpaceWidgetGroup getContent()
	{
		return content;
	}

	/**
	 * Returns the cache item of the currently displayed page, or null if it wasn't loaded from the cache.
	 *
	 * @return Cache item
	 */
	public SpaceCacheItem getCacheItem()
	{
		return cacheItem;
	}

	/**
	 * Sets whether or not to append the scroller.
	 *
	 * @param useScroller Define the scroller state
	 */
	public void setUseScroller(boolean useScroller)
	{
		this.useScroller = useScroller;
	}

	/**
	 * Returns whether or not the currently displayed page has been cached.
	 *
	 * @return Cached state
	 */
	public boolean isCached()
	{
		return cached;
	}

	/**
	 * Gets the display listener.
	 *
	 * @return Display listener
	 */
	public DisplayListener getDisplayListener()
	{
		return displayListener;
	}

	/**
	 * Sets the display listener.
	 *
	 * @param displayListener Display listener
	 */
	public void setDisplayListener(DisplayListener displayListener)
	{
		this.displayListener = displayListener;
	}

	/**
	 * Gets whether the any touches should be disabled.
	 *
	 * @return The state of the touch listeners
	 */
	public boolean isDisableTouchEvents()
	{
		return disableTouchEvents;
	}

	/**
	 * Sets whether the any touches should be disabled.
	 *
	 * @param disableTouchEvents Enable or disable touch
	 */
	public void setDisableTouchEvents(boolean disableTouchEvents)
	{
		this.disableTouchEvents = disableTouchEvents;
	}

	/**
	 * Returns whether or not scrolling on the upper end is disabled.
	 * 
	 * @return Scroller disable state
	 */
	public boolean isDisableScrollingAtTop()
	{
		return disableScrollingAtTop;
	}

	/**
	 * Sets whether or not scrolling on the upper end should be disabled.
	 * 
	 * @param disableScrollingAtTop Enable or disable the state
	 */
	public void setDisableScrollingAtTop(boolean disableScrollingAtTop)
	{
		this.disableScrollingAtTop = disableScrollingAtTop;
	}

	/**
	 * Gets the fullscreen mode state. If true, the web page is maximized. Which the user can enter by pressing a button
	 * 
	 * @return The fullscreen state
	 */
	public boolean isEnableFullscreen()
	{
		return enableFullscreen;
	}

	/**
	 * Sets whether the fullscreen mode should be enabled. If it's true, the user can maximize the web page by pressing a button
	 * @param enableFullscreen Enable or disable the fullscreen mode
	 */
	public void setEnableFullscreen(boolean enableFullscreen)
	{
		this.enableFullscreen = enableFullscreen;
	}
}
