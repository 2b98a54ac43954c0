package rennetec.spaceengine.ui.widgets;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import rennetec.spaceengine.Ether;
import rennetec.spaceengine.SpaceMath;
import rennetec.spaceengine.ui.SpaceEngineUIContext;
import rennetec.spaceengine.ui.SpaceFrame;
import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.SpaceTouchListener.SpaceTouchEvent;
import rennetec.spaceengine.ui.theme.BaseWidgetDrawable;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;
import rennetec.spaceengine.ui.widgets.animator.WidgetAnimator;

/**
 * The base class for all SpaceWidgets. It implements most necessary functions of a rectangular widget type. Mainly used by the canvas renderer.
 * 
 */
public abstract class SpaceWidget {
	/**
	 * Default state for disabled widgets.
	 */
	public static final int STATE_DISABLED = 0;

	/**
	 * Default state for normal widgets.
	 */
	public static final int STATE_NORMAL = 1;

	/**
	 * Default state for pressed widgets.
	 */
	public static final int STATE_PRESSED = 2;

	/**
	 * Default state for widget which had been pressed before and is currently hovered.
	 */
	public static final int STATE_SELECTED = 3;

	/**
	 * The transformation Matrix concat before drawing onDraw().
	 */
	protected Matrix transformation;

	/**
	 * The paint object used for drawing basic things like backgrounds and the disabled overlay.
	 */
	protected Paint paint;
	/**
	 * A bitmap that can be used.
	 */
	protected Bitmap bitmap;

	/**
	 * Scale of the bitmap [currently not used].
	 */
	protected float bitmapScale = 1.0F;

	/**
	 * The color for the background. 0 means transparent.
	 */
	protected int backgroundColor;

	/**
	 * The color for the foreground. 0 means transparent.
	 */
	protected int foregroundColor;

	/**
	 * The drawable used as background.
	 */
	protected Drawable background;

	/**
	 * The drawable used as foreground.
	 */
	protected Drawable foreground;

	/**
	 * The drawable that can be used as bitmap override drawable.
	 */
	protected Drawable bitmapOverrideDrawable;

	/**
	 * The parent widget.
	 */
	protected SpaceWidgetGroup parent;

	/**
	 * The listener notified when this widget is clicked.
	 */
	protected SpaceClickListener clickListener;

	/**
	 * The bounds of this widget, relative to the parent's bounds.
	 */
	protected RectF bounds = new RectF();

	/**
	 * The real bounds of this widget on the screen.
	 */
	protected RectF realBounds = new RectF();

	/**
	 * The state of this widget.
	 * 
	 * @see #getState()
	 * @see #setState(int)
	 * 
	 * @see #STATE_DISABLED
	 * @see #STATE_NORMAL
	 * @see #STATE_PRESSED
	 */
	protected int state = STATE_NORMAL;

	/**
	 * The last touch position in relation to the top left corner's position of the widget.
	 */
	protected float touchX, touchY;

	/**
	 * The last touch position in relation to the top left corner's position of the screen.
	 */
	protected float touchXReal, touchYReal;

	/**
	 * The last time the widget was pressed.
	 */
	protected long touchedAt;

	/**
	 * The last time the widget was released.
	 */
	protected long touchUpAt;

	/**
	 * The last time the widget was pressed.
	 * 
	 * @see System#currentTimeMillis
	 */
	protected long pressedAt;

	/**
	 * The last time the widget was released.
	 * 
	 * @see System#currentTimeMillis
	 */
	protected long releasedAt;

	/**
	 * The last time the widget was clicked.
	 * 
	 * @see System#currentTimeMillis
	 */
	protected long clickedAt;

	/**
	 * Whether or not this widget is visible.
	 */
	protected boolean visible = true;

	/**
	 * Whether or not this widget has been cancelled.
	 */
	protected boolean touchCancelled;

	/**
	 * Whether or not a flipper shall disregard this widget when checking for gestures.
	 */
	protected boolean cancelFlipper;

	/**
	 * Whether or not this view should be used as weight view, that means, it will resized accordingly as if it was a weight view of a LinearSpaceWidgetGroup.
	 */
	protected float weight;

	/**
	 * Whether or not this view will try to match parent horizontally.
	 */
	protected boolean matchParentX;

