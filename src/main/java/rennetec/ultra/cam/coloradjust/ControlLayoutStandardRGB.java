/*
 * Builds a column of widgets under a headline: one main slider followed by three sliders, each
 * passed to colorizeSlider with 0, 120 or 240. All four take their range and starting value from
 * the shared sliderMin, sliderMax and sliderDefault fields. _top works as a running cursor that
 * each added widget pushes down by 1.1 row heights. Any slider change calls adjustMe, which first
 * runs the subclass's doAdjustMe and then flags the preview button's fx so the changed values are
 * drawn.
 */
package rennetec.ultra.cam.coloradjust;

import android.graphics.RectF;

import rennetec.rotatetheme.RotateTextWidget;
import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;
import rennetec.spaceengine.ui.widgets.SpaceSlider;
import rennetec.spaceengine.ui.widgets.SpaceWidget;
import rennetec.ultra.cam.UltraDialog;

public abstract class ControlLayoutStandardRGB extends ControlLayout
{
	protected float _top, _left, _right, _height;
	protected SpaceSlider sliderR,sliderG,sliderB,sliderMain;
	/**
	 * These are read only while createControls runs, so a subclass must set them before that call
	 * for its sliders to use them.
	 */
	protected float sliderMin = 0f, sliderMax = 1f, sliderDefault = 0f;
	protected String headline = "N/A";
	
	public ControlLayoutStandardRGB(ColorAdjustPage cap)
	{
		super(cap);		
	}

	
	public void createControls()
	{
		super.createControls();
	
		// Rows are a tenth of the layout height and span 5% to 95% of its width; with bounds 400
		// wide and 600 high, rows are 60 high and run from x 20 to 380. _height must be set here
		// before addHeadline, which sizes and advances by it.
		_height = 0.1f * getBounds().height();
		_left = 0.05f * getBounds().width();
		_right = 0.95f * getBounds().width();
		_top = 0f;

		addHeadline(headline);
		SpaceSlider slider;
		
		
		slider = new SpaceSlider();
		slider.setBounds(new RectF(_left, _top, _right, _top + _height));
		slider.setMin(sliderMin);
		slider.setMax(sliderMax);
		slider.setValue(sliderDefault);
		slider.setChangeListener(new SpaceChangeListener()
		{public void onChange(SpaceWidget widget, Object newValue) {adjustMe();}});				
		addWidget(slider);
		this.sliderMain = slider;
		
		// Each 1.1 step leaves a gap of a tenth of a row; with 60-high rows the headline takes 0
		// to 60, the main slider 66 to 126, and the next row starts at 132.
		_top += _height * 1.1f;
		
		slider = new SpaceSlider();
		slider.setBounds(new RectF(_left, _top, _right, _top + _height));
		slider.setMin(sliderMin);
		slider.setMax(sliderMax);
		slider.setValue(sliderDefault);
		colorizeSlider(slider,0);
		slider.setChangeListener(new SpaceChangeListener()
		{public void onChange(SpaceWidget widget, Object newValue) {adjustMe();}});				
		addWidget(slider);
		this.sliderR = slider;
		
		_top += _height * 1.1f;

		slider = new SpaceSlider();
		slider.setBounds(new RectF(_left, _top, _right, _top + _height));
		slider.setMin(sliderMin);
		slider.setMax(sliderMax);
		slider.setValue(sliderDefault);
		slider.setChangeListener(new SpaceChangeListener()
		{public void onChange(SpaceWidget widget, Object newValue) {adjustMe();}});				
		
		addWidget(slider);
		colorizeSlider(slider,120f);
		this.sliderG = slider;

		_top += _height * 1.1f;
		
		slider = new SpaceSlider();
		slider.setBounds(new RectF(_left, _top, _right, _top + _height));
		slider.setMin(sliderMin);
		slider.setMax(sliderMax);
		slider.setValue(sliderDefault);
		slider.setChangeListener(new SpaceChangeListener()
		{public void onChange(SpaceWidget widget, Object newValue) {adjustMe();}});				
		
		colorizeSlider(slider,240f);
		addWidget(slider);
		this.sliderB = slider;

		
		_top += _height * 1.1f;		
		updateAllWidgetBounds();
	}

	public void addHeadline(String text)
	{
		// The headline spans the full bounds width, while the sliders are inset to _left and
		// _right.
		RotateTextWidget txt = UltraDialog.createHeadline(this.bounds.width(), this._height, text);
		txt.setBounds(new RectF(bounds.left, _top, bounds.right, _top + this._height));
		addWidget(txt);
		_top += _height * 1.1f;	
	}
	
	protected void adjustMe()
	{
		doAdjustMe();	
		// Set after doAdjustMe so that the preview is flagged only once the subclass has applied
		// the new slider values.
		cap.btnPreview.fx.invalidateAnotherBitmap = true;
	}

	/**
	 * Subclasses read sliderMain, sliderR, sliderG and sliderB here; it runs on every change of
	 * any of the four sliders.
	 */
	protected abstract void doAdjustMe();		
}
