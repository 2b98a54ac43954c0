/*
 * Builds the colour-adjustment screen and owns the working colour matrix that its panels edit. The
 * top half holds a vertically scrolling layout with a Reset tile, a live Preview tile and five
 * adjustment buttons, and Save and Close sit along the bottom. Clicking an adjustment button puts
 * a ControlLayout into controlsBounds through openControlLayout and hides the main buttons; the
 * panel later calls closeControlLayout to animate itself away and bring them back. matrix is the
 * committed state, while FluxFX.fluxCM is the global effect that panels overwrite for live
 * preview. save() passes matrix to a static naming dialog that stores it as a DBColorMatrix.
 */
package rennetec.ultra.cam.coloradjust;

import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.Toast;

import rennetec.fluxcam.FluxCamContext;
import rennetec.fluxcam.fx.FluxBitmapFXDrawable;
import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.HideAnimator;
import rennetec.rotatetheme.RotateFloatLayout;
import rennetec.spaceengine.BitmapHandler;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpacePage;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.AnimatorFinishedListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceRelativeLayout;
import rennetec.spaceengine.ui.widgets.SpaceScroller;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;
import rennetec.ultra.cam.CameraPreviewButton;
import rennetec.ultra.cam.R;
import rennetec.ultra.cam.UltraButton;
import rennetec.ultra.cam.UltraCamActivity;
import rennetec.ultra.cam.db.DBColorMatrix;

public class ColorAdjustPage extends SpacePage{
	protected CameraPreviewButton btnReset;
	protected CameraPreviewButton btnPreview;
	protected AdjustButton btnHue;
	protected AdjustButton btnContrast;
	protected AdjustButton btnBrightness;
	protected AdjustButton btnAlpha;
	protected AdjustButton btnIntensity;
	protected UltraButton btnSave;
	protected UltraButton btnClose;
	protected RectF controlsBounds;
	/**
	 * Snapshot of the global base matrix taken at page creation. Panels build from it, and it
	 * changes only through Reset, OK, DISCARD or applyBuilder, so each slider move is recomputed
	 * from it instead of compounding.
	 */
	protected float[] matrix = FluxFX.fluxCM.getBaseMatrix().clone();
	/**
	 * A distinct array from matrix, used by Reset and by the Reset tile's override.
	 */
	protected float[] matrixInit = matrix.clone();
	protected RotateFloatLayout fl = new RotateFloatLayout();
	protected SpaceScroller scroller;

	private static SaveColorFilterDialog _enterNameDialog;

