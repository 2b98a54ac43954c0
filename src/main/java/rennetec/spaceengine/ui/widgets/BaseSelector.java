package rennetec.spaceengine.ui.widgets;

import java.util.ArrayList;
import java.util.List;

import rennetec.spaceengine.ui.widget.listener.SpaceChangeListener;

public abstract class BaseSelector extends SpaceWidget //|abstract class| a general selection list that can associate its elements with specific values of any type. to be used for listing options etc.
{

    protected List<SelectorItem> items = new ArrayList<SelectorItem>(); //the items of the selection list.

    protected int index; //the index/id of the selected Item

    protected boolean infinite = false; // cylcle through options. probably only useful by scrolling

    protected SpaceChangeListener changeListener; // call a function when changed

    protected String title;

    public List<SelectorItem> getItems()
    {
        return items;
    }

    public void setItems(List<SelectorItem> items)
    {
        this.items = items;
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public SelectorItem getSelectedItem()
    {
        // An index at or past the end yields null, including any index on an empty list.
        return index < items.size() ? items.get(index) : null;
    }

    public SpaceWidget getSelectedWidget()
    {
        SelectorItem item = getSelectedItem();
        return item != null ? item.widget : null;
    }

    public int getNewIndex(int offset, boolean pickFailsafeAtEdges) //offsets the newIndex from the current selectedIndex
    {
        // With fewer than two items the current index is returned unchanged, whatever the offset.
        int newIndex = index;
        if (items.size() > 1)
        {
            if (infinite)
            {
                // Java's % keeps the sign of the offset, so one correction below is enough; e.g. 5
                // items, index 1, offset -7: -7 % 5 = -2, 1 - 2 = -1, plus 5 gives 4.
                newIndex = index + (offset % items.size());
                if (newIndex < 0)
                {
                    newIndex += items.size();
                }
                else if (newIndex >= items.size())
                {
                    newIndex -= items.size();
                }
            }
            else
            {
                newIndex = index + offset;
                if (newIndex < 0)
                {
                    // Without the failsafe, -1 marks running past the start and -2 past the end;
                    // getItemByOffset turns both into null.
                    newIndex = pickFailsafeAtEdges ? 0 : -1;
                }
                else if (newIndex >= items.size())
                {
                    newIndex = pickFailsafeAtEdges ? items.size() - 1 : -2;
                }
            }
        }

        return newIndex;
    }

    public void setSelectedItemByValue(Object value) //change the index based on the value
    {
        for (int i = 0; i < items.size(); i++) //for all the items
        {
            SelectorItem item = items.get(i); //get the item
            // Every match is applied, so with duplicate values the last one wins; no match leaves
            // the index as it was.
            if (item.value.equals(value)) //if the item's value is the value, then it is selected
            {
                // Uses the index stored on the item, not the loop position.
                setIndex(item.index); // set the selected index to that item's index
            }
        }
    }

    public void setSelectedItem(SelectorItem item) //set the item by the items index
    {
        setIndex(item.index);
    }

    public SelectorItem getItemByOffset(int offset, boolean pickFailsafeAtEdges) //return the offset-ed item
    {
        int idx = getNewIndex(offset, pickFailsafeAtEdges);

        // The negative edge markers from getNewIndex become null here, and so does any index on an
        // empty list.
        return idx < 0 || idx >= items.size() ? null : items.get(idx);
    }

    public void addItem(Object value, SpaceWidget widget) //adds an item
    {
        SelectorItem item = new SelectorItem();
        item.value = value;
        item.widget = widget;
        addItem(item);
    }

    public void addItem(SelectorItem item) // add an item
    {
        // The index is the list position at insertion, so it holds only while items are appended
        // through this method; setItems does not renumber.
        item.index = items.size();

        items.add(item);
    }

    public void onChange(SpaceWidget widget, Object value) //called when the selection is changed.
    {
        if (changeListener != null)
        {
            changeListener.onChange(widget, value); // calls the changeListenner's call back function
        }
    }

    public static class SelectorItem //a selectoritem gets an index, a value and a widget.
    {
        public Object value; // the value of the item
        public int index; // the index of the item
        public SpaceWidget widget; // the associated widget of the item
        public boolean selectable = true;
    }

    public boolean isInfinite()
    {
        return infinite;
    }

    public void setInfinite(boolean infinite)
    {
        this.infinite = infinite;
    }

    public SpaceChangeListener getChangeListener()
    {
        return changeListener;
    }

    public void setChangeListener(SpaceChangeListener changeListener)
    {
        this.changeListener = changeListener;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

}
