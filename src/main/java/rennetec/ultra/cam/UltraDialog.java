/*
 * Base dialog that places its widgets in a rotating float layout wrapped in a vertical-only
 * scroller, and hides the main page's controls while it is open. show builds the scroller around
 * the layout, records whether this is the top dialog and whether live preview was on, and may
 * switch preview off. dismiss uses those saved values to restore the controls and the preview, but
 * only for the top dialog. Widgets appear and disappear through a HideAnimator attached to each
 * scroller child, and static and instance helpers build headline text widgets sized from the
 * dialog bounds.
 */
package rennetec.ultra.cam;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

import rennetec.rotatetheme.HideAnimator;
import rennetec.rotatetheme.RotateFloatLayout;
import rennetec.rotatetheme.RotateTextWidget;
import rennetec.simple.mirror.SimpleMirrorLibActivity;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

public class UltraDialog extends SpaceDialog {
	/**
	 * Set only when no dialog was open at show time; only such a dialog restores the main page's
	 * controls on dismiss.
	 */
	protected boolean isTopDialog;
	/**
	 * When true, show switches live preview off and dismiss may switch it back on.
	 */
	protected boolean disableLivePreview = true;
	/**
	 * Preview state saved in show, so dismiss restores it only if it was on before.
	 */
	private boolean livePreviewEnabledBuffer = false;
	protected SpaceScroller scroller;
	protected RotateFloatLayout fl = new RotateFloatLayout(); // contains all
																// widgets

	public UltraDialog(SpaceFrame frame) {
		super(frame);
		this.hidePagesBelow = true;
	}

	/**
	 * 
	 * @return width and height of a button
	 */
	protected PointF getButtonSize() {
		// Buttons are square, half the dialog width: a 600-wide dialog gives 300 by 300.
		float rbWidth = bounds.width() / 2;
		float rbHeight = rbWidth;
		return new PointF(rbWidth, rbHeight);
	}

	/**
	 * Defaults to the full dialog bounds; subclasses can override it to give the scroller a
	 * smaller area.
	 */
	protected RectF createScrollerBounds() {
		return new RectF(getBounds());
	}

	public void show() {
		if (!getFrame().isHasDialogs()) {
			isTopDialog = true;
		}
		this.fl.setBounds((new RectF(getBounds())));
		this.scroller = new SpaceScroller(fl);
		scroller.setBounds((createScrollerBounds()));
		// The scroll container starts at the same size as the scroller.
		scroller.getContainer().setBounds(
				(new RectF(scroller.getBounds())));
		scroller.setScrollHorizontal(false);
		this.addWidget(scroller);

		// Lays out the widgets within the layout bounds set above.
		this.fl.alignAllWidgets();
		UltraPageMain upm = (UltraPageMain) SimpleMirrorLibActivity.instance.mirrorOverlay.getPageMain();
		upm.hideAllControls();
		upm.controlWidget.hidePopup();
		
		// Read before the preview is disabled, otherwise the saved value would always be false.
		livePreviewEnabledBuffer = upm.livePreview;
		
		if(disableLivePreview)
			upm.setLivePreviewEnabled(false);
		
		super.show();
		// Widgets are animated in after the base dialog is shown.
		this.setScrollerWidgetsHidden(false);
	}

	public void dismiss() {
		super.dismiss();
		this.setScrollerWidgetsHidden(true);
		UltraPageMain upm = (UltraPageMain) SimpleMirrorLibActivity.instance.mirrorOverlay.getPageMain();
		if (this.isTopDialog) {
			upm.showControls();
			// Preview is re-enabled only when this dialog disabled it and it was on before show.
			if(disableLivePreview && livePreviewEnabledBuffer)
				upm.setLivePreviewEnabled(true);
		}
	}

	/**
	 * call setScrollerWidgetsHidden(hide, null)
	 */
	protected void setScrollerWidgetsHidden(boolean hide) {
		this.setScrollerWidgetsHidden(hide, null);
	}

	/**
	 * Hide or show widgets using HideAnimators
	 */
	protected void setScrollerWidgetsHidden(boolean hide,
			AnimatorFinishedListener animatorFinishedListener) {
		// If show has not run yet, there is no scroller, so the widgets are read from the float
		// layout directly.
		List<SpaceWidget> widgets = null;
		boolean executed = false;
		if (this.scroller != null) {
			widgets = this.scroller.getContainer().getWidgets();
		} else {
			widgets = this.fl.getWidgets();
		}
		if (widgets != null) {
			for (int i = 0; i < widgets.size(); i++) {

				HideAnimator hideAnimator = new HideAnimator(hide);
				// The same listener is attached to every animator.
				hideAnimator.setAnimatorFinishedListener(animatorFinishedListener);
				if (!hide)
					hideAnimator.startAnimationOnlyWhenVisible = true;
				widgets.get(i).addAnimator(hideAnimator);
				executed = true;
			}
		}
		// With no widgets animated, the listener is still called once, with null, so callers
		// waiting on it can go on.
		if (!executed && animatorFinishedListener != null)
			animatorFinishedListener.onAnimationFinished(null);
	}
	
	public static RotateTextWidget createHeadline(float width, float height, String text) {
		return createHeadline(width, height, text, -1);
	}
	
	public static RotateTextWidget createHeadline(float width, float height, String text, int color) {
		// -1 selects the theme's accent background color
		if(color == -1)
			color = UltraCamActivity.instance.theme.getColorAccentBg();
		RotateTextWidget txt = new RotateTextWidget();
		txt.setBounds(new RectF(0,0,width,height));
		// Text is 40% of the headline height: a 50-high headline gets text size 20.
		txt.setTextSize(0.4f * height);
		txt.setBackgroundColor(color);
		txt.setText(text);
		
		return txt;
	}
	
	public RotateTextWidget addHeadline(String text){
		return addHeadline(text, fl);
	}
	
	public RotateTextWidget addHeadline(String text, SpaceWidgetGroup parent) {
		// Headline spans the full dialog width, with a height of 10% of the dialog height.
		float height = 0.1f * bounds.height();
		RotateTextWidget txt = createHeadline(this.getBounds().width(), height, text);
		parent.addWidget(txt);
		
		return txt;
	}
	
	public RotateTextWidget addHeadline2(String text){
		return addHeadline2(text, fl);
	}
	
	public RotateTextWidget addHeadline2(String text, SpaceWidgetGroup parent) {
		float height = 0.08f * bounds.height();
		// A smaller headline at 8% of the dialog height, with color 0, which is fully transparent
		// as an Android ARGB int, in place of the accent color.
		RotateTextWidget txt = createHeadline(this.getBounds().width(), height, text, 0);
		parent.addWidget(txt);
		
		return txt;
	}
}
