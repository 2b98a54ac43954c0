package rennetec.commons;

import rennetec.spaceengine.ui.widgets.SpaceWebWidget;

/**
 * The web widget of the "more apps" screen, in which RennetecView shows the maker's apps page.
 */
public class CommonsWebWidget extends SpaceWebWidget
{
}
