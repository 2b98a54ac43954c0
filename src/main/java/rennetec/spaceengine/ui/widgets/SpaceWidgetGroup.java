package rennetec.spaceengine.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceView;
import rennetec.spaceengine.ui.SpaceFrame;

/**
 * Abstract widget group. Extends SpaceWidget class. From here on out, child's will start to have their logic implemented (e.g. {@link #prepare()} is where the widget iterates over its children
 * and in turn calls {@link SpaceWidget#prepare()})
 */
public abstract class SpaceWidgetGroup extends SpaceWidget {
	/** The child widgets of this widget group. */
	protected List<SpaceWidget> widgets;

	/** When drawing, if this is true, widgets whose real bounds lie outside of the scene won't be drawn. Default value is true. */
	protected boolean hideWidgetsOutOfBounds;

	/**
	 * Widgets flagged for removal, or null while none are pending. They are removed at the end of
	 * the next drawAllWidgets.
	 */
	private List<SpaceWidget> widgetsToRemove;

	/**
	 * Creates a new SpaceWidgetGroup. Default value for {@link #hideWidgetsOutOfBounds} is true.
	 */
	public SpaceWidgetGroup() {
		super();

		// Created after super(), so this list is still null while the base constructor applies the
		// theme.
		widgets = new ArrayList<SpaceWidget>();
		hideWidgetsOutOfBounds = true;
	}

	/**
	 * Add the given SpaceWidget to the end of the list of widgets.
	 * 
	 * @param widget
	 *            The widget to be added.
	 */
	public void addWidget(SpaceWidget widget) {
		this.addWidget(widget, widgets.size());
	}

	/**
	 * Add the given SpaceWidget to the given index of the list of widgets.
	 * 
	 * @param widget
	 *            The widget to be added.
	 * @param position
	 *            The position as index for the widget.
	 */
	public void addWidget(SpaceWidget widget, int position) {
		// Null and already contained widgets are ignored, so adding twice keeps one entry. The
		// parent is set before insertion, and onNewWidgetAdded runs after it. position must lie
		// between 0 and size.
		if (widget != null && !widgets.contains(widget)) {
			widget.setParent(this);
			widgets.add(position, widget);

			this.onNewWidgetAdded(widget);
		}
	}

	/**
	 * Adds the given widget before the specified widget by retrieving the widget's index in the widgets list and get that index. If addBefore is not in the list, index 0 is used.
	 * 
	 * @param widget
	 *            The widget to be added before addBefore.
	 * @param addBefore
	 *            The widget before which the given widget will be added.
	 */
	public void addWidgetBefore(SpaceWidget widget, SpaceWidget addBefore) {
		int index = widgets.indexOf(addBefore);
		// An unknown reference puts the widget first, which is drawn first and hit-tested last.
		if (index == -1) index = 0;

		this.addWidget(widget, index);
	}

	/**
	 * Adds the given widget after the specified widget by retrieving the widget's index in the widgets list and get that index + 1. If addAfter is not in the list index, widgets.size() is used.
	 * 
	 * @param widget
	 *            The widget to be added after addBefore.
	 * @param addAfter
	 *            The widget after which the given widget will be added.
	 */
	public void addWidgetAfter(SpaceWidget widget, SpaceWidget addAfter) {
		int index = widgets.indexOf(addAfter);
		// An unknown reference appends the widget, which is drawn last and hit-tested first.
		if (index == -1)
			index = widgets.size();
		else
			index += 1;

		this.addWidget(widget, index);
	}

	/**
	 * Removes the SpaceWidget from the widgets list right away, if available. While preparing or drawing, use {@link #flagWidgetForRemoval(SpaceWidget)} instead. This function does NOT
	 * update any widget's bounds.
	 * 
	 * @param widget
	 *            The widget you want out of the list.
	 */
	public void removeWidgets(SpaceWidget widget) {
		// The removed widget still keeps this group as its parent.
		widgets.remove(widget);
	}

	public void removeAllWidgets() {
		widgets.clear();
	}

	/**
	 * Called after a new widget was added to this group. Does nothing by default.
	 * 
	 * @param widget
	 *            The new widget that was just added.
	 */
	public void onNewWidgetAdded(SpaceWidget widget) {
	}

	@Override
	public void moveTo(float x, float y) {
		// Unchanged positions skip the child update.
		if (x != bounds.left || y != bounds.top) {
			super.moveTo(x, y);

			// Children's real bounds depend on this group's bounds, so they are refreshed after it
			// moves.
			this.updateAllWidgetBounds();
		}
	}

