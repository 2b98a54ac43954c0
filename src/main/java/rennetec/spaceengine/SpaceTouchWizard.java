package rennetec.spaceengine;

import android.graphics.PointF;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A simple touchwizard class that keeps track of the pointers of incoming motion events. Currently, only the points are saved,
 * nothing else. Pointers are automatically removed when ACTION_UP occurs or when they are no longer part of an event.
 */
public abstract class SpaceTouchWizard {

    protected ArrayList<SpaceTouchPointer> pointers;

    public SpaceTouchWizard() {
        pointers = new ArrayList<SpaceTouchPointer>();
    }

    /**
     * First registers new pointers or appends points to known ones, then calls onMotionEvent with
     * the updated pointers, then finishes pointers. On ACTION_UP or ACTION_CANCEL all are finished; otherwise only
     * those whose id is absent from the event.
     */
    public void receiveMotionEvent(MotionEvent event) {
        boolean present;

        int nbPointers = event.getPointerCount();

        for (int i = 0; i < nbPointers; i++) {
            int pointerId = event.getPointerId(i);
            SpaceTouchPointer pointer = getPointerById(pointerId);

            if (pointer == null) {
                pointer = new SpaceTouchPointer(pointerId, event.getX(i), event.getY(i));
                pointers.add(pointer);
            }
            else
                pointer.addPoint(event.getX(i), event.getY(i));
        }

        onMotionEvent(event);

        // Pointers are gathered first because finishPointer removes from pointers, which the loop
        // below is iterating.
        _killEms.clear();
        // ACTION_POINTER_UP carries index bits and doesn't match here. That finger is still listed
        // in this event, so it is finished on the next event that omits it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
            _killEms.addAll(pointers);

        else
            for (SpaceTouchPointer pointer : pointers) {
                present = false;
                for (int i = 0; i < nbPointers; i++) {
                    int pointerId = event.getPointerId(i);

                    if (pointerId == pointer.pointerId)
                        present = true;
                }
                if (!present)
                    _killEms.add(pointer);
            }

        for (SpaceTouchPointer p : _killEms)
            finishPointer(p);

    }

    /**
     * Finds a pointer object registered in this TouchWizard by its pointerId
     * @param pointerId the pointerId in question, can be obtained with the MotionEvent.getPointerId(int index)
     * @return the pointer object associated with this pointerId, null if none could be found
     */
    public SpaceTouchPointer getPointerById(int pointerId) {
        Iterator<SpaceTouchPointer> iterator = pointers.iterator();
        while (iterator.hasNext()) {
            SpaceTouchPointer pointer = iterator.next();
            if(pointer.pointerId == pointerId && pointer.finished==false)
                return pointer;
        }

        return null;
    }

    public abstract void onMotionEvent(MotionEvent event);

    protected ArrayList<SpaceTouchPointer> _killEms = new ArrayList<SpaceTouchPointer>();

    /**
     * Sets finished before removing, so code still holding the pointer can tell it ended.
     */
    public void finishPointer(SpaceTouchPointer pointer) {
        pointer.finished = true;
        pointers.remove(pointer);
    }

    public static class SpaceTouchPointer {
        public int pointerId;
        public ArrayList<PointF> points;
        public TouchIndicator touchIndicator;
        public float x, y;
        public Object customObject;
        public long createdAt;
        public boolean finished = false;

        /**
         * The first point is recorded here; x and y always hold the latest point.
         */
        public SpaceTouchPointer(int pointerId, float x, float y) {
            points = new ArrayList<PointF>();
            this.pointerId = pointerId;
            createdAt = System.currentTimeMillis();

            addPoint(x, y);
        }

        public void addPoint(float x, float y) {
            points.add(new PointF(x, y));
            this.x = x;
            this.y = y;
        }

        /**
         * Places the indicator at the current position and adds it to Ether.instance. Later calls
         * to addPoint don't move it.
         */
        public void createTouchIndicator(int color) {
            touchIndicator = new TouchIndicator(x, y, color);
            Ether.instance.addSpaceObject(touchIndicator);
        }

    }

}
