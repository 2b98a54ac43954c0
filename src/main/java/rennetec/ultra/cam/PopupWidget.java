package rennetec.ultra.cam;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import rennetec.rotatetheme.HideAnimator;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

/*
 * PopupWidget
 * 
 * can show a popup window above a button
 * 
 * 
 */
public class PopupWidget extends SpaceRelativeLayout {
	
	//data
	private SpaceWidget myCaller;
	/**
	 * Lets the listener inside dismiss() refer to the popup, since this there is the listener.
	 */
	private PopupWidget that = this;


	/*
	 * onDraw
	 * 
	 * draw widgets
	 * 
	 */
	@SuppressLint("WrongCall")
  public void onDraw(Canvas c){
    
    //draw the hidden caller below the popup
    if (myCaller != null && !myCaller.isVisible()){
      myCaller.onDraw(c);
    }
    
    super.onDraw(c);
    
  }


  /*
	 * show
	 * 
	 * show the animation
	 * 
	 */
	public void show(SpaceWidget caller){
		
		myCaller = caller;

		// The caller hides first; the popup only animates in once that has finished.
		HideAnimator a = new HideAnimator(true, 150);

		a.setAnimatorFinishedListener(new AnimatorFinishedListener() {

			public void onAnimationFinished(WidgetAnimator animator) {
				HideAnimator a = new HideAnimator(false);
				addAnimator(a);
			}
		});

		//make caller vanish
		caller.addAnimator(a);

	}


	/*
	 * dismiss
	 * 
	 * hide the popup and show the caller again
	 * 
	 */
	public void dismiss(SpaceWidget caller){
		
		// Overwrites myCaller so the listener below restores the caller passed to this call.
		myCaller = caller;

		HideAnimator a = new HideAnimator(true, 150);

		a.setAnimatorFinishedListener(new AnimatorFinishedListener() {

			public void onAnimationFinished(WidgetAnimator animator) {
				HideAnimator a = new HideAnimator(false);
				myCaller.addAnimator(a);
				
				//remove
				if (getParent() != null){
					getParent().flagWidgetForRemoval(that);
				}
				
			}
		});

		//make popup vanish
		addAnimator(a);

	}
	

}
