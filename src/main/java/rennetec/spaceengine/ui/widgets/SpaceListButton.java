package rennetec.spaceengine.ui.widgets;

import android.graphics.Paint;

import rennetec.spaceengine.ui.SpaceTouchListener;

/**
 * A list row button with a text side and an icon side; it toggles checked itself unless it belongs
 * to a button group.
 */
public class SpaceListButton extends SpaceButton {

    protected boolean swapLeftRight = false; // swaps text and icon sides
    protected float seperateAt = .23f; // where to draw a line between text and icon
    protected boolean checked; // the "is-checked" state
    protected boolean highlight; // draw a translucent color over the widget
    protected SpaceListButtonGroup buttonGroup; // the parent button group
    protected String subText;
    protected int highlightColor = 0x99009999;
    protected boolean useNonMultilineTexts;

    public SpaceListButton() {
        // No text drawable; text is left-aligned by default.
        this.setTextDrawable(null);
        this.setTextAlign(Paint.Align.LEFT);
    }

    public String getSubText() {
        return subText;
    }

    public void setSubText(String subText) {
        this.subText = subText;
    }

    public boolean isSwapLeftRight() {
        return swapLeftRight;
    }

    public void setSwapLeftRight(boolean swapLeftRight) {
        this.swapLeftRight = swapLeftRight;
    }

    public float getSeperateAt() {
        return seperateAt;
    }

    public void setSeperateAt(float seperateAt) {
        this.seperateAt = seperateAt;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public SpaceListButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    public void setButtonGroup(SpaceListButtonGroup buttonGroup) {
        this.buttonGroup = buttonGroup;
    }

    @Override
    public void onClick(SpaceTouchListener.SpaceTouchEvent event) {
        // Without a group, checked is flipped before super.onClick, so click listeners see the new
        // state.
        if (buttonGroup != null) buttonGroup.onButtonClicked(this);
        else {
            // only if we don't have a button group (whose responsibility is setting the checked state):
            checked = !checked;
        }
        super.onClick(event); // keep the onClick chain
    }

    public boolean isUseNonMultilineTexts() {
        return useNonMultilineTexts;
    }

    public void setUseNonMultilineTexts(boolean useNonMultilineTexts) {
        this.useNonMultilineTexts = useNonMultilineTexts;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public int getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }
}