	/**
	 * Whether or not this view will try to match parent vertically.
	 */
	protected boolean matchParentY;

	/**
	 * Margins for this element.
	 */
	protected RectF margins = new RectF();

	/** The frame this view is a child of. Set after first call to {@link #getFrame()}. */
	protected SpaceFrame frame;

	/** This should hold the bounds as they were as long as a layouParams is applied. */
	protected SpaceWidgetProperties properties;

	/** Whether or not this widget is being currently pressed (touch is down). */
	protected boolean currentlyPressed;

	private boolean _boundsHaveChanged;

	/** A resource ID representing a touch-down sfx to be played. 0 means it will not be played. */
	protected int sfxResIdTouch;

	/** A resource ID representing a click sfx to be played. 0 means it will not be played. */
	protected int sfxResIdClick;

	/** Whether or not this widget should clip its contents when drawing. */
	protected boolean clipping;

	/** Whether or not this widget should be resized to the size of the drawables. */
	protected boolean autosize;

	private ArrayList<WidgetAnimator> _animatorsToKill;

	/** This holds any animators attached to this Widget. */
	protected List<WidgetAnimator> animators;

	/** Whether or not this widget is focusable. When clicked, a focusable widget is focused through the frame's SpaceTouchListener. Default is false. */
	protected boolean focusable;

	/** Whether or not this widget is currently focused. */
	protected boolean focused;

	/**
	 * Creates a widget. Currently sets antialiasing to the value allowed in the spaceview, and applies the theme to this widget.
	 */
	public SpaceWidget() {
		// The kill list and paint are created before the theme is applied, so applyTheme can
		// already use them. The theme runs inside this base constructor, before any subclass field
		// initializer or constructor body. Subclass fields are therefore still unset when
		// applyTheme sees this widget, and later subclass code can overwrite themed values.
		_animatorsToKill = new ArrayList<WidgetAnimator>();

		this.paint = new Paint();
		// Ether.instance and its SpaceView must exist before any widget is built.
		paint.setAntiAlias(Ether.instance.getSpaceView().antialias);

		// load theme
		SpaceEngineUIContext.instance.theme.applyTheme(this);

	}

	/**
	 * Called when a pointer presses down. Contains logic for keeping track of click and press states, and plays the touch sfx. Calls {@code onTouchDown(SpaceTouchEvent)}.
	 * 
	 * @param tev
	 *            The touch event.
	 */
	public void touchDown(SpaceTouchEvent tev) {
		// A new press clears the previous interaction's click and release times. getClickedAt and
		// getReleasedAt read 0 until this press ends.
		clickedAt = 0;
		releasedAt = 0;
		touchedAt = System.currentTimeMillis();

		pressedAt = System.currentTimeMillis();

		// Set without checking the previous state. Hit testing in SpaceWidgetGroup skips disabled
		// widgets before this is reached.
		state = STATE_PRESSED;

		touchXReal = tev.x;
		touchYReal = tev.y;

		// Widget-local coordinates depend on realBounds being current. Example: realBounds.left 40
		// and a touch at x 55 give touchX 15.
		touchX = tev.x - realBounds.left;
		touchY = tev.y - realBounds.top;

		// Clears a cancel left over from the previous gesture. Only a new touch down re-enables
		// move and up handling.
		touchCancelled = false;

		this.onTouchDown(tev);

		// The sound plays after onTouchDown. An id of 0 or below plays nothing.
		if (sfxResIdTouch > 0) SpaceEngineUIContext.instance.sfx.playSound(sfxResIdTouch);
		currentlyPressed = true;
	}

	/**
	 * Called when a pointer moves. Contains logic for keeping track of click and press states. Calls {@code onTouchMove(SpaceTouchEvent)}.
	 * 
	 * @param tev
	 *            The touch event.
	 */
	public void touchMove(SpaceTouchEvent tev) {
		// After touchCancel, moves are ignored entirely, including onTouchMove.
		if (!touchCancelled) {
			// Leaving the bounds while pressed switches to selected. Coming back switches to
			// pressed again and restamps pressedAt. A disabled or normal widget keeps its state
			// here.
			if (realBounds.contains(tev.x, tev.y)) {
				if (state == STATE_SELECTED) {
					state = STATE_PRESSED;
					pressedAt = System.currentTimeMillis();
				}
			} else if (state == STATE_PRESSED) {
				state = STATE_SELECTED;
			}

			this.onTouchMove(tev);
		}
	}

