package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Paint;

import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.widgets.LoadingDrawable;
import rennetec.spaceengine.ui.widgets.SpaceTextWidget;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

/**
 * Draws the spinner and, once setText has been called with non-null text, a centred multi-line
 * text over it.
 */
public class LoadingWidget extends SpaceWidget {

	//data
	private LoadingDrawable loadingDrawable = new LoadingDrawable();
	private SpaceTextWidget textDummy;

	
	/*
	 * on Draw
	 * 
	 * actual drawing
	 * 
	 * 
	 */
	public void onDraw(Canvas c) {

		drawDrawable(c, loadingDrawable);
		
		if (textDummy != null){
			// Re-applied every frame so the text follows any later move or resize of this widget.
			textDummy.setBounds(getBounds());
			textDummy.draw(c);
		}

	}
	
	
	/*
	 * setText
	 * 
	 * use this to push some text on the bg
	 * 
	 * @param text text to be shown
	 * 
	 */
	public void setText(String text){
		
		if (text != null){
			
			textDummy = new SpaceTextWidget();
			textDummy.setMultiLine(true);
			SpaceEngineUIContext.instance.theme.applyTheme(textDummy);
			// Size is fixed from the height at call time, e.g. 400 high gives 40. A null text
			// keeps any earlier text.
			textDummy.setTextSize(0.1f * bounds.height());
			textDummy.setText(text);
			textDummy.setTextAlign(Paint.Align.CENTER);
			
		}
		
	}
	

}