	/**
	 * Iterates through the widgets list and calls {@code updateRealBounds()} on each one.
	 */
	public void updateAllWidgetBounds() {
		for (int i = 0; i < widgets.size(); i++) {
			SpaceWidget w = widgets.get(i);

			if (w instanceof SpaceWidgetGroup) {
				((SpaceWidgetGroup) w).updateAllWidgetBounds();
			}

			w.updateRealBounds();
		}
	}

	/**
	 * Iterates through the widgets list and calls {@link #prepare()} on each one. If a widget is also an instance of SpaceWidgetGroup, cast and {@link #prepare()} it.
	 */
	@Override
	public void prepare() {
		// The group's own real bounds are updated before its children's.
		super.prepare();

		for (int i = 0; i < widgets.size(); i++) {
			SpaceWidget w = widgets.get(i);

			if (w instanceof SpaceWidgetGroup) {
				((SpaceWidgetGroup) w).prepare();
			} else {
				w.prepare();
			}
		}
	}

	/**
	 * Iterates through the widgets list and calls {@code contains(x, y)} on each one. If {@code contains} => {@code getWidgetByPos(x, y)}. If it's not an instance of SpaceWidgetGroup return it, if
	 * it is, cast and {@code getWidgetByPos(x, y)} it. If nothing is found, return null.
	 * 
	 * @param x
	 * @param y
	 */
	public SpaceWidget getWidgetByPos(float x, float y) {
		return getWidgetByPos(null, x, y);
	}

	/**
	 * Iterates through the widgets list and calls {@code contains(x, y)} on each one. If {@code contains} => {@code getWidgetByPos(x, y)}. If it's not an instance of SpaceWidgetGroup return it, if
	 * it is, cast and {@code getWidgetByPos(x, y)} it. If nothing is found, return null.
	 * 
	 * @param possibleScroller
	 *            A possible scroller. Used internally and setting it manually won't have any effects.
	 * @param x
	 * @param y
	 */
	protected SpaceWidget getWidgetByPos(SpaceScroller possibleScroller, float x, float y) {
		// Walks from the last child, the one drawn on top, so the topmost hit wins.
		for (int i = widgets.size() - 1; i >= 0; i--) {
			SpaceWidget sw = widgets.get(i);

			// Invisible and disabled children never get touches and do not block the widgets
			// underneath them.
			if (sw.isVisible() && sw.getState() > STATE_DISABLED && sw.contains(x, y)) {
				if (sw instanceof SpaceWidgetGroup) {
					if (sw instanceof SpaceScroller) {
						SpaceScroller s = (SpaceScroller) sw;
						// The innermost enabled scroller under the point replaces any outer one.
						if (s.isScrollingEnabled()) possibleScroller = s;
					}

					// The first group containing the point ends the search. Siblings below it are
					// not tried, even if no child inside it is hit.
					return ((SpaceWidgetGroup) sw).getWidgetByPos(possibleScroller, x, y);
				} else {
					// A leaf inside an enabled scroller yields the scroller, not the leaf.
					if (possibleScroller != null) return possibleScroller;

					return sw;
				}
			}
		}

		// A point inside this group but on no child returns the scroller or null, never the group
		// itself.
		if (possibleScroller != null) return possibleScroller;

		return null;
	}

	/**
	 * Returns the SpaceFrame that is (indirectly) the parent of this group, or null if it's not in the hierarchie tree.
	 */
	@Override
	public SpaceFrame findFrame() {
		return parent != null ? parent.findFrame() : null;
	}

	@Override
	public void onDraw(Canvas canvas) {
		this.drawAllWidgets(canvas);

		// The overlay covers the children already drawn. 0xCC000000 is black with alpha 0xCC.
		if (state == STATE_DISABLED) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xCC000000);