	/**
	 * Called when a pointer releases. Contains logic for keeping track of click and press states, and plays the click sfx. Calls {@code onTouchUp(SpaceTouchEvent)}.
	 * 
	 * @param tev
	 *            The touch event.
	 */
	public void touchUp(SpaceTouchEvent tev) {
		// A cancelled gesture gives no click and no onTouchUp, and the timestamps stay as
		// touchCancel left them.
		if (!touchCancelled) {
			if (state >= STATE_PRESSED) {
				// Only a release while still inside (pressed) counts as a click, and the click sfx
				// plays before onClick. A release after moving out (selected) clears clickedAt
				// instead.
				if (state == STATE_PRESSED) {
					clickedAt = System.currentTimeMillis();

					if (sfxResIdClick > 0) SpaceEngineUIContext.instance.sfx.playSound(sfxResIdClick);

					this.onClick(tev);
				} else {
					clickedAt = 0;
				}

				// Both pressed and selected fall back to normal.
				if (state > STATE_NORMAL) {
					state = STATE_NORMAL;
				}
			} else {
				// A widget that is disabled or normal at release gets no click.
				clickedAt = 0;
			}

			// releasedAt and touchUpAt are stamped before onTouchUp, so an override can read them.
			currentlyPressed = false;
			touchUpAt = System.currentTimeMillis();
			releasedAt = System.currentTimeMillis();
			this.onTouchUp(tev);
		}
	}

	/**
	 * Called when a pointer is currently on a widget, but needs to it removed immediately. Further move and up events are ignored until the next touch down, so no click will be fired.
	 */
	public void touchCancel() {
		// Only a pressed or selected widget returns to normal and gets a release time. A disabled
		// widget stays disabled.
		touchCancelled = true;

		if (state >= STATE_PRESSED) {
			state = STATE_NORMAL;
			releasedAt = System.currentTimeMillis();
		}

		// pressedAt is cleared too, unlike touchedAt, so getPressedAt reads 0 after a cancel.
		clickedAt = 0;
		pressedAt = 0;

		currentlyPressed = false;
		this.onTouchCancel();
	}

	public void onTouchDown(SpaceTouchEvent tev) {
	}

	public void onTouchMove(SpaceTouchEvent tev) {
	}

	public void onTouchUp(SpaceTouchEvent tev) {
	}

	public void onTouchCancel() {
	}

	/** Called by {@link SpaceTouchListener} when this widget was focused but another was touched, or when the touched widget is not focusable. */
	public void onFocusLost() {
		focused = false;
	}

	/** Called by {@link SpaceTouchListener} when this {@link SpaceWidget} was touched and is now set as the focused widget. */
	public void onFocus() {
		focused = true;
	}

	/**
	 * Called when the click happens. Calls {@link SpaceClickListener#onClick} if there's a clickListener for this widget.
	 * 
	 * @param tev
	 *            The touch event.
	 */
	public void onClick(SpaceTouchEvent tev) {
		// A focusable widget must be reachable from a frame here. Otherwise getFrame returns null
		// and this call throws. Focus is set before the click listener runs.
		if (focusable) getFrame().getSpaceTouchListener().focus(this);

		// Without a click listener, onClick only handles focus. The click sfx is played by touchUp.
		if (clickListener != null) {
			clickListener.onClick(this, tev);
		}
	}

	/**
	 * Re-calculates the rectangle that represents the bounds of this widget on the screen.
	 */
	public void updateRealBounds() {
		// The offset is the sum of bounds.left and bounds.top over all ancestors. Example: parent
		// at (10,20) inside a group at (100,0), with bounds (5,5,15,15), gives realBounds
		// (115,25,125,35).
		PointF offset = this.getRealParentOffset();

		float left = bounds.left + offset.x;
		float top = bounds.top + offset.y;
		float right = bounds.right + offset.x;
		float bottom = bounds.bottom + offset.y;

		// A new RectF replaces the old one, so a rect taken earlier from getRealBounds keeps the
		// old values.
		realBounds = new RectF(left, top, right, bottom);

		// Only the background follows here. Other drawables get their bounds in drawDrawable.
		if (background != null) {
			background.setBounds(SpaceMath.rectFToRect(realBounds));
		}
	}

