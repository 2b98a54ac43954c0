/*
 * Describes a widget's bounds and text size as strings made of a number followed by a one-letter
 * unit suffix, and turns them into pixels for a given screen size. getSpaceWidgetDistanceByStr
 * uses getSpaceMathUnitType to parse each string into a SpaceWidgetDistance. calcRect converts the
 * four edges into a RectF, and applyProperties pushes that rect and the text size into a widget.
 * The bounds change only when all four edges are set; otherwise the widget keeps its current
 * bounds.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.RectF;

import rennetec.spaceengine.SpaceMath;

/**
 *
 * Holds the layout properties of a widget like its bounds and text size, given as distances in SpaceMath units.
 *
 */
public class SpaceWidgetProperties {

    /**
     * A number plus a SpaceMath unit code. Its pixel size is the number times the reference size
     * that SpaceMath reports for that unit and screen.
     */
    public static class SpaceWidgetDistance {
        public float value;
        public int unit;

        /**
         * Copy constructor used by copyFrom, so the two property objects don't share mutable
         * distance objects.
         */
        private SpaceWidgetDistance(SpaceWidgetDistance swd) {
            this(swd.value, swd.unit);
        }
        public SpaceWidgetDistance(float value, int unit) {
            this.value = value;
            this.unit = unit;
        }


        /**
         * For example, a value of 0.25 with a reference size of 800 gives 200 pixels.
         */
        public float getPixels(float screenWidth,float screenHeight) {
            float referenceSize = SpaceMath.getReferenceSize(unit,screenWidth,screenHeight);
            return value * referenceSize;
        }



    }

    /**
     * Suffix letters recognised at the end of a distance string; getSpaceMathUnitType maps each
     * one to a SpaceMath unit.
     */
    public final static String SIZESTR_WIDTHS = "w";
    public final static String SIZESTR_HEIGHTS = "h";

    public final static String SIZESTR_SMALLEST = "s";
    public final static String SIZESTR_BIGGEST = "b";

    public final static String SIZESTR_DP = "d";

    public final static String SIZESTR_MM = "m";

    /**
     * Edge distances, converted to pixels by calcRect. A null edge makes calcRect return null.
     */
    public SpaceWidgetDistance left;
    public SpaceWidgetDistance top;
    public SpaceWidgetDistance right;
    public SpaceWidgetDistance bottom;

    /**
     * Either "auto" or a distance string such as "12d". Null leaves the widget's text size
     * untouched.
     */
    public String textsize;

    public SpaceWidgetProperties() {

    }

    public void applyProperties(SpaceWidget widget, float screenWidth,float screenHeight) {

        RectF rect = calcRect(screenWidth,screenHeight);
        if (rect != null) {
            widget.setBounds(rect);
        }

        // TODO: set more properties here like image and its drawing properties...

        if (textsize != null && widget instanceof SpaceTextWidget) {
            SpaceTextWidget txt = (SpaceTextWidget)widget;

            // "auto" hands sizing to the text widget. Any other string turns auto off first, so a
            // string that fails to parse leaves auto off and the previous size in place.
            if (textsize.equals("auto")){
                txt.setTextSizeAuto(true);
            } else {
                txt.setTextSizeAuto(false);
                SpaceWidgetDistance dst = getSpaceWidgetDistanceByStr(textsize);
                if (dst != null) {
                    txt.setTextSize(dst.getPixels(screenWidth, screenHeight));
                }
            }
        }
    }

    /**
     * Returns null unless all four edges are set, which lets applyProperties skip setBounds.
     */
    public RectF calcRect(float screenWidth,float screenHeight) {
        if (left != null && right != null && top != null && bottom != null) {

            RectF rect = new RectF(
                    left.getPixels(screenWidth,screenHeight),
                    top.getPixels(screenWidth,screenHeight),
                    right.getPixels(screenWidth,screenHeight),
                    bottom.getPixels(screenWidth,screenHeight));

            return rect;
        }

        return null;
    }

    /**
     * Only the source's non-null edges overwrite this object's edges; null ones keep the existing
     * values. textsize is not copied.
     */
    public void copyFrom(SpaceWidgetProperties copy) {
        if (copy.left != null) {
            left = new SpaceWidgetDistance(copy.left);
        }
        if (copy.top != null) {
            top = new SpaceWidgetDistance(copy.top);
        }
        if (copy.right != null) {
            right = new SpaceWidgetDistance(copy.right);
        }
        if (copy.bottom != null) {
            bottom = new SpaceWidgetDistance(copy.bottom);
        }
    }

    /**
     * Any string that does not parse yields null for that edge, and calcRect then returns null.
     */
    public void setBounds(String left,String top,String right,String bottom) {
        this.left = getSpaceWidgetDistanceByStr(left);
        this.top = getSpaceWidgetDistanceByStr(top);
        this.right = getSpaceWidgetDistanceByStr(right);
        this.bottom = getSpaceWidgetDistanceByStr(bottom);
    }

    public void setTextsize(String textsize) {
        this.textsize = textsize;
    }


    // maps a unit suffix to the SpaceMath reference type, -1 if unknown
    public static int getSpaceMathUnitType(String sizeStr) {
        int unit = -1;

        if (sizeStr != null) {
            if (sizeStr.equals(SIZESTR_WIDTHS)) unit = SpaceMath.SIZE_WIDTHS;
            else if (sizeStr.equals(SIZESTR_HEIGHTS)) unit = SpaceMath.SIZE_HEIGHTS;
            else if (sizeStr.equals(SIZESTR_BIGGEST)) unit = SpaceMath.SIZE_BIGGEST;
            else if (sizeStr.equals(SIZESTR_SMALLEST)) unit = SpaceMath.SIZE_SMALLEST;
            else if (sizeStr.equals(SIZESTR_DP)) unit = SpaceMath.SIZE_DP;
            else if (sizeStr.equals(SIZESTR_MM)) unit = SpaceMath.SIZE_MM;
        }

        return unit;
    }

    /**
     * Splits off the last character as the unit: for "12.5d", the suffix "d" maps to SIZE_DP and
     * "12.5" parses to 12.5f. An unknown suffix ("12x") or an unparseable number ("abcw") returns
     * null. The input must be non-null and at least one character long, because the suffix is
     * taken at length - 1.
     */
    public static SpaceWidgetDistance getSpaceWidgetDistanceByStr(String str) {
        String end = str.substring(str.length() - 1);
        int unit = getSpaceMathUnitType(end);
        if (unit != -1) {
            String s = str.substring(0, str.length() - 1);
            try {
                float value = Float.parseFloat(s);
                return new SpaceWidgetDistance(value, unit);
            } catch (NumberFormatException e) {}
        }
        return null;
    }

}