			canvas.drawRect(realBounds, paint);
		}
	}

	/**
	 * Iterates through the widgets list and calls {@code draw(canvas)} on each one.
	 * 
	 * @param canvas
	 *            The canvas to draw on.
	 */
	protected void drawAllWidgets(Canvas canvas) {
		if (visible) {
			// Culling tests realBounds against the scene rect from (0,0) to sceneWidth by
			// sceneHeight, ignoring transformation.
			SpaceView sv = Ether.instance.getSpaceView();

			for (int i = 0; i < widgets.size(); i++) {
				SpaceWidget w = widgets.get(i);

				// Hidden or culled children still get drawAnimators with a null canvas, so their
				// animators keep running.
				if (w.visible && (!hideWidgetsOutOfBounds || RectF.intersects(new RectF(0, 0, sv.sceneWidth, sv.sceneHeight), w.getRealBounds()))) {
					w.draw(canvas);
				} else {
					w.drawAnimators(null);
				}
			}

			// Removals happen after the loop so indices do not shift while drawing. Nothing is
			// removed while this group is invisible.
			if (widgetsToRemove != null) {
				widgets.removeAll(widgetsToRemove);
				// Cleared before the callback, so widgets flagged inside onWidgetsRemoved wait for
				// the next draw.
				widgetsToRemove = null;

				this.onWidgetsRemoved();
			}
		}
	}

	/**
	 * Called after the widgetsToRemove list has been processed, so widgets don't get drawn anymore. Note that the widgetsToRemove list will then be set to null. <br/>
	 * <br/>
	 * Default behavior is that it will call {@link #updateAllWidgetBounds()}.
	 */
	public void onWidgetsRemoved() {
		this.updateAllWidgetBounds();
	}

	@Override
	public void applyProperties(float referenceWidth, float referenceHeight) {
		// Children receive the same reference size as this group, not this group's own size.
		super.applyProperties(referenceWidth, referenceHeight);

		this.applyPropertiesToChildren(referenceWidth, referenceHeight);
	}

	/**
	 * Calls applyProperties(refW, refH) on each child widget.
	 * 
	 * @param refW
	 * @param refH
	 */
	public void applyPropertiesToChildren(float refW, float refH) {
		for (int i = 0; i < widgets.size(); i++) {
			widgets.get(i).applyProperties(refW, refH);
		}
	}

	/**
	 * Finds a widget by its ID among the children and grandchildren of this group:
	 * <li>Look at each child widget's ID</li>
	 * <li>If a child is a group, call this method on it and return the resulting widget if found</li>
	 * <li>If nothing is found, return null</li>.
	 * 
	 * @param value
	 *            The ID of the widget you're looking for.
	 * @return The widget that matches the ID you gave as argument, or null.
	 */
	public SpaceWidget findById(String value) {
		// Depth first: each child's subtree is searched before the next sibling, and the first
		// match wins. A null value matches nothing.
		for (int i = 0; i < widgets.size(); i++) {
			SpaceWidget w = widgets.get(i);

			if (w.getId() != null && w.getId().equals(value)) {
				return w;
			} else {
				if (w instanceof SpaceWidgetGroup) {
					w = ((SpaceWidgetGroup) w).findById(value);

					if (w != null) return w;
				}
			}
		}

		return null;
	}

	/**
	 * Searches this element and returns all children elements including grandchildren elements.
	 * 
	 * @return Never null. Contains all children including grandchildren.
	 */

	public List<SpaceWidget> getAllChildren() {
		// Builds a new list on each call, in depth-first order with each child before its
		// descendants.
		List<SpaceWidget> childrens = new ArrayList<SpaceWidget>();
		for (int i = 0; i < widgets.size(); i++) {
			SpaceWidget ele = widgets.get(i);
			childrens.add(ele);
			if (ele instanceof SpaceWidgetGroup) {
				SpaceWidgetGroup eg = (SpaceWidgetGroup) ele;
				List<SpaceWidget> moreChildrens = eg.getAllChildren();
				childrens.addAll(moreChildrens);
			}
		}
		return childrens;
	}

	/**
	 * Flags the widget for removal. Removing widgets whilst calling prepare() or onDraw() leads to problems, so the widget is only removed from the widgets list at the end of the next
	 * {@link #drawAllWidgets(android.graphics.Canvas)}, after which {@link #onWidgetsRemoved()} is called.
	 * 
	 * @param widget
	 */
	public void flagWidgetForRemoval(SpaceWidget widget) {
		// Flagging twice does no harm, since removeAll removes every listed widget.
		if (widgetsToRemove == null) widgetsToRemove = new ArrayList<SpaceWidget>();
		widgetsToRemove.add(widget);
	}

	public boolean isHideWidgetsOutOfBounds() {
		return hideWidgetsOutOfBounds;
	}

	public void setHideWidgetsOutOfBounds(boolean hideWidgetsOutOfBounds) {
		this.hideWidgetsOutOfBounds = hideWidgetsOutOfBounds;
	}

	public List<SpaceWidget> getWidgets() {
		// Returns the live list. Changing it directly bypasses addWidget and parent setting.
		return widgets;
	}
}