	/**
	 * Calculates and returns the real bounds of the given RectF for this widget. Respects this widget's parent(s) bounds.
	 * 
	 * @param bounds
	 * @return A RectF describing the real bounds of this Widget, with the given bounds considered as their bounds.
	 */
	public RectF calcRealBounds(RectF bounds) {
		// Applies the same offset as updateRealBounds to the given rect. Neither the argument nor
		// this widget changes.
		PointF offset = this.getRealParentOffset();

		float left = bounds.left + offset.x;
		float top = bounds.top + offset.y;
		float right = bounds.right + offset.x;
		float bottom = bounds.bottom + offset.y;

		return new RectF(left, top, right, bottom);
	}

	/**
	 * Prepares this widget by calling {@link #updateRealBounds()}.
	 */
	public void prepare() {
		this.updateRealBounds();
	}

	/**
	 * Calculates and returns an offset for this widget that takes into account all offsets of all parent widgets. This is used to determine the view coordinates of this widget.
	 */
	public PointF getRealParentOffset() {
		// Starts from (0,0), so a widget without a parent gets a zero offset.
		return this.getRealParentOffset(new PointF());
	}

	public PointF getRealParentOffset(PointF point) {
		// Adds into the given point and returns it, so the argument itself is modified.
		if (parent != null) {
			point.x += parent.bounds.left;
			point.y += parent.bounds.top;

			point = parent.getRealParentOffset(point);
		}

		return point;
	}

	/**
	 * Returns the rectangle that represents this widget's real bounds.
	 */
	public RectF getRealBounds() {
		return realBounds;
	}

	/**
	 * Moves the top left corner of this widget to the given coordinates relative to this widget's parent's bounds.
	 * 
	 * @param x
	 * @param y
	 */
	public void moveTo(float x, float y) {
		// Width and height stay the same; only the top-left corner moves.
		bounds.offsetTo(x, y);

		updateRealBounds();
	}

	/**
	 * Moves this widget by its current top left corners coordinates, offset by the given values
	 * 
	 * @param dx
	 *            X-Offset
	 * @param dy
	 *            Y-Offset
	 */
	public void moveBy(float dx, float dy) {
		// Works on bounds, not realBounds, so the move happens in parent coordinates.
		float x = bounds.left + dx;
		float y = bounds.top + dy;

		moveTo(x, y);

	}

	/**
	 * Draws the widget to the given canvas. This calls several sub-draw functions in a particular order:
	 * <li>{@link #drawAnimators(android.graphics.Canvas)}</li>
	 * <li>transforms according to {@link #transformation} if set</li>
	 * <li>clips if {@link #clipping} is set to true</li>
	 * <li>draws background color if it's not 0</li>
	 * <li>draws background drawable if it's not null</li>
	 * <li>{@link #onDraw(android.graphics.Canvas)}</li>
	 * <li>draws foreground drawable if it's not null</li>
	 * 
	 * @param canvas
	 *            The canvas used for drawing.
	 */
	@SuppressLint("WrongCall")
	public void draw(Canvas canvas) {
		// An invisible widget draws nothing and does not run its animators here.
		if (visible) {
			// Animators run before save, outside the transformation and clip applied below.
			this.drawAnimators(canvas);

			boolean transformed = transformation != null;

			// The restore at the end undoes every transform and clip below, so they never reach
			// siblings.
			canvas.save();

			if (transformed) canvas.concat(transformation);

			// The clip is applied after concat, so a transformed widget is clipped to its
			// transformed rect.
			if (clipping) canvas.clipRect(realBounds);

			if (backgroundColor != 0) {
				paint.setColor(backgroundColor);
				paint.setStyle(Paint.Style.FILL);

				canvas.drawRect(realBounds, paint);
			}

			if (background != null) drawDrawable(canvas, background);

			// Layer order is color, background, own content, then foreground on top.
			onDraw(canvas);

			if (foreground != null) drawDrawable(canvas, foreground);

			canvas.restore();
		}
	}

