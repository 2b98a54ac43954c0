package rennetec.spaceengine;

import android.view.MotionEvent;

/**
 * The TouchHandler is something you can (optionally) use to <br>
 * pass your MotionEvents onTouch to it.
 * Each call of handleMotionEvent(MotionEvent e) will _synchronously_ press the first affected SpaceButton.
 * On release over the same button, the SpaceButton.onClick() method is called right away (_synchronously_).
 *
 */
@Deprecated
public class TouchHandler {

	protected SpaceButton buttonPressed;
	
	
	public TouchHandler() {
		
	}
	
	
	//very simple, will pass every touch action onto spaceObjects < SpaceButton >
	public SpaceButton handleMotionEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		// Objects are checked in list order; only the first enabled button containing the point is
		// handled.
		for (int i=0; i<Ether.instance.objects.size(); i++) {
			SpaceObject o = Ether.instance.objects.get(i);
			
			if (o instanceof SpaceButton) {
				SpaceButton b = (SpaceButton)o;
				
				if (b.enabled) {
					if (b.touchBounds != null && b.touchBounds.contains(x, y)) {
						// A new press releases any button still marked pressed.
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (buttonPressed != null)
								buttonPressed.pressed = false;
							buttonPressed = b;
							b.pressed = true;
							return b;
						}
						else if (event.getAction() == MotionEvent.ACTION_UP && buttonPressed != null) {
							buttonPressed.pressed = false;
							// Releasing over another button only clears the pressed state; no
							// click fires.
							if ( b.equals(buttonPressed) ) {  //click only if released over the button that was pressed
								b.onClick();
								return b;
							}
						}
						// Other actions inside a button, such as moves, change no state but still
						// report the button.
						return b;
						
					}
				}
				
			}
		}
		
		//if still here, no enabled button is under the touch
		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
			if (buttonPressed != null)
				buttonPressed.pressed = false;
			buttonPressed = null;
		}
		
		return null;
	}
	
}