	public ColorAdjustPage( SpaceFrame f ){
		super( f );

		// The scrolling layout and its scroller both fill the top half of the page. Horizontal
		// scrolling is off, so buttons that overflow scroll vertically.
		fl.setBounds( new RectF( 0, 0, this.getBounds().width(), this.getBounds().height() * .5f ) );
		scroller = new SpaceScroller( fl );
		scroller.setBounds( new RectF( 0, 0, this.getBounds().width(), this.getBounds().height() * .5f ) );
		scroller.setScrollHorizontal( false );
		addWidget( scroller );

		// The Reset and Preview tiles are squares half the page width wide, e.g. 500x500 on a
		// 1000-wide page.
		float size = .5f * bounds.width();

		FluxBitmapFXDrawable d = FluxFX.bitmapFXDrawable.copy();
		// The Reset tile renders through matrixInit instead of the live matrix, so it shows the
		// state that Reset returns to.
		d.fluxCMOverride = new FluxCM( matrixInit );
		btnReset = new CameraPreviewButton( FluxCamContext.camPreview, d );
		btnReset.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
		btnReset.setBounds( new RectF( 0, 0, size, size ) );
		btnReset.setText( "Reset" );
		btnReset.setClickListener( new SpaceClickListener(){

			@Override
			public void onClick( SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event ){
				// Both assignments clone, so the page and the global effect each get their own
				// array and neither shares matrixInit. The preview is then flagged to redraw.
				matrix = matrixInit.clone();
				FluxFX.fluxCM.setBaseMatrix( matrix.clone() );
				btnPreview.fx.invalidateAnotherBitmap = true;
			}
		} );
		fl.addWidget( btnReset );

		FluxBitmapFXDrawable fx = FluxFX.bitmapFXDrawable.copy();
		btnPreview = new CameraPreviewButton( FluxCamContext.camPreview, fx );
		btnPreview.overrideBitmap = UltraCamActivity.instance.bmpForDialogs;
		btnPreview.setBounds( new RectF( 0, 0, size, size ) );
		btnPreview.setText( "Preview" );
		fl.addWidget( btnPreview );

		// Adjustment buttons and the height of the bottom Save/Close strip use 20% of the width.
		// On a 1000-wide page that is 200, which gives a label size of 24 from size * .12f.
		size = bounds.width() * .2f;

		// Each anonymous subclass only chooses which ControlLayout its click opens. The page
		// passed in becomes the cap field that the factory method reads.
		btnHue = new AdjustButton( this ){

			@Override
			public ControlLayout createControlLayout(){
				return new ControlLayoutHue( cap );
			}

		};
		btnHue.setBounds( new RectF( 0, 0, size, size ) );
		btnHue.setText( "Color" );
		btnHue.setTextSize( size * .12f );
		btnHue.setTextSizeAuto( false );
		btnHue.setTextAlignVertical( Paint.Align.RIGHT );
		btnHue.setBitmap( BitmapHandler.get( R.drawable.colors, (int)size, (int)size ) );
		fl.addWidget( btnHue );

		btnContrast = new AdjustButton( this ){

			@Override
			public ControlLayout createControlLayout(){
				return new ControlLayoutContrast( cap );
			}

		};
		btnContrast.setBounds( new RectF( 0, 0, size, size ) );
		btnContrast.setText( "Contrast" );
		btnContrast.setTextSize( size * .12f );
		btnContrast.setTextSizeAuto( false );
		btnContrast.setTextAlignVertical( Paint.Align.RIGHT );
		btnContrast.setBitmap( BitmapHandler.get( R.drawable.contrast, (int)size, (int)size ) );
		fl.addWidget( btnContrast );

		btnBrightness = new AdjustButton( this ){

			@Override
			public ControlLayout createControlLayout(){
				return new ControlLayoutBrightness( cap );
			}

		};
		btnBrightness.setBounds( new RectF( 0, 0, size, size ) );
		btnBrightness.setText( "Brightness" );
		btnBrightness.setTextSize( size * .12f );
		btnBrightness.setTextSizeAuto( false );
		btnBrightness.setTextAlignVertical( Paint.Align.RIGHT );
		btnBrightness.setBitmap( BitmapHandler.get( R.drawable.brightness, (int)size, (int)size ) );
		fl.addWidget( btnBrightness );

		btnAlpha = new AdjustButton( this ){

			@Override
			public ControlLayout createControlLayout(){
				return new ControlLayoutAlpha( cap );
			}

		};
		btnAlpha.setBounds( new RectF( 0, 0, size, size ) );
		btnAlpha.setText( "Alpha" );
		btnAlpha.setTextSize( size * .12f );
		btnAlpha.setTextSizeAuto( false );
		btnAlpha.setTextAlignVertical( Paint.Align.RIGHT );
		btnAlpha.setBitmap( BitmapHandler.get( R.drawable.alpha, (int)size, (int)size ) );
		fl.addWidget( btnAlpha );

		btnIntensity = new AdjustButton( this ){

			@Override
			public ControlLayout createControlLayout(){
				return new ControlLayoutIntensity( cap );
			}

		};
		btnIntensity.setBounds( new RectF( 0, 0, size, size ) );
		btnIntensity.setText( "Intensity" );
		btnIntensity.setTextSize( size * .12f );
		btnIntensity.setTextSizeAuto( false );
		btnIntensity.setTextAlignVertical( Paint.Align.RIGHT );
		btnIntensity.setBitmap( BitmapHandler.get( R.drawable.lightbulb, (int)size, (int)size ) );
		fl.addWidget( btnIntensity );

		btnSave = new UltraButton();
		btnSave.setBitmap( BitmapHandler.get( R.drawable.save_cm ) );
		// Save spans the left half of a strip of height size at the page bottom, and Close mirrors
		// it on the right.
		btnSave.setBounds( new RectF( 0, getBounds().bottom - size, getBounds().width() * .5f, getBounds().bottom ) );
		btnSave.setClickListener( new SpaceClickListener(){

			@Override
			public void onClick( SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event ){
				save();
			}

		} );
		addWidget( btnSave );

		btnClose = new UltraButton();
		btnClose.setBitmap( BitmapHandler.get( R.drawable.close ) );
		btnClose.setBounds( new RectF( getBounds().width() * .5f, getBounds().bottom - size, getBounds().width(), getBounds().bottom ) );
		btnClose.setClickListener( new SpaceClickListener(){

			@Override
			public void onClick( SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event ){
				// Close acts on the frame's current dialog and does nothing when none is open.
				if( frame.getCurrentDialog() != null )
					frame.getCurrentDialog().dismiss();
			}

		} );
		addWidget( btnClose );

		fl.alignAllWidgets();

		// This is read only after fl.alignAllWidgets() has placed the buttons, so the panel area
		// runs full width from btnAlpha's top to the page bottom.
		controlsBounds = new RectF( 0, btnAlpha.getRealBounds().top, getBounds().width(), 1f * getBounds().height() );
	}

