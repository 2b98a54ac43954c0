/*
 * Builds and lays out the mirror page's camera controls: a toggle that slides the other controls
 * in and out, buttons for aspect-ratio mode, freezing the preview, rotation, resolution choice and
 * a further screen, plus a zoom slider. createControls creates the widgets and then runs
 * updateBoundsAndStuff. That method computes each widget's visible rectangle from the page bounds
 * and the preview height, records it in boundsMap, and syncs icons, slider and resolution text
 * with the shared FluxCamContext.camPreview. Hiding animates a control outward from the page
 * centre until it clears the page, and showing animates it back to its boundsMap rectangle.
 * requestUpdateUI only sets a flag, and the next onDraw runs the layout pass before drawing.
 */
package rennetec.simple.mirror;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.widget.RelativeLayout;

import java.util.HashMap;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.rotatetheme.RotateBoundsToAnimator;
import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class OverlayPageMain extends SpacePage
{
	/**
	 * Read by the toggle button, and by updateBoundsAndStuff to decide between visible and
	 * off-page placement and which toggle icon to show.
	 */
	protected boolean showingControls = true;
	
	protected RelativeLayout rlRotate;
	protected RelativeLayout rlZoom;
	
	protected RotateButton btnResolution;
	protected RotateButton btnControls;
	protected RotateButton btnScale;
	protected RotateButton btnRotate;
	protected RotateButton btnMore;
	protected RotateButton btnFreeze;
	
	protected SpaceSlider sliderZoom;
	
	/**
	 * Visible rectangle of each control, filled by setWidgetBounds; showWidget animates back to
	 * these, so a control with no entry cannot be shown again.
	 */
	protected HashMap<SpaceWidget, RectF> boundsMap = new HashMap<SpaceWidget, RectF>();
	
	protected HashMap<SpaceWidget, Boolean> showingMap = new HashMap<SpaceWidget, Boolean>();
	
	/**
	 * Several requestUpdateUI calls before one frame collapse into a single layout pass in onDraw.
	 */
	private boolean updateRequested = false;
	
	/**
	 * Computed with the same arguments as w in updateBoundsAndStuff, so when both give the same
	 * size the bottom strip's height is clamped to exactly that size in either branch.
	 */
	private float minHeightControls = SpaceMath.getSizeInPixels(50, 6);

	public OverlayPageMain(SpaceFrame frame
			)
	{
		super(frame);
		// createControls reads the page's bounds, so it runs only after the base constructor has
		// finished.
		onCtor();
	}
	
	public void onCtor()
	{
		createControls();
	}
	
	protected void createControls()
	{
		btnControls = new RotateButton();
		btnControls.setBitmap(BitmapHandler.get(R.drawable.fullscreen));
		btnControls.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
			    // showingControls is flipped by showControls and hideControls themselves, so each
			    // tap reverses the previous one.
			    if (showingControls)
			    {
			    	hideControls();
			    }
			    else
			    {
			    	showControls();
			    }
			}			
		});
		addWidget(btnControls);
		
		btnScale = new RotateButton();
		btnScale.setBitmapScale(0.8f);
		btnScale.setBitmap(BitmapHandler.get(R.drawable.ratio_fit));
		btnScale.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
			    if (FluxCamContext.camPreview != null)
			    {
			    	// The icon shows the mode just switched to: ratio_stretch after aspect keeping
			    	// is turned off, ratio_fit after it is turned on.
			    	if (FluxCamContext.camPreview.isKeepAspectRatio())
			    	{
			    		FluxCamContext.camPreview.setKeepAspectRatio(false);
			    		btnScale.setBitmap(BitmapHandler.get(R.drawable.ratio_stretch));
			    	}
			    	else
			    	{
			    		FluxCamContext.camPreview.setKeepAspectRatio(true);
			    		btnScale.setBitmap(BitmapHandler.get(R.drawable.ratio_fit));
			    	}
			    }
			}			
		});
		addWidget(btnScale);		
		
		btnFreeze = new RotateButton();
		btnFreeze.setBitmap(BitmapHandler.get(R.drawable.pause));
		btnFreeze.setBitmapScale(0.8f);
		btnFreeze.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
		        if (FluxCamContext.camPreview != null)
		        {
		        	// Stopping the preview freezes the view; restarting passes the mirror view's
		        	// callback and the camera's current live-preview flag, so the same preview
		        	// mode resumes.
		        	if (FluxCamContext.camPreview.isPreviewRunning())
		        	{
		        		FluxCamContext.camPreview.stopPreview();
		        		btnFreeze.setBitmap(BitmapHandler.get(R.drawable.resume));
		        	}
		        	else
		        	{
		        		FluxCamContext.camPreview.startPreview(SimpleMirrorLibActivity.instance.mirrorView.getCallback(), FluxCamContext.camPreview.isLivePreview());
		        		btnFreeze.setBitmap(BitmapHandler.get(R.drawable.pause));
		        	}
		        }
			}			
		});
		addWidget(btnFreeze); 
		
		btnResolution = new RotateButton();
		btnResolution.setText("DEFAULT");
		btnResolution.setTextSizeAuto(true);
		btnResolution.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
			    if (FluxCamContext.camPreview != null)
			    {
			    	// The dialog gets btnResolution so it can write the chosen size onto it; true
			    	// makes it list preview sizes, not picture sizes.
			    	SelectResolutionDialog d = new SelectResolutionDialog(getFrame(), btnResolution, true);
			    	d.show();
			    }
			}			
		});
		addWidget(btnResolution);
		
		btnMore = new RotateButton();
		btnMore.setBitmap(BitmapHandler.get(R.drawable.rennetec_splash));
		btnMore.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				SimpleMirrorLibActivity.instance.gotoMore();
			}			
		});
		addWidget(btnMore);
		
		btnRotate = new RotateButton();
		btnRotate.setBitmap(BitmapHandler.get(R.drawable.rotate));
		btnRotate.setBitmapScale(0.8f);
		btnRotate.setClickListener(new SpaceClickListener() {
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				if (FluxCamContext.camPreview != null)
				{
					FluxCam cam = FluxCamContext.camPreview;
					int rot = cam.getUserRotation();
					// Rotation cycles in 90-degree steps through -90, 0, 90, 180: from 180 the sum
					// 270 exceeds 180 and wraps to -90, while 90 becomes 180 and is kept.
					rot += 90;
					if (rot > 180)
					{
						rot = -90;
					}
					
					try
					{
						cam.changeUserRotation(rot);
						// Below SDK level 14 the preview is also restarted after the rotation
						// change, using the same callback and live-preview flag as the freeze
						// button.
						if (Build.VERSION.SDK_INT < 14)
						{
							cam.startPreview(SimpleMirrorLibActivity.instance.mirrorView.getCallback(), cam.isLivePreview());
						}						
					}
					catch (Exception ex)
					{
						
					}
				}
			}			
		});
		// Unlike the other controls, which are appended, btnRotate is placed ahead of btnControls
		// in the page's widget order.
		addWidgetBefore(btnRotate, btnControls);
		
		sliderZoom = new SpaceSlider();
		sliderZoom.setBitmap(BitmapHandler.get(R.drawable.zoom));
		addWidget(sliderZoom);		
		
		// First layout pass; it fills boundsMap, which showWidget needs.
		updateBoundsAndStuff();
	}
	
	/**
	 * Controls are animated to their recorded rectangles; postInvalidate schedules a redraw of the
	 * wrapping view so the animation starts showing.
	 */
	public void showControls()
	{
		showWidget(btnRotate);
		showWidget(btnScale);
		showWidget(btnFreeze);
		showWidget(btnMore);
		showWidget(sliderZoom);
		showWidget(btnResolution);
		btnControls.setBitmap(BitmapHandler.get(R.drawable.fullscreen));
		
        SimpleMirrorLibActivity.instance.wrap.postInvalidate();
	    
	    showingControls = true;
	}
	
	public void hideControls()
	{
		hideWidget(btnRotate);
		hideWidget(btnScale);
		hideWidget(btnMore);
		hideWidget(btnFreeze);
		hideWidget(sliderZoom);
		hideWidget(btnResolution);
		btnControls.setBitmap(BitmapHandler.get(R.drawable.settings));
		
        SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		
		showingControls = false;
	}
	
	/**
	 * Moves the widget outward along the line from the page centre through the widget centre, in
	 * steps of 1.8 times the widget's shorter real side, until it no longer intersects realBounds.
	 * Example: a 50x40 widget centred 100 px right of the centre gets angle 0 and step 72 px, so
	 * it moves right 72 px at a time until clear. A widget centred exactly on the page centre gets
	 * atan2(0, 0) = 0 and moves right.
	 */
	private RectF getHiddenBounds(SpaceWidget widget)
	{
		float dx = widget.getBounds().centerX() - bounds.centerX();
		float dy = widget.getBounds().centerY() - bounds.centerY();
		
		float rad = (float)Math.atan2(dy, dx);
		float sin = (float)Math.sin(rad);
		float cos = (float)Math.cos(rad);
		float dst = 1.8f * Math.min(widget.getRealBounds().width(), widget.getRealBounds().height());
		
		dx = cos * dst;
		dy = sin * dst;
		
		RectF rect = new RectF(widget.getBounds());
		rect.offset(dx, dy);
	
		while (RectF.intersects(realBounds, rect))
		{
			rect.offset(dx, dy);
		}
		
		return rect;
	}
	
	protected void hideWidget(SpaceWidget widget)
	{
		hideWidget(widget, null);
	}
	
	protected void hideWidget(SpaceWidget widget, AnimatorFinishedListener l)
	{
		// Pending animators are dropped so a hide overrides a running show instead of fighting it.
		if (widget.getAnimators() != null) widget.getAnimators().clear();
		
		RectF hiddenBounds = getHiddenBounds(widget);
		RotateBoundsToAnimator animator = new RotateBoundsToAnimator(widget, hiddenBounds);
		animator.setDuration(300);
		if (l != null) animator.setAnimatorFinishedListener(l);
		widget.addAnimator(animator);
	}
	
	protected void showWidget(SpaceWidget widget)
	{
		// This local bounds shadows the page's bounds field.
		RectF bounds = boundsMap.get(widget);
		
		if (bounds != null)
		{
			if (widget.getAnimators() != null) widget.getAnimators().clear();
			RotateBoundsToAnimator animator = new RotateBoundsToAnimator(widget, bounds);
			animator.setDuration(300);
			widget.addAnimator(animator);
		}
	}
	
	@Override
	public void onDraw(Canvas c)
	{
		// Runs the layout pass just before drawing so the new bounds appear in the same frame.
		if (updateRequested)
		{
			updateBoundsAndStuff();
			updateRequested = false;
		}
		super.onDraw(c);
	}
	
	public void requestUpdateUI()
	{
		updateRequested = true;
	}
	
	protected void setWidgetBounds(SpaceWidget widget, RectF bounds)
	{
		widget.setBounds(bounds);
		// Recording the rectangle here is what lets showWidget restore it later.
		boundsMap.put(widget, bounds);
	}
	
	protected void updateBoundsAndStuff()
	{
		SimpleMirrorView surface = SimpleMirrorLibActivity.instance.mirrorView;
		
		// Returning before boundsMap.clear keeps the previous layout intact while the mirror view
		// does not exist yet.
		if (surface == null)
		{
			Log.w("OverlayPage", "No surface. Aborting UI update.");
			return;
		}
		
		boundsMap.clear();
		
		// w is the side of the square top buttons, ww a quarter of the page width, and top starts
		// at the bottom of the preview.
		float w = SpaceMath.getSizeInPixels(50, 6);
		final float ww = 0.25f * bounds.width();
		float top = surface.previewHeight;
		final float left = 0.f * bounds.width();
		
		// Height left below the preview, clamped. Example: bottom 800, preview height 700 and w 75
		// give h = 100 > 75, so h = 75 and top = 725; a preview height of 790 gives h = 10 below
		// the minimum, so the strip is raised over the preview's bottom edge.
		float h = bounds.bottom - top;
		if (h < minHeightControls)
		{
			h = minHeightControls;
			top = bounds.bottom - h;
		}
		else if (h > w)
		{
			h = w;
			top = bounds.bottom - h;
		}		
		
		// The bottom strip is split into four quarter-width cells: toggle, freeze, resolution,
		// then more at the right edge; rotate and scale are squares in the top corners, with the
		// zoom slider between them.
		setWidgetBounds(btnControls, new RectF(left, top, left + ww, bounds.bottom));
		setWidgetBounds(btnRotate, new RectF(0, 0, w, w));
		setWidgetBounds(btnScale, new RectF(bounds.right - w, 0, bounds.right, w));		
		setWidgetBounds(btnMore, new RectF(bounds.right - ww, top, bounds.right, bounds.bottom));
		setWidgetBounds(btnFreeze, new RectF(1.f * ww, top, 2.f * ww, bounds.bottom ));
		setWidgetBounds(btnResolution, new RectF(2.f * ww, top, 3.f * ww, bounds.bottom ));
	
		setWidgetBounds(sliderZoom, new RectF(1.5f * w, 0.20f * w, bounds.right - 1.5f * w, 0.80f * w));
		
		// Hidden controls stay out of sight; boundsMap keeps where showControls brings them back to.
		if (!showingControls)
		{
			// getHiddenBounds reads each widget's just-assigned visible bounds, so this runs after
			// all setWidgetBounds calls; the map keeps the visible rectangles.
			for (SpaceWidget widget : new SpaceWidget[] { btnRotate, btnScale, btnMore, btnFreeze, sliderZoom, btnResolution })
			{
				widget.setBounds(getHiddenBounds(widget));
			}
		}
		
		if (showingControls)
		{
			btnControls.setBitmap(BitmapHandler.get(R.drawable.fullscreen));
		}
		else
		{
			btnControls.setBitmap(BitmapHandler.get(R.drawable.settings));
		}					
		
		if (FluxCamContext.camPreview != null)
		{
			FluxCam cam = FluxCamContext.camPreview;
	        
        	btnScale.setBitmap(BitmapHandler.get(cam.isKeepAspectRatio() ? R.drawable.ratio_fit : R.drawable.ratio_stretch));
        	if (cam.isPreviewRunning())
        	{
        		btnFreeze.setBitmap(BitmapHandler.get(R.drawable.pause));
        	}
        	else
        	{
        		btnFreeze.setBitmap(BitmapHandler.get(R.drawable.resume));
        	}
			
			// The slider maps 0..1 onto changeZoom only when zoom is supported with a positive
			// maximum; otherwise its listener is removed so an invisible slider cannot change
			// zoom.
			if (cam.isZoomSupported() && cam.getMaxZoom() > 0)
			{
				sliderZoom.setVisible(true);
				sliderZoom.setMin(0.f);
				sliderZoom.setMax(1.f);
				sliderZoom.setChangeListener(new SpaceChangeListener() {
					public void onChange(SpaceWidget widget, Object newValue) {
						// Relies on the slider reporting its value as a Float.
						float zoom = (Float)newValue;
						FluxCamContext.camPreview.changeZoom(zoom);
					}					
				});
			}
			else
			{
				sliderZoom.setVisible(false);
				sliderZoom.setChangeListener(null);
			}
			
			// Shows the active preview size, such as 640x480, in the same format the dialog
			// writes.
			btnResolution.setText(cam.getCurrentPreviewWidth() + "x" + cam.getCurrentPreviewHeight());
			btnResolution.rotateButtonApplyTextsize();
		}
		
		applyPropertiesToChildren(bounds.width(), bounds.height());
	}
}
