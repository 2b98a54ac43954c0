/*
 * Base class for swipers that edit the global color matrix, with one static undo history shared by
 * all instances. onSwiperStart seeds the history when it is empty and captures the current base
 * matrix, and subclasses derive a new matrix from it while swiping. onTouchUp or onTouchCancel
 * records the result and refreshes the main page's history buttons. historyBack and historyForward
 * move an index through the list and reinstall the stored matrix.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rennetec.fluxcam.fx.FluxCM;
import rennetec.fluxcam.fx.FluxFX;
import rennetec.rotatetheme.SpaceAccel;
import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceView;

public class ControlSwiperCMEdit extends ControlSwiper {
	public static final int ALL        = 1;
	public static final int RED        = 2;
	public static final int GREEN      = 3;
	public static final int BLUE       = 4;
	/**
	 * Shared by every instance; historyIndex points at the entry now applied.
	 */
	protected static List<float[]> history = new ArrayList<float[]>();
	private static int historyIndex = 0;
	/**
	 * Chooses which channels getRGBVals changes; because it is static, it applies to every editing
	 * swiper.
	 */
	public static int rgbChannels = ALL;

	public static void clearHistory() {
		historyIndex = 0;
		history.clear();
	}

	protected float[] baseMatrix;
	protected float cx, cy;
	protected Path path;
	protected DecimalFormat df = new DecimalFormat("#.#");

	public ControlSwiperCMEdit(ControlWidget controlWidget) {
		super(controlWidget);

		SpaceView sv = Ether.instance.getSpaceView();
		paint.setTextSize(sv.sceneSizeMin * 0.06f);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStrokeWidth(paint.getTextSize() * 0.1f);

		cx = sv.cx;
		cy = sv.sceneHeight * 0.25f;
	}

	@Override
	public void doDraw(Canvas c) {
	}

	protected void drawText(Canvas c, String text1, String text2) {
		c.save();
		// rotate text around its anchor to follow the device orientation
		c.rotate(SpaceAccel.degXY90-90, cx, cy);

		// draw text
		paint.setColor(Color.BLACK);
		// A black stroke drawn under the white fill gives the text an outline.
		paint.setStyle(Paint.Style.STROKE);
		c.drawText(text1, cx, cy - paint.getTextSize(), paint);
		c.drawText(text2, cx, cy, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		c.drawText(text1, cx, cy - paint.getTextSize(), paint);
		c.drawText(text2, cx, cy, paint);
		c.restore();
	}

	@Override
	public void swipe() {
		super.swipe();
		FluxFX.bitmapFXDrawable.invalidateAnotherBitmap = true;
	}

	@Override
	public void onSwiperStart() {
		// Seeds the history with the matrix from before the edit, so the first edit can be undone.
		if(history.size() == 0)
			this.addHistoryItem(FluxFX.fluxCM.getBaseMatrix());
		baseMatrix = FluxFX.fluxCM.getBaseMatrix().clone();
		super.onSwiperStart();
	}

	@Override
	public void onTouchUp() {
		// add history item
		this.addHistoryItem(FluxFX.fluxCM.getBaseMatrix());

		// Set to null so that subclass doDraw, which checks baseMatrix != null, stops rebuilding
		// the matrix.
		baseMatrix = null;

		super.onTouchUp();

		// update history buttons
		UltraCamActivity.instance.getUltraPageMain().updateHistoryButtons();
	}

	@Override
	public void onTouchCancel() {
		// A cancelled swipe is kept and recorded the same way as a finished one.
		onTouchUp();
	}

	/**
	 * The chosen channels get base+valChange and the others get base; with GREEN, change 0.5 and
	 * base 1 give {1, 1.5, 1}.
	 */
	protected float[] getRGBVals(float valChange, float base) {
		return rgbChannels == ALL
				? new float[]{valChange+base, valChange+base, valChange+base}
				: rgbChannels == RED
					? new float[]{valChange+base, base, base}
					: rgbChannels == GREEN
						? new float[]{base, valChange+base, base}
						: new float[]{base, base, valChange+base};
	}

	/**
	 * Drops every entry after historyIndex before appending, so a new edit made after undoing
	 * discards the redo steps: with 3 entries and index 0, two are removed and the new entry lands
	 * at index 1.
	 */
	public void addHistoryItem(float[] matrix) {
		// copy matrix
		float[] vals = matrix.clone();

		// remove all history items after index
		while(history.size()-1 > ControlSwiperCMEdit.historyIndex)
			history.remove(history.size()-1);

		// add to history
		history.add(vals);

		// set idx
		ControlSwiperCMEdit.historyIndex = history.size()-1;

		// thumbnail
		UltraCamActivity.instance.getUltraPageMain().lastSavedPicture = null;
	}

	public void historyBack() {
		// can go back
		if(historyCanGoBack()) {
			// get new color matrix
			int idx = ControlSwiperCMEdit.historyIndex - 1;
			float[] matrix = history.get(idx);

			// set current
			baseMatrix = matrix.clone();
			FluxFX.fluxCM = new FluxCM(matrix);

			// decrement index
			ControlSwiperCMEdit.historyIndex--;
		}
	}

	public void historyForward() {
		// can go forward
		if(historyCanGoForward()) {
			// get new color matrix
			int idx = ControlSwiperCMEdit.historyIndex + 1;
			float[] matrix = history.get(idx);

			// set current
			baseMatrix = matrix.clone();
			FluxFX.fluxCM = new FluxCM(matrix);

			// increment index
			ControlSwiperCMEdit.historyIndex++;
		}
	}

	public boolean historyCanGoBack() {
		return ControlSwiperCMEdit.historyIndex > 0;
	}

	public boolean historyCanGoForward() {
		return ControlSwiperCMEdit.historyIndex < history.size()-1;
	}
}
