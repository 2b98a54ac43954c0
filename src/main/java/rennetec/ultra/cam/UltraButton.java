package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widgets.SpaceWidgetGroup;

/**
 * UltraButton is an implementation of RotateButton that supports long-click popups
 */
public class UltraButton extends RotateButton {
	protected PopupWidget popup;
	protected boolean hasPopup;
	protected boolean movedOutOfBounds = false;
	protected SpaceWidgetGroup popupContainer;
	
	public UltraButton() {
		super();
		this.setTextAlignVertical(Paint.Align.RIGHT);
		this.setTextSizeAuto(false);
		this.setBitmapScale(0.7f);
		this.setFocusable(true);
		this.setShadedText(true);
	}
	
	@Override
	public void setBounds(RectF bounds) {
		super.setBounds(bounds);
		// Text is 10% of the button width. An open popup is resized with the button.
		setTextSize(bounds.width()*0.1f);
		if (hasPopup) {
			if (popup != null) {
				popup.setBounds(new RectF(realBounds));
			}
		}
	}
	
	/**
	 * Prepare this button for popup, by setting the PopupWidget and the
	 * container it is added to on a long press. Note that the popup can be set
	 * again and again to facilitate different popup requirements for the buttons.
	 * @param pw
	 * @param popupContainer
	 */
	public void prepareForPopup(PopupWidget pw, SpaceWidgetGroup popupContainer) {
		popup = pw;
		this.popupContainer = popupContainer;
	}
	
	@Override
	public void onTouchDown(SpaceTouchListener.SpaceTouchEvent event) {
		// A new gesture clears the moved-out flag so a long press can open the popup again.
		movedOutOfBounds = false;
		super.onTouchDown(event);
		// Focus is taken on touch so that losing it later closes the popup in onDraw.
		this.getFrame().getSpaceTouchListener().focus(this);
	}
	
	@Override
	public void onTouchMove(SpaceTouchListener.SpaceTouchEvent event) {
		super.onTouchMove(event);
		// Once the finger slides off, the popup stays suppressed for the rest of this gesture.
		if (!movedOutOfBounds) {
			if (!isCurrentlyPressed()) {
				movedOutOfBounds = true;
			}
		}
	}
	
	/**
	 * Close the popup if it is opened
	 */
	public void closePopup() {
		if (hasPopup) {
			if (popup != null) {
				popup.dismiss(this);
				hasPopup = false;
			}
		}
	}
	
	@Override
	public void onClick(SpaceTouchListener.SpaceTouchEvent event) {
		// While the popup is open, a click goes to the popup and is not handled as a normal button
		// click.
		if (!hasPopup) {
			super.onClick(event);
		}
	}
	
	@Override
	public void onDraw(Canvas c) {
		if (hasPopup) {
			if (!isFocused()) {
				closePopup();
			} else {
				if (popup != null) {
					popup.moveTo(realBounds.left, realBounds.top);
				}
			}
		} else {
			// pop up popup, if necessary
			if (!movedOutOfBounds && isCurrentlyPressed()) {
				// A long press is detected during drawing: the button must be held for more than
				// 700 ms without leaving it. The popup is added hidden and sized to the button,
				// then shown.
				if ((System.currentTimeMillis() - touchedAt) > 700) {
					if (popup != null) {
						if (popupContainer != null) {
							popup.setVisible(false);
							popup.setBounds(new RectF(realBounds));
							popupContainer.addWidget(popup);
							popup.applyPropertiesToChildren(bounds.width(), bounds.height());
							hasPopup = true;
							popup.show(this);
						}
					}
				}
			}
		}
		super.onDraw(c);
	}
}
