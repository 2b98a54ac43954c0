/*
 * Button that mirrors a ControlPopupItem: it shows the item's bitmap and forwards clicks to the
 * item's listener; with a null item it shows a blank bitmap and has no click listener.
 */
package rennetec.ultra.cam;

import android.graphics.Bitmap;

import rennetec.rotatetheme.RotateButton;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.SpaceWidget;

public class ControlButton extends RotateButton {

    /**
     * The item.
     */
    protected ControlPopupItem item;

    public void setControlPopupItem(ControlPopupItem itm) {
        item = itm;
        if (itm != null) {
            bitmap = item.bitmap;
            setClickListener(new SpaceClickListener() {
                @Override
                public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) {
                    if (item != null && item.clickListener != null) {
                        item.clickListener.onClick(item);
                        // Reloads the bitmap after the item's listener runs, so a bitmap the
                        // listener assigns to the item appears at once.
                        setBitmap(item.bitmap);
                    }
                }
            });
        }
        else {
            // A new ARGB_8888 bitmap starts fully transparent.
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            setClickListener(null);
        }
    }

}
