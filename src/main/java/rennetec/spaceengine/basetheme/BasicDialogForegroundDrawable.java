/*
 * Paints nothing itself; each draw sets the dialog's transformation matrix so the dialog slides up
 * into place while showing and back down while dismissing.
 */
package rennetec.spaceengine.basetheme;

import android.graphics.Canvas;
import android.graphics.Matrix;

import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class BasicDialogForegroundDrawable extends BaseWidgetDrawable
{
	@Override
	public void drawByWidget(Canvas c, SpaceWidget widget)
	{
		SpaceDialog dialog = (SpaceDialog) widget;
		if (dialog.isReady())
		{
			// Once the dialog is ready, the identity matrix removes any leftover offset; if no
			// state matches, the transformation stays as it was.
			dialog.setTransformation(new Matrix());
		}
		else if (dialog.isShowAnimationInProgress())
		{
			float progress = dialog.getShowProgress();
			drawTVFlash(c, dialog, progress);
		}
		else if (dialog.isDismissAnimationInProgress())
		{
			float progress = dialog.getDismissProgress();
			drawTVFlash(c, dialog, 1.0f - progress);
		}
	}
	
	private void drawTVFlash(Canvas c, SpaceDialog dialog, float progress)
	{
		float pInvert = 1.0f - progress;
		
		Matrix matrix = new Matrix();
		// Shifts the dialog down by the unfinished share of its height: a height of 400 at
		// progress 0.25 moves it 300 down, and at 1.0 it is not moved.
		matrix.postTranslate(0.0f, dialog.getBounds().height() * pInvert);
		dialog.setTransformation(matrix);
	}
}
