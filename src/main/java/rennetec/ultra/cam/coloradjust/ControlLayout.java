/*
 * Base class for the adjustment panels opened on a ColorAdjustPage. On construction it snapshots
 * the page's committed matrix. createControls sizes the panel to the page's controlsBounds, lets
 * the subclass add widgets through doCreateControls, then appends DISCARD and OK. OK adopts the
 * global base matrix, DISCARD restores the snapshot, and both ask the page to close the panel.
 */
package rennetec.ultra.cam.coloradjust;

import android.graphics.Color;
import android.graphics.RectF;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.basetheme.BasicSliderDrawable;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public abstract class ControlLayout extends SpaceRelativeLayout{
	protected ControlLayout that = this;
	protected ColorAdjustPage cap;

	/**
	 * The page matrix as it was when this panel was built. DISCARD restores this, not the page's
	 * initial matrix.
	 */
	protected float[] resetMatrix;

	protected RotateButton btnDiscard;
	protected RotateButton btnApply;

	public ControlLayout( ColorAdjustPage cap ){
		super();
		this.cap = cap;
		resetMatrix = cap.matrix.clone();
	}

	/**
	 * Starts from the page's committed matrix, so each rebuild applies the sliders to the same
	 * base.
	 */
	public FluxCMBuilder getCMBuilder(){
		FluxCMBuilder b = new FluxCMBuilder( cap.matrix );
		return b;
	}

	public void applyBuilder( FluxCMBuilder builder ){
		cap.matrix = builder.cm.getArray();
		FluxFX.fluxCM.setBaseMatrix( cap.matrix );
	}

	public void applyMatrixToColorAdjustPage(){
		cap.matrix = FluxFX.fluxCM.getBaseMatrix().clone();
	}

	public void createControls(){
		setBounds( new RectF( cap.controlsBounds ) );
		doCreateControls();

		// The buttons share the bottom 20% of the panel, half the width each, in panel-local
		// coordinates: on a 500-tall panel they span 400 to 500.
		float height = 0.2f * getBounds().height();

		btnDiscard = new RotateButton();
		btnDiscard.setText( "DISCARD" );
		btnDiscard.setBounds( new RectF( 0, getBounds().height() - height, getBounds().width() * .5f, getBounds()
				.height() ) );
		btnDiscard.setClickListener( new SpaceClickListener(){

			@Override
			public void onClick( SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event ){
				// Restores both the page matrix and the global effect from the snapshot, then
				// closes the panel and forces the preview to redraw.
				cap.matrix = resetMatrix.clone();
				FluxCM cm = new FluxCM( resetMatrix );
				FluxFX.fluxCM = cm;
				cap.closeControlLayout();
				cap.btnPreview.fx.invalidateAnotherBitmap = true;
			}
		} );
		addWidget( btnDiscard );

		btnApply = new RotateButton();
		btnApply.setText( "OK" );
		btnApply.setBounds( new RectF( getBounds().width() * .5f, getBounds().height() - height, 1f * getBounds()
				.width(), getBounds().height() ) );
		btnApply.setClickListener( new SpaceClickListener(){

			@Override
			public void onClick( SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event ){
				// Adopts the base matrix of the current global effect as the page's committed
				// matrix.
				applyMatrixToColorAdjustPage();
				cap.closeControlLayout();
			}
		} );
		addWidget( btnApply );

		updateAllWidgetBounds();
	}

	public abstract void doCreateControls();

	/**
	 * Gives the slider four foreground colours at full saturation, two at half value and then two
	 * at full value; hue 0 gives dark red, then bright red.
	 */
	protected static void colorizeSlider( SpaceSlider slider, float hue ){
		int color1 = Color.HSVToColor( new float[]{ hue, 1, 0.5f } );
		int color2 = Color.HSVToColor( new float[]{ hue, 1, 1f } );
		BasicSliderDrawable d = new BasicSliderDrawable();
		d.setForegroundColors( new int[]{ color1, color1, color2, color2 } );
		slider.setSliderDrawable( d );
	}
}
