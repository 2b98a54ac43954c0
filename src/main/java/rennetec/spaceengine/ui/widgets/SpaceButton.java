package rennetec.spaceengine.ui.widgets;

/**
 * Like BaseButton, but with automatic text size on by default.
 */
public class SpaceButton extends BaseButton
{

    {
        textSizeAuto = true; // automatically scale the size of the text
    }
}
