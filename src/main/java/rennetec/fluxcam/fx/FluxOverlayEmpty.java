package rennetec.fluxcam.fx;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The overlay that adds nothing: it has no drawable, so draw does nothing.
 */
public class FluxOverlayEmpty extends FluxOverlay {

	@Override
	public Drawable createDrawable(Rect bounds) {
		return null;
	}

}