	/**
	 * Draws the animators of this Widget to the given canvas.
	 * 
	 * @param canvas
	 *            The canvas used for drawing.
	 */
	public void drawAnimators(Canvas canvas) {
		if (animators != null) {
			// remove animators that need to be removed
			if (_animatorsToKill != null) {
				// Killed animators are removed before animating, so they never run again. If a
				// ConcurrentModificationException is swallowed, the kill list is kept and removal
				// is retried on the next call.
				try {
					animators.removeAll(_animatorsToKill);
					_animatorsToKill.clear();
				} catch (ConcurrentModificationException ex) {
					// can't do anything, so just keep going.
				}
			}

			// animate now
			for (int i = 0; i < animators.size(); i++) {
				// The size is re-read on every pass, so animators added during animate run in this
				// same pass. canvas is null when SpaceWidgetGroup skips drawing this widget.
				animators.get(i).animate(this, canvas);
			}
		}
	}

	/**
	 * Adds an animator to the end of the list of animators.
	 * 
	 * @param animator
	 *            The animator that will be added.
	 */
	public void addAnimator(WidgetAnimator animator) {
		// Created lazily, so animators stays null until the first add.
		if (animators == null) animators = new ArrayList<WidgetAnimator>();
		animators.add(animator);
	}

	/**
	 * Adds an animator to the specified index of the animator list.
	 * 
	 * @param location
	 *            At what position to add the animator.
	 * @param animator
	 *            The animator that will be added.
	 */
	public void addAnimator(int location, WidgetAnimator animator) {
		if (animators == null) animators = new ArrayList<WidgetAnimator>();
		// location must lie between 0 and the current size. Otherwise ArrayList throws
		// IndexOutOfBoundsException.
		animators.add(location, animator);
	}

	/**
	 * Kills an animator by adding it to the {@code _animatorsToKill} array list.
	 * 
	 * @param animator
	 *            The animator that will be killed.
	 */
	public void killAnimator(WidgetAnimator animator) {
		// The animator stays in the list until the next drawAnimators.
		_animatorsToKill.add(animator);
	}

	/**
	 * Draws the specified drawable on the canvas with specified bounds. If the drawable parameter is a {@link BaseWidgetDrawable}, {@link BaseWidgetDrawable#setWidgetToDraw(SpaceWidget)}
	 * will be called with this widget.
	 * 
	 * @param canvas
	 * @param drawable
	 */
	public void drawDrawable(Canvas canvas, Drawable drawable) {
		// A BaseWidgetDrawable gets the widget and no bounds here. Other drawables get realBounds
		// every frame, converted by SpaceMath.rectFToRect.
		if (drawable instanceof BaseWidgetDrawable) {
			BaseWidgetDrawable widgetDrawable = (BaseWidgetDrawable) drawable;
			widgetDrawable.setWidgetToDraw(this);
			widgetDrawable.draw(canvas);
		} else {
			drawable.setBounds(SpaceMath.rectFToRect(realBounds));
			drawable.draw(canvas);
		}
	}

	/**
	 * Transforms the views scale around the center of its real bounds.
	 * 
	 * @param sx
	 * @param sy
	 */
	public void transformScale(float sx, float sy) {
		// The pivot is the center of realBounds at call time, and moving the widget later does not
		// move it. Any earlier transformation is replaced. Example: realBounds (0,0,100,50) with
		// sx=sy=2 draws over (-50,-25,150,75).
		Matrix mat = new Matrix();
		mat.postScale(sx, sy, realBounds.centerX(), realBounds.centerY());
		transformation = mat;
	}

	/**
	 * Whether or not this widget contains the point given as parameters.
	 * 
	 * @param x
	 * @param y
	 * @return true if the point given as arguments is contained by this widget's real bounds. Returns false otherwise.
	 */
	public boolean contains(float x, float y) {
		// Uses realBounds, so hit tests ignore transformation.
		return realBounds.contains(x, y);
	}

	/**
	 * Returns the frame, calling {@link #findFrame()} and caching its result while none is known yet.
	 */
	public SpaceFrame getFrame() {
		// Only a non-null result is cached. An unattached widget searches again on every call.
		// Once a frame is found, it is kept even if the parent changes.
		if (frame == null) frame = this.findFrame();

		return frame;
	}

