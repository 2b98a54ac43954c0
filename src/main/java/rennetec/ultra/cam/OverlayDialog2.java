/*
 * Shows a background chooser with four toggle buttons in one group, which set layer 0 of the main
 * page's background handler to transparent, a solid color, a two-color gradient or an effect. The
 * solid and gradient choices add color pickers below the buttons and track them in customWidgets.
 * The next choice can then fade those pickers out, wait for the longest fade and build its own.
 * The dialog height is split: the top 80 percent for the scroller and the bottom 20 percent for
 * the close button. For a 400 by 600 dialog the close button spans y 480 to 600, and each toggle
 * button is 100 by 100. Closing the dialog also tells the main page that the overlay changed.
 */
package rennetec.ultra.cam;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.rotatetheme.HideAnimator;
import rennetec.rotatetheme.RotateButton;
import rennetec.rotatetheme.RotateToggleButton;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.ToggleButtonGroup;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;
import rennetec.ultra.cam.bg.UltraBackgroundColor;
import rennetec.ultra.cam.bg.UltraBackgroundFX;
import rennetec.ultra.cam.bg.UltraBackgroundGradient;
import rennetec.ultra.cam.bg.UltraBackgroundTransparent;

/*
 * OverlayDialog2
 * 
 * select background
 * 
 * 
 */
public class OverlayDialog2 extends UltraDialog {
	
	
	/**
	 * list of widgets with custom dimensions
	 */
	protected List<SpaceWidget> customWidgets = new ArrayList<SpaceWidget>();

	/**
	 * Placed in the bottom fifth of the dialog, directly below the area returned by
	 * createScrollerBounds.
	 */
	protected RotateButton btnClose = new RotateButton();

	/**
	 * Kept so the shared gradient listener can read both current colors whenever either picker
	 * changes.
	 */
	private ColorPickerWidget cpwGradient1;
	private ColorPickerWidget cpwGradient2;
	
	
	/*
	 * Constructor
	 * 
	 * @param frame
	 */
	public OverlayDialog2(SpaceFrame frame) {
		super(frame);
		
		//close button
		btnClose.setBounds(new RectF(0, 0.8f * getBounds().height(), bounds.width(), getBounds().height()));
		btnClose.setBitmap(BitmapHandler.get(R.drawable.close));
		btnClose.setClickListener(new SpaceClickListener() {
			
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				dismiss();
				
			}
		});
		addWidget(btnClose);
		
		
		//headline
		addHeadline("BACKGROUND");
		

		// A quarter of the dialog width, used for both sides of every toggle button.
		float size = getBounds().width() / 4;
		
		
		//none
		ToggleButtonGroup group = new ToggleButtonGroup();
		
		// Transparent choice; it is the only button checked when the dialog is built.
		RotateToggleButton tb = new RotateToggleButton();
		tb.setBounds(new RectF(0, 0, size, size ));
		tb.setBitmap(BitmapHandler.get(R.drawable.pause));
		
