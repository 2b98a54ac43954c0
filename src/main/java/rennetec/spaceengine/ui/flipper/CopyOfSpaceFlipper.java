/*
 * Declares an empty class with no fields or methods.
 */
package rennetec.spaceengine.ui.flipper;

public class CopyOfSpaceFlipper { 
	
}