	/**
	 * The method that does the work for {@link #getFrame()}.
	 * 
	 * @see #getFrame()
	 */
	public SpaceFrame findFrame() {
		// A plain widget can only reach a frame through its parent chain.
		return parent != null ? parent.findFrame() : null;
	}

	/**
	 * Calls {@link #applyProperties(float, float)} with the frame's dimensions as reference, if a frame is found.
	 */
	public void applyProperties() {
		// The reference size is the whole frame, not the parent. Without a frame, nothing happens.
		if (this.getFrame() != null) {
			float refW = getFrame().getBounds().width();
			float refH = getFrame().getBounds().height();

			this.applyProperties(refW, refH);
		}
	}

	/**
	 * Calls {@code properties.applyProperties(this, width, height)} if {@code properties} is not null.
	 * 
	 * @param referenceWidth
	 *            The parent's width.
	 * @param referenceHeight
	 *            The parent's height.
	 */
	public void applyProperties(float referenceWidth, float referenceHeight) {
		// Without properties, this does nothing.
		if (properties != null) properties.applyProperties(this, referenceWidth, referenceHeight);
	}

	/* ------------- Getters and Setters go here ----------- */

	public RectF getBounds() {
		return bounds;
	}

	public void setBounds(float left, float top, float right, float bottom) {
		this.setBounds(new RectF(left, top, right, bottom));
	}

	public void setBounds(RectF bounds) {
		// The given rect is stored, not copied. Editing it later changes bounds without updating
		// realBounds.
		this.bounds = bounds;
		this.updateRealBounds();
		this._boundsHaveChanged = true;
	}

	/**
	 * Sets the properties ({@link #getPropertiesOrCreate()}) of this widget's {@link SpaceWidgetProperties} bounds and applies them. This later decides how the bounds are set.
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setBoundsProps(String left, String top, String right, String bottom) {
		// Creates properties on first use, then applies them against the frame size.
		this.getPropertiesOrCreate().setBounds(left, top, right, bottom);
		this.applyProperties();
	}

	/**
	 * Like {@link #setBoundsProps(String, String, String, String)} , except that it manually sets the parent's width/height when applying the properties for this bounds.
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param refW
	 * @param refH
	 */
	public void setBoundsProps(String left, String top, String right, String bottom, float refW, float refH) {
		this.getPropertiesOrCreate().setBounds(left, top, right, bottom);
		this.applyProperties(refW, refH);
	}

	/**
	 * Like {@link #setBoundsProps(String, String, String, String)} , except that it uses another SpaceWidget to determine the parent's width/height when applying the properties for this
	 * bounds.
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 * @param refWidget
	 */
	public void setBoundsProps(String left, String top, String right, String bottom, SpaceWidget refWidget) {
		// Uses the reference widget's bounds size, which is the same as its real size.
		this.setBoundsProps(left, top, right, bottom, refWidget.getBounds().width(), refWidget.getBounds().height());
	}

	/**
	 * Returns an int representing the state of this widget. 0 means disabled. 1 means normal. 2 means pressed. 3 means it is pressed but the user has moved away.
	 * 
	 * @see #STATE_DISABLED
	 * @see #STATE_NORMAL
	 * @see #STATE_PRESSED
	 * @see #STATE_SELECTED
	 */
	public int getState() {
		return state;
	}

	/**
	 * Sets the widgets state to the given {@code int state}. 0 means disabled. 1 means normal. 2 means pressed. 3 means it is pressed but the user has moved away.
	 * 
	 * @see #STATE_DISABLED
	 * @see #STATE_NORMAL
	 * @see #STATE_PRESSED
	 * @see #STATE_SELECTED
	 */
	public void setState(int state) {
		// No range check is made. Values other than the four constants are stored as given.
		this.state = state;
	}

	/**
	 * Returns whether or not this widget has been cancelled by a widget's group. {@code touchCancelled} is useful if you don't want the widget to respond to {@code touchUp()} events.
	 */
	public boolean isTouchCancelled() {
		return touchCancelled;
	}

	/**
	 * Sets whether or not this widget has been cancelled by a widget's group. {@code touchCancelled} is useful if you don't want the widget to respond to {@code touchUp()} events.
	 */
	public void setTouchCancelled(boolean touchCancelled) {
		this.touchCancelled = touchCancelled;
	}