	/**
	 * The ControlLayout now on screen, or null. openControlLayout and closeControlLayout are the
	 * only methods that write it.
	 */
	protected SpaceRelativeLayout controlsContainer;

	public void openControlLayout( ControlLayout cl ){
		if(controlsContainer != null){
			// A panel that is already open is only flagged for removal, not animated out, before
			// the new one takes its place.
			flagWidgetForRemoval( controlsContainer );
		}

		controlsContainer = cl;
		addWidget( controlsContainer );

		for( int i = 0; i < controlsContainer.getWidgets().size(); i++ ){
			HideAnimator a = new HideAnimator( false );
			controlsContainer.getWidgets().get( i ).addAnimator( a );
		}

		// Only Save, Close and the five adjustment buttons hide, so Reset and Preview stay visible
		// while a panel is open.
		showHideMainControls( false );

		// Bounds are recomputed so the widgets of the newly added panel are laid out.
		updateAllWidgetBounds();
	}

	public void closeControlLayout(){
		if(controlsContainer != null){
			// Each child gets a hide animator. The one with the longest duration (the first of any
			// equal ones) is tracked, so removal waits until the whole panel has finished hiding.
			HideAnimator max = null;
			for( int i = 0; i < controlsContainer.getWidgets().size(); i++ ){
				HideAnimator a = new HideAnimator( true );
				if(max == null || a.getDuration() > max.getDuration()){
					max = a;
				}
				controlsContainer.getWidgets().get( i ).addAnimator( a );
			}

			if(max != null){
				max.setAnimatorFinishedListener( new AnimatorFinishedListener(){

					@Override
					public void onAnimationFinished( WidgetAnimator animator ){
						// Runs when the longest animation ends: it drops the panel and brings the
						// main buttons back.
						flagWidgetForRemoval( controlsContainer );
						controlsContainer = null;
						showHideMainControls( true );
					}
				} );
				// Returning here leaves the container on screen until the listener fires.
				return;
			}
			
			// Reached only for a panel with no children, which is removed at once.
			flagWidgetForRemoval( controlsContainer );
			controlsContainer = null;
			showHideMainControls( true );
		}else{
			// With no panel open, the main buttons are simply shown again.
			showHideMainControls( true );
		}
	}

	/**
	 * Unlike the private overload, the public show/hide pair also covers Reset and Preview.
	 */
	public void showAllControls(){
		SpaceWidget[] controls = { btnSave, btnClose, btnBrightness, btnContrast, btnHue, btnAlpha, btnIntensity,
				btnReset, btnPreview };
		showHideMainControls( controls, true );
	}

