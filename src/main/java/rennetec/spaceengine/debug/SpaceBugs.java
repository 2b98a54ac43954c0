package rennetec.spaceengine.debug;

import rennetec.spaceengine.ui.SpaceFrame;

/**
 * Base class for the debug widget that can be shown in a {@link SpaceFrame}.
 * {@linkplain SpaceBugs#instance} holds the implementation in use.
 * 
 */
public abstract class SpaceBugs
{
	/**
	 * Never assigned in this class. Set it, for instance to a MinimalSpaceBugs to turn the widget
	 * off, before anything calls through it.
	 */
	public static SpaceBugs	instance;
	
	/**
	 * Toggle the display of the DebugWidget.
	 * 
	 * @param debugFrame
	 * 
	 */
	public abstract void toggleDisplay(SpaceFrame debugFrame);
	
	/**
	 * Assign the debugWidget to the given Frame</br>
	 * 
	 * @param debugFrame
	 * 
	 */
	public abstract void addSpaceBugWidget(SpaceFrame debugFrame);
	
	/**
	 * Removes the debugWidget from its parent frame</br>
	 * 
	 */
	public abstract void removeSpaceBugWidget();
	
}
