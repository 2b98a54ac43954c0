package rennetec.spaceengine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the scene's SpaceObjects in a synchronized list. An Ether built with overwriteInstance
 * true becomes the static instance, which SpaceObject and other classes read for the current
 * SpaceView.
 */
public class Ether {

	protected SpaceView spaceView;
	public static Ether instance;
	protected List<SpaceObject> objects;

	protected Comparator<SpaceObject> layerComparator;

	public Ether(SpaceView spaceView, boolean overwriteInstance) {
		objects = Collections.synchronizedList(new ArrayList<SpaceObject>());
		this.spaceView = spaceView;
		if (overwriteInstance)
			instance = this;

		// Orders objects by ascending layer; equal layers compare as 0.
		layerComparator = new Comparator<SpaceObject>() {

			@Override
			public int compare(SpaceObject lhs, SpaceObject rhs) {
				return lhs.layer == rhs.layer ? 0 : lhs.layer > rhs.layer ? 1 : -1;
			}
		};

	}

	public Ether(SpaceView spaceView){
		this(spaceView, true);
	}

	/**
	 * Objects flagged by kill() get killed and onKilled() now, but leave the list only after the
	 * loop, so indices stay valid while iterating. Null entries are skipped. The size is re-read
	 * every pass, so objects added during live() also run this frame.
	 */
	public void live() {
		ArrayList<SpaceObject> _killems = new ArrayList<SpaceObject>();
		for (int i = 0; i < objects.size(); i++) {
			SpaceObject o = objects.get(i);
			if(o!=null) {
				if (o.killme) {
					_killems.add(o);
					killObject(o);
				}
				else {
					o.live();
				}
			}
		}
		objects.removeAll(_killems);
	}

	/**
	 * Adds a SpaceObject to the end of the list
	 *
	 * @param o
	 */
	public void addSpaceObject(SpaceObject o) {
		objects.add(o);
	}

	/**
	 * Adds a SpaceObject at a certain index
	 *
	 * @param index
	 * @param o
	 */
	public void addSpaceObject(int index, SpaceObject o) {
		// Clamps the index to [0, size], so an out-of-range index inserts at the front or end
		// instead of throwing.
		if (index < 0)
			index = 0;
		else if (index > objects.size())
			index = objects.size();
		objects.add(index, o);
	}

	/**
	 * Add a SpaceObject at the last possible position before an other SpaceObject. If the other object is not in the list, the new
	 * object is added to the end TODO make this work with layers
	 *
	 * @param objectToAdd
	 * @param objectBefore
	 */
	public void addSpaceObjectBefore(SpaceObject objectToAdd, SpaceObject objectBefore) {
		int idx = objects.indexOf(objectBefore);
		if (idx >= 0)
			addSpaceObject(idx, objectToAdd);
		else
			addSpaceObject(objectToAdd);

	}

	/**
	 * Add a SpaceObject after an other SpaceObject. If the other object is not in the list, the new object is added to the end TODO make this
	 * work with layers
	 *
	 * @param objectToAdd
	 * @param objectAfter
	 */
	public void addSpaceObjectAfter(SpaceObject objectToAdd, SpaceObject objectAfter) {
		int idx = objects.indexOf(objectAfter);
		if (idx >= 0)
			addSpaceObject(idx + 1, objectToAdd);
		else
			addSpaceObject(objectToAdd);
	}

	/**
	 * Move a particular object to an index of the list. If the object parameter is not an element of the list, nothing will happen.
	 *
	 * @param object
	 * @param index
	 */
	public void moveSpaceObjectTo(SpaceObject object, int index) {
		int indexOfObject = objects.indexOf(object);
		if (indexOfObject >= 0) {
			// The target index refers to the list before removal. Example: in [A,B,C,D], moving A
			// to 3 removes it, then inserts at 2, giving [B,C,A,D]; moving it to 4 or beyond puts
			// it at the end.
			if (index > objects.size())
				index = objects.size();
			objects.remove(object);
			addSpaceObject(indexOfObject < index ? index - 1 : index, object);
		}
	}

	public void removeSpaceObjects(Collection<SpaceObject> objectsToRemove) {
		objects.removeAll(objectsToRemove);
	}

	public void removeSpaceObject(SpaceObject o) {
		objects.remove(o);
	}

	public void clearSpaceObjects() {
		for (int i = 0; i < objects.size(); i++) {
			SpaceObject o = objects.get(i);
			killObject(o);
		}
		objects.clear();
	}

	/**
	 * Only flags and notifies; the caller must remove the object from the list.
	 */
	public void killObject(SpaceObject o) {
		o.killed = true;
		o.onKilled();
	}

	public void killAllObjects() {
		// TODO implement
	}

	/**
	 * Returns the live synchronized list itself; iterating callers must synchronize on it.
	 */
	public List<SpaceObject> getObjects() {
		return objects;
	}

	public SpaceView getSpaceView() {
		return spaceView;
	}

	public void setSpaceView(SpaceView spaceView) {
		this.spaceView = spaceView;
	}

}
