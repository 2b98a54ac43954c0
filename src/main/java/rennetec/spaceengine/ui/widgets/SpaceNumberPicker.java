/*
 * Vertical, wrapping flip selector that offers every integer from min to max inclusive, each shown
 * as a centred text item that is built when prepare runs.
 */
package rennetec.spaceengine.ui.widgets;

import android.graphics.Paint;

public class SpaceNumberPicker extends SpaceFlipSelector {

    protected int min, max;

    public SpaceNumberPicker(int min, int max){
        horizontal = false;
        infinite = true;
        this.min = min;
        this.max = max;
    }


    public int getSelectedValue(){
        SelectorItem item = getSelectedItem();
        // Returns 0 when nothing is selected, which a picker whose range includes 0 cannot tell
        // apart from a real selection of 0.
        return item != null ? (Integer) item.value : 0;
    }

    public void createElements(){
        for (int i = min; i <= max; i++) {
            SpaceTextWidget txt = new SpaceTextWidget();
            txt.setText(""+i);
            txt.setTextSize(bounds.height()*0.5f);
            txt.setTextAlign(Paint.Align.CENTER);
            addItem(i, txt);
        }
    }

    @Override
    public void prepare() {
        super.prepare();
        createElements();
    }

    @Override
    public void setSelectedItemByValue(Object value) {
        int val = (Integer) value;
        setSelectedItemByValue(val);
    }

    public void setSelectedItemByValue(int value){
        // Scans every item without stopping, so if several carry the value the last one wins; no
        // match leaves the selection as it was.
        for (int i = 0; i < items.size(); i++) {
            SelectorItem item =  items.get(i);
            if ((Integer)  item.value == value){
                setIndex(item.index);
            }
        }
    }
}