		tb.setClickListener(new SpaceClickListener() {
			
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				
				//hide widgets
				hideAllCustomWidgets();
				
				UltraBackgroundTransparent bg = new UltraBackgroundTransparent();
				
				UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
				// Every choice in this dialog writes to background layer 0.
				upm.bgHandler.setBackground(0, bg);
				
			}
		});
		
		group.addToggleButton(tb);
		
		fl.addWidget(tb);
		tb.setChecked(true);

		//color solid
		RotateToggleButton tb1 = new RotateToggleButton();
		tb1.setBounds(new RectF(0, 0, size, size ));
		tb1.setBitmap(BitmapHandler.get(R.drawable.rennetec_splash));
		
		tb1.setClickListener(new SpaceClickListener() {
			
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				showColorSolid();
			}
		});
		
		group.addToggleButton(tb1);
		
		fl.addWidget(tb1);

		//color gradient
		RotateToggleButton tb2 = new RotateToggleButton();
		tb2.setBounds(new RectF(0, 0, size, size ));
		tb2.setBitmap(BitmapHandler.get(R.drawable.rennetec_splash));
		
		tb2.setClickListener(new SpaceClickListener() {
			
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				
				showColorGradient();
				
			}
		});
		
		group.addToggleButton(tb2);
		
		fl.addWidget(tb2);

		
		//fx
		RotateToggleButton tb3 = new RotateToggleButton();
		tb3.setBounds(new RectF(0, 0, size, size ));
		tb3.setBitmap(BitmapHandler.get(R.drawable.rennetec_splash));
		group.addToggleButton(tb3);
		
		tb3.setClickListener(new SpaceClickListener() {
			
			public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
				
				//hide widgets
				hideAllCustomWidgets();
				
				UltraBackgroundFX bg = new UltraBackgroundFX();
				
				UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
				upm.bgHandler.setBackground(0, bg);
				
			}
		});
		
		fl.addWidget(tb3);

		fl.alignAllWidgets();
		updateAllWidgetBounds();
		
	}

  
	/*
	 * createScrollerBounds
	 * 
	 * returns the actual scroller bounds
	 * 
	 */
	protected RectF createScrollerBounds(){

		// Top 80 percent of the dialog, leaving the bottom 20 percent to the close button set up
		// in the constructor.
		return new RectF(0, 0, bounds.width(), 0.8f * getBounds().height() );

	}
  
		
	/*
	 * showColorSolid
	 * 
	 * show color picker
	 * 
	 */
	protected void showColorSolid(){
		
		//hide widgets
		HideAnimator a = hideAllCustomWidgets();
		// When pickers are present, the new picker is built only after the longest fade-out ends;
		// the list is cleared first so it then holds only the new widgets.
		if (a != null){
			
			a.setAnimatorFinishedListener(new AnimatorFinishedListener() {
				
				public void onAnimationFinished(WidgetAnimator animator) {
					
					// Clearing only drops the references; the old widgets leave the layout through
					// their animators, which were flagged removeWidgetOnHide.
					customWidgets.clear();
					doShowColorSolid();
					
				}
			});
			
		}else{
			//none found?
			customWidgets.clear();
			doShowColorSolid();
		}
		
	}
	
	
	/*
	 * doShowColorSolid
	 * 
	 * show color picker
	 * 
	 */
	protected void doShowColorSolid(){
		
		//color widget
		ColorPickerWidget cpw = new ColorPickerWidget();
		
		// Full width and a fifth of the dialog height, e.g. 400 by 120 for a 400 by 600 dialog.
		cpw.setBounds(new RectF(0, 0, getBounds().width(), 0.2f * getBounds().height() ));
		
		cpw.setChangeListener(new SpaceChangeListener() {
			
			public void onChange(SpaceWidget widget, Object newValue) {
				
				// The picker's change value is unboxed as an int color, and each change builds a
				// new solid background.
				int color = (Integer) newValue;
				UltraBackgroundColor bg = new UltraBackgroundColor();
				bg.setColor(color);
				
				UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
				upm.bgHandler.setBackground(0, bg);
				
			}
		});
		
		fl.addWidget(cpw);
		customWidgets.add(cpw);
		
		fl.alignAllWidgets();
		
		// Constructed with false, unlike the animators from hideAllCustomWidgets, which use true;
		// it is attached after the layout is aligned.
		HideAnimator a = new HideAnimator(false);
		
		cpw.addAnimator(a);
		
	}

	
	/*
	 * showColorGradient
	 * 
	 * show gradient picker
	 * 
	 */
	protected void showColorGradient(){
		
		//hide widgets
		HideAnimator a = hideAllCustomWidgets();
		// Same wait-then-build sequence as showColorSolid, ending in the two gradient pickers.
		if (a != null){
			
			a.setAnimatorFinishedListener(new AnimatorFinishedListener() {
				
				public void onAnimationFinished(WidgetAnimator animator) {
					
					customWidgets.clear();
					doShowColorGradient();
					
				}
			});
			
		}else{
			//none found?
			customWidgets.clear();
			doShowColorGradient();
		}
		
	}
	
	
	/*
	 * doShowColorGradient
	 * 
	 * show gradient picker
	 * 
	 */
	protected void doShowColorGradient(){
		
		//color change listener
		SpaceChangeListener l = new SpaceChangeListener() {
			
			public void onChange(SpaceWidget widget, Object newValue) {
				
				UltraBackgroundGradient bg = new UltraBackgroundGradient();
				// Reads both pickers whichever one fired, so the first picker's color is always
				// the first gradient color.
				bg.setColors( new int[] { cpwGradient1.getColor(), cpwGradient2.getColor() } );
				
				UltraPageMain upm = UltraCamActivity.instance.getUltraPageMain();
				upm.bgHandler.setBackground(0, bg);
				
			}
		};
		
		//color gradient widget 1
		ColorPickerWidget cpw = new ColorPickerWidget();
		cpw.setBounds(new RectF(0, 0, getBounds().width(), getBounds().height() * 0.2f ));
		cpw.setChangeListener(l);
		HideAnimator a = new HideAnimator(false);
		cpw.addAnimator(a);
		fl.addWidget(cpw);
		
		customWidgets.add(cpw);

		// Set in the same call that attaches the listener, since the listener dereferences both
		// fields.
		cpwGradient1 = cpw;
		
		
		//color gradient widget 2
		ColorPickerWidget cpw1 = new ColorPickerWidget();
		cpw1.setBounds(new RectF(0, 0, getBounds().width(), getBounds().height() * 0.2f ));
		cpw1.setChangeListener(l);
		HideAnimator a1 = new HideAnimator(false);
		cpw1.addAnimator(a1);
		fl.addWidget(cpw1);
		
		customWidgets.add(cpw1);

		cpwGradient2 = cpw1;
		
		fl.alignAllWidgets();
		
	}
	
	
	
	/*
	 * hideAllCustomWidgets
	 * 
	 * @return the hide animator with the longest duration, or null if there are no custom widgets
	 * 
	 */
	protected HideAnimator hideAllCustomWidgets(){
		
		HideAnimator max = null;
		
		for (int i = 0; i < customWidgets.size(); i++){
			
			HideAnimator a = new HideAnimator(true);
			a.removeWidgetOnHide = true;
			
			// Keeps the longest-running animator; because the comparison is strict, the first one
			// found wins on equal durations.
			if (max == null || max.getDuration() < a.getDuration()){
				max = a;
			}
			
			customWidgets.get(i).addAnimator(a);
			
		}
		
		// Null when customWidgets is empty, which tells callers to build their pickers at once.
		return max;
		
	}


	
	
  /*
   * dismiss
   * 
   * close the dialog and notify the main page
   */
  public void dismiss(){
  	
  	// The main page is notified after the base dismissal has run.
  	super.dismiss();
  	
  	UltraCamActivity.instance.getUltraPageMain().onOverlayChanged();

  }


}
