/*
 * Draws the UI overlay that sits above the camera preview. The first draw creates the main page
 * from the activity's factory and makes it the frame's current page. While no preview surface
 * exists, each draw shows a centered status message and schedules another redraw of the wrap. Size
 * changes resize the frame to the scene and the page to the frame.
 */
package rennetec.simple.mirror;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import rennetec.fluxcam.FluxCam;
import rennetec.fluxcam.FluxCamContext;
import rennetec.spaceengine.ui.SpaceViewUI;

public class SimpleMirrorOverlay extends SpaceViewUI {
	
	protected FluxCam cam;
	protected OverlayPageMain pageMain;

	public SimpleMirrorOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onFirstTimeDrawn() {
		super.onFirstTimeDrawn();
		
		// Created here rather than in the constructor because it is built from the frame, which
		// the first draw uses.
		pageMain = SimpleMirrorLibActivity.instance.createOverlayMainPage(frame);
		pageMain.updateAllWidgetBounds();
		
		frame.setCurrentPage(pageMain);
	}

	@Override
	public void onDraw(Canvas c) {
		cam = FluxCamContext.camPreview;
		// Covers a missing camera, a camera without a surface callback, and a callback without a
		// surface view. Text height is 5% of the scene width, so a 720-wide scene gets 36 px text.
		if (cam == null || cam.getSurfaceCallback() == null || cam.getSurfaceCallback().getSurfaceView() == null) {
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(0.05f * sceneWidth);
			if(FluxCamContext.hasCamera){
				paint.setColor(0xFFFFFFFF);
				c.drawText("Waiting for camera.", cx, cy, paint);
			}else{
				paint.setColor(0xFFFF0000);
				c.drawText("No camera found!", cx, cy, paint);
			}
			// Asks for another redraw each time, so the message is drawn again until the preview
			// surface appears.
			SimpleMirrorLibActivity.instance.wrap.postInvalidate();
		}
		
		super.onDraw(c);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Before the first draw there may be no frame and no page, so each step is guarded.
		if(frame != null){
			frame.setBounds(0, 0, sceneWidth, sceneHeight);
			
			if(pageMain != null){
				pageMain.setBounds(new RectF(frame.getBounds()));
				pageMain.requestUpdateUI();
			}
		}
	}

	public OverlayPageMain getPageMain() {
		return pageMain;
	}
}
