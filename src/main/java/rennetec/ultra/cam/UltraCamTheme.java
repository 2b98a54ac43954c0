/*
 * Extends the rotating theme so that every themed dialog draws a black dimming layer whose alpha
 * follows the dialog's show or dismiss progress.
 */
package rennetec.ultra.cam;

import android.graphics.Canvas;
import android.graphics.Color;

import rennetec.rotatetheme.BasicRotateTheme;
import rennetec.spaceengine.basetheme.BasicDialogBackgroundDrawable;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class UltraCamTheme extends BasicRotateTheme {

	@Override
	protected void applyThemeDialog(SpaceDialog dialog) {
		super.applyThemeDialog(dialog);

		dialog.setBackground(new UltraDialogBackgroundDrawable());
	}

	private static class UltraDialogBackgroundDrawable extends BasicDialogBackgroundDrawable {
		@Override
		public void drawByWidget(Canvas c, SpaceWidget widget) {
			SpaceDialog dialog = (SpaceDialog) widget;
			
			if (dialog != null) {
				int alpha;

				if(dialog.isDismissAnimationInProgress())
				{
					// Alpha peaks at 128: a dismiss progress of 0.25 gives 96, and a fully shown
					// dialog gives 128.
					alpha = (int)((1 - dialog.getDismissProgress()) * 128);
				}
				else	
					alpha = (int) (dialog.getShowProgress() * 128);
				
				c.drawColor(Color.argb(alpha, 0, 0, 0));
			}
		}
	}

}