	/**
	 * Returns the parent of this widget. Is null if none was set.
	 */
	public SpaceWidgetGroup getParent() {
		return parent;
	}

	/**
	 * Sets the parent of this widget.
	 */
	public void setParent(SpaceWidgetGroup parent) {
		this.parent = parent;
	}

	/**
	 * Whether or not this widget is currently visible.
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * Sets whether or not this widget is currently visible.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Returns the {@link SpaceClickListener} of this widget. Is null if none was set.
	 */
	public SpaceClickListener getClickListener() {
		return clickListener;
	}

	public void setClickListener(SpaceClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public boolean isCancelFlipper() {
		return cancelFlipper;
	}

	public void setCancelFlipper(boolean cancelFlipper) {
		this.cancelFlipper = cancelFlipper;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public boolean isMatchParentX() {
		return matchParentX;
	}

	public void setMatchParentX(boolean matchParentX) {
		this.matchParentX = matchParentX;
	}

	public boolean isMatchParentY() {
		return matchParentY;
	}

	public void setMatchParentY(boolean matchParentY) {
		this.matchParentY = matchParentY;
	}

	public RectF getMargins() {
		return margins;
	}

	public void setMargins(RectF margins) {
		this.margins = margins;
	}

	/**
	 * Sets the margin for this widget. The given margin will be used as top, right, bottom and left.
	 */
	public void setMargin(float margin) {
		// RectF takes left, top, right, bottom, so all four sides get the same margin.
		this.margins = new RectF(margin, margin, margin, margin);
	}

	/**
	 * Returns the paint object that is used to draw basic things like the background.
	 */
	public Paint getPaint() {
		return paint;
	}

	/**
	 * The x-Position relative to this widget's top left corner in pixels where the last touch-event occurred.
	 */
	public float getTouchX() {
		return touchX;
	}

	/**
	 * The y-Position relative to this widget's top left corner in pixels where the last touch-event occurred.
	 */
	public float getTouchY() {
		return touchY;
	}

	/**
	 * The x-Position relative to the SpaceView's top left corner in pixels where the last touch-event occurred.
	 */
	public float getTouchXReal() {
		return touchXReal;
	}

	/**
	 * The y-Position relative to the SpaceView's top left corner in pixels where the last touch-event occurred.
	 */
	public float getTouchYReal() {
		return touchYReal;
	}

	/**
	 * Returns the time of the last touch down. Unlike {@code getPressedAt()}, it is neither updated when the pointer moves back inside nor reset by {@code touchCancel()}.
	 */
	public long getTouchedAt() {
		return touchedAt;
	}

	/**
	 * Returns the time of the last <i>release</i> of the pointer.
	 */
	public long getTouchUpAt() {
		return touchUpAt;
	}

	/**
	 * Returns the time of the last time the pointer was pressed down and the widget had accepted the pointer. If the pointer leaves the widget, the returned value stays the same.
	 */
	public long getPressedAt() {
		return pressedAt;
	}

	/**
	 * Returns the time of the last time the pointer was released from a previous interaction. It is reset to 0 when the widget is touched down again.
	 */
	public long getReleasedAt() {
		return releasedAt;
	}

	/**
	 * Returns the time of the last time a <i>click</i> happened. A click is counted only when the pointer was pressed <i>and</i> moved only if it stays inside the bounds of the widget.
	 */
	public long getClickedAt() {
		return clickedAt;
	}

	public Matrix getTransformation() {
		return transformation;
	}

	public void setTransformation(Matrix transformation) {
		this.transformation = transformation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Drawable getForeground() {
		return foreground;
	}

	public void setForeground(Drawable foreground) {
		this.foreground = foreground;
	}

	public float getBitmapScale() {
		return bitmapScale;
	}

	public void setBitmapScale(float bitmapScale) {
		this.bitmapScale = bitmapScale;
	}

	public int getSfxResIdTouch() {
		return sfxResIdTouch;
	}

	public void setSfxResIdTouch(int sfxResTouch) {
		this.sfxResIdTouch = sfxResTouch;
	}

	public int getSfxResIdClick() {
		return sfxResIdClick;
	}

	public void setSfxResIdClick(int sfxResId) {
		this.sfxResIdClick = sfxResId;
	}

	public List<WidgetAnimator> getAnimators() {
		return animators;
	}

	public void setAnimators(List<WidgetAnimator> animators) {
		this.animators = animators;
	}

	public void setBoundsManually(RectF bounds, RectF realBounds) {
		// Neither rect is derived from the other, and the background bounds are not updated. The
		// caller has to keep them consistent.
		this.bounds = bounds;
		this.realBounds = realBounds;
	}

	/**
	 * Whether or not this {@link SpaceWidget} is being touched down by a MotionEvent.
	 */
	public boolean isCurrentlyPressed() {
		return currentlyPressed;
	}

	/**
	 * Get this {@link SpaceWidget} 's {@link SpaceWidgetProperties} which determine layout-related stuff, such as bounds, margins, visibility...
	 */
	public SpaceWidgetProperties getProperties() {
		return properties;
	}

	/** Returns the properties, creating new ones first if there are none yet. */
	public SpaceWidgetProperties getPropertiesOrCreate() {
		// Created lazily, so widgets without layout properties carry none.
		if (properties == null) properties = new SpaceWidgetProperties();
		return properties;
	}

	/**
	 * Set the {@link SpaceWidgetProperties} of this {@link SpaceWidget} which determine layout-related stuff, such as bounds, margins, visibility...
	 */
	public void setProperties(SpaceWidgetProperties params) {
		this.properties = params;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public int getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(int foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	/**
	 * Returns a user-defined ID for this widget. May be used to retrieve this widget through {@link SpaceWidgetGroup#findById(String)}.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets a user-defined ID for this widget. May be used to retrieve this widget through {@link SpaceWidgetGroup#findById(String)}.
	 */
	public void setId(String id) {
		this.id = id;
	}

	/** A user-defined custom object. */
	public Object customObject;
	protected String id;

	/**
	 * Convenience method to get the first parent instance of class bc.
	 * 
	 * @param bc
	 *            The Base Class (bc) to look for.
	 * @param baseWidget
	 *            The SpaceWidget to use.
	 */
	public static SpaceWidget getFirstParentByClass(Class bc, SpaceWidget baseWidget) {
		// The search starts at the parent, so baseWidget itself is never returned, even if it is
		// an instance of bc. A widget without a parent gives null.
		if (baseWidget.getParent() != null) {
			SpaceWidget w = baseWidget.getParent();

			while (w != null) {
				if (bc.isInstance(w)) return w;

				w = w.getParent();
			}
		}

		return null;
	}

	protected long validUntil;

	public long getValidUntil() {
		return validUntil;
	}

	public void setValidUntil(long validUntil) {
		this.validUntil = validUntil;
	}

	public Drawable getBitmapOverrideDrawable() {
		return bitmapOverrideDrawable;
	}

	public void setBitmapOverrideDrawable(Drawable bitmapOverrideDrawable) {
		this.bitmapOverrideDrawable = bitmapOverrideDrawable;
	}

	/**
	 * Sets the value for pressedAt, {@link #getPressedAt()}, directly.
	 */
	public void setPressedAt(long pressedAt) {
		this.pressedAt = pressedAt;
	}

	/**
	 * Sets the value for releasedAt, {@link #getReleasedAt()}, directly.
	 */
	public void setReleasedAt(long releasedAt) {
		this.releasedAt = releasedAt;
	}

	/**
	 * Sets the value for clickedAt, {@link #getClickedAt()}, directly.
	 */
	public void setClickedAt(long clickedAt) {
		this.clickedAt = clickedAt;
	}

	/**
	 * Draws this widget's own content. Called by {@link #draw(Canvas)} after the background and before the foreground.
	 * 
	 * @param canvas
	 *            The given canvas to draw on.
	 */
	public abstract void onDraw(Canvas canvas);

	public boolean isClipping() {
		return clipping;
	}

	public void setClipping(boolean clipping) {
		this.clipping = clipping;
	}

	public boolean isAutosize() {
		return autosize;
	}

	public void setAutosize(boolean adjustBoundsToDrawable) {
		this.autosize = adjustBoundsToDrawable;
	}

	public boolean isFocusable() {
		return focusable;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}
}
