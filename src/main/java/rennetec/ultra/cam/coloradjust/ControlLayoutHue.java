/*
 * Hue panel with sliders from -180 to 180 that start at 0, plus an extra saturation slider that
 * feeds the same rebuild.
 */
package rennetec.ultra.cam.coloradjust;

import android.graphics.ColorMatrix;
import android.graphics.RectF;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxCMBuilder;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ControlLayoutHue extends ControlLayoutStandardRGB{
	protected SpaceSlider sliderSaturation;

	public ControlLayoutHue( ColorAdjustPage cap ){
		super( cap );

		sliderMin = -180;
		sliderMax = 180;
		sliderDefault = 0;

		headline = "HUE";
	}

	@Override
	public void doCreateControls(){
	}

	@Override
	public void createControls(){
		// The base call adds DISCARD and OK first. The saturation slider is added after them, so
		// bounds are updated again.
		super.createControls();

		addHeadline( "SATURATION" );

		SpaceSlider slider = new SpaceSlider();
		slider.setBounds( new RectF( _left, _top, _right, _top + _height ) );
		slider.setMin( 0 );
		slider.setMax( 6 );
		// Android's setSaturation leaves colours unchanged at 1 and gives grayscale at 0, so the
		// slider starts neutral within its 0 to 6 range.
		slider.setValue( 1 );
		slider.setChangeListener( new SpaceChangeListener(){
			@Override
			public void onChange( SpaceWidget widget, Object newValue ){
				adjustMe();
			}
		} );
		addWidget( slider );
		sliderSaturation = slider;
		updateAllWidgetBounds();
	}

	@Override
	protected void doAdjustMe(){
		// A fresh builder is used instead of getCMBuilder: setSaturation overwrites it, and
		// postConcat then applies saturation before the committed matrix, with the hue adjustments
		// on top.
		FluxCMBuilder b = new FluxCMBuilder();
		b.cm.setSaturation( sliderSaturation.getValue() );
		ColorMatrix m2 = new ColorMatrix( cap.matrix );
		b.cm.postConcat( m2 );
		b.adjustHue( sliderMain.getValue() );
		b.adjustHue( sliderR.getValue(), sliderG.getValue(), sliderB.getValue() );
		FluxCM cm = new FluxCM( b.cm.getArray() );
		FluxFX.fluxCM = cm;
	}
}
