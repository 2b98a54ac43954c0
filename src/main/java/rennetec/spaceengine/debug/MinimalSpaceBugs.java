package rennetec.spaceengine.debug;

import rennetec.spaceengine.ui.SpaceFrame;

/**
 * SpaceBugs implementation in which all functions are empty, so no SpaceBugs
 * code will be executed at all.
 * 
 */
public class MinimalSpaceBugs extends SpaceBugs
{
	/**
	 * Simply do nothing.
	 * 
	 */
	@Override
	public void toggleDisplay(SpaceFrame debugFrame)
	{
	}
	
	/**
	 * Simply do nothing.
	 * 
	 */
	@Override
	public void addSpaceBugWidget(SpaceFrame frame)
	{
	}
	
	/**
	 * Simply do nothing.
	 * 
	 */
	@Override
	public void removeSpaceBugWidget()
	{
	}
	
}