	public void hideAllControls(){
		SpaceWidget[] controls = { btnSave, btnClose, btnBrightness, btnContrast, btnHue, btnAlpha, btnIntensity,
				btnReset, btnPreview };
		showHideMainControls( controls, false );
	}

	private void showHideMainControls( boolean show ){
		SpaceWidget[] controls = { btnSave, btnClose, btnBrightness, btnContrast, btnHue, btnAlpha, btnIntensity };
		showHideMainControls( controls, show );
	}

	private void showHideMainControls( SpaceWidget[] controls, boolean show ){
		for( SpaceWidget c : controls ){
			if(show){
				showWidget( c );
			}else{
				hideWidget( c );
			}
		}
	}

	/**
	 * Existing animators are cleared first, so only the new hide animator stays attached.
	 */
	private void hideWidget( SpaceWidget widget ){
		HideAnimator a = new HideAnimator( true );
		if(widget.getAnimators() != null)
			widget.getAnimators().clear();
		widget.addAnimator( a );
	}

	private void showWidget( SpaceWidget widget ){
		HideAnimator a = new HideAnimator( false );
		if(widget.getAnimators() != null)
			widget.getAnimators().clear();
		widget.addAnimator( a );
	}

	/**
	 * Saves the committed matrix, so panel changes not yet confirmed with OK are left out.
	 */
	public void save(){
		saveColorMatrix( matrix );
	}

	/**
	 * Each call replaces the shared static _enterNameDialog. Both listeners read that field when
	 * clicked, so they act on the dialog created most recently.
	 */
	public static void saveColorMatrix( float[] vals ){
		// Define a listener that responds to the positive button on our custom dialog
		final View.OnClickListener listenerPositive = new View.OnClickListener(){
			public void onClick( View view ){
				// Fallback name used when the name field cannot be found.
				String cmid = "MyCM";
				if(_enterNameDialog != null){
					InstantAutoComplete tv = (InstantAutoComplete)_enterNameDialog
							.findViewById( R.id.autoCompleteTextView1 );
					if(tv != null){
						cmid = tv.getText().toString();
					}
				}
				
				// The dialog's own matrix field is what gets saved, not vals directly. The dialog
				// is dismissed whether or not saving was allowed.
				if(_enterNameDialog.canBeSaved()){
					doSaveColorMatrix( cmid, _enterNameDialog.matrix );
				}else{
					Toast.makeText( UltraCamActivity.instance, "Cannot Save Dialog.", Toast.LENGTH_SHORT ).show();
				}
				_enterNameDialog.dismiss();
			}
		};

		// Define a listener that responds to the negative button on our custom dialog
		final View.OnClickListener listenerNegative = new View.OnClickListener(){
			public void onClick( View view ){
				// Just close the dialog
				_enterNameDialog.dismiss();
			}
		};

		// Create the dialog we will show
		_enterNameDialog = new SaveColorFilterDialog( UltraCamActivity.instance, vals );

		// Setup the different buttons and their listeners
		_enterNameDialog.b1.setOnClickListener( listenerPositive );
		// b1 is wired as the confirm button and b2 as cancel.
		_enterNameDialog.b2.setOnClickListener( listenerNegative );

		// Show the dialog to the user
		_enterNameDialog.show();
	}
	
	public static void doSaveColorMatrix( String id, float[] vals ){
		DBColorMatrix m = new DBColorMatrix();
		m.setId( id );
		// Values are copied into a fixed 25-slot array.
		float[] values = new float[ 25 ];
		int idx;
		for(idx = 0; idx < vals.length; idx++){
			values[ idx ] = vals[ idx ];
		}
		
		// When fewer than 25 values arrive, slots 20 to 24 become 0,0,0,0,1. A 20-value Android
		// 4x5 colour matrix leaves idx at 20, so it is padded to 5x5 with an identity last row.
		if(idx < 25){
			values[ 20 ] = 0;
			values[ 21 ] = 0;
			values[ 22 ] = 0;
			values[ 23 ] = 0;
			values[ 24 ] = 1;
		}
		
		m.setValues( values );
		
		DBColorMatrix.save( m );
	}
}
