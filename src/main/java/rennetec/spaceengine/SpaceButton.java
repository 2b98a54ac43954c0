/*
 * Gives a clickable object a drawing rectangle in scene coordinates and a matching touch rectangle
 * divided by the view's sceneSize; subclasses supply onClick.
 */
package rennetec.spaceengine;

import android.graphics.RectF;

@Deprecated
public abstract class SpaceButton extends SpaceObject {

	public RectF drawingBounds;
	public RectF touchBounds;

	public boolean pressed;
	public boolean enabled = true;

	public void setSize(float width, float height) {
		drawingBounds = new RectF(x, y, x + width, y + height);
		float s = 1.0f / Ether.instance.getSpaceView().sceneSize;
		// Dividing by sceneSize maps the rectangle to touch coordinates, e.g. sceneSize 0.5
		// doubles every edge.
		touchBounds = new RectF(drawingBounds.left * s, drawingBounds.top * s, drawingBounds.right * s, drawingBounds.bottom * s);
	}

	public void moveTo(float x, float y) {
		this.x = x;
		this.y = y;

		// Bounds follow the move only after setSize has created them.
		if (drawingBounds != null) {
			drawingBounds = new RectF(x, y, x + drawingBounds.width(), y + drawingBounds.height());

			float s = 1.0f / Ether.instance.getSpaceView().sceneSize;
			touchBounds = new RectF(drawingBounds.left * s, drawingBounds.top * s, drawingBounds.right * s, drawingBounds.bottom * s);
		}
	}

	public abstract void onClick();

}
