package rennetec.ultra.cam;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Path;

/**
 * One slice of ControlPopup. The popup reads these fields while drawing and on touch-up.
 */
public class ControlPopupItem {

    /**
     * The click listener.
     */
    protected ControlPopupClickListener clickListener;

    /**
     * The text.
     */
    protected String text;

    /**
     * The bitmap.
     */
    protected Bitmap bitmap;

    /**
     * The bitmap color filter.
     */
    protected ColorFilter bitmapCf;

    /**
     * The bitmap text.
     */
    protected String bitmapText;

    /**
     * The start angle in radians.
     */
    protected float rad1;

    /**
     * The end angle in radians.
     */
    protected float rad2;

    /**
     * The path of this item.
     */
    protected Path path;

    /**
     * The highlighted flag.
     */
    protected boolean highlighted;

    /**
     * The flag - dismiss popup on touch up.
     */
    protected boolean dismissPopup = true;

    /**
     * The flag - copy item to button on touch up.
     */
    protected boolean copyToControlButton;

    /**
     * The flag - perform rotation of item.
     */
    protected boolean bitmapRotate = true;

    /**
     * The color bg.
     */
    protected int colorBg = 0x99000000;

    /**
     * The color bg highlight.
     */
    protected int colorBgHighlight = 0x9900ffff;

    /**
     * The popup to open.
     */
    protected ControlPopup popupToOpen;

    /**
     * The swiper.
     */
    protected ControlSwiper swiper;

    /**
     * Owning popup. The constructor does not add the item to that popup's item list.
     */
    protected ControlPopup popup;


    public ControlPopupItem(ControlPopup popup) {
        this.popup = popup;
    }

    /**
     * Called on touch-up over the item, and when a ControlButton showing this item is clicked.
     */
    public static abstract class ControlPopupClickListener {
        public abstract void onClick(ControlPopupItem item);
    }

}
