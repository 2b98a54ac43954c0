/*
 * Base for the page's adjustment buttons: a click builds the subclass's ControlLayout, fills it
 * with controls, hands it to the page to show, then runs normal click handling.
 */
package rennetec.ultra.cam.coloradjust;

import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.ultra.cam.UltraButton;

public abstract class AdjustButton extends UltraButton{
	protected ColorAdjustPage cap;

	public AdjustButton(ColorAdjustPage cap){
		super();
		this.cap = cap;
	}

	@Override
	public void onClick( SpaceTouchListener.SpaceTouchEvent event ){
		ControlLayout l = createControlLayout();
		l.createControls();
		cap.openControlLayout( l );
		super.onClick( event );
	}

	public abstract ControlLayout createControlLayout();

}
