package rennetec.spaceengine.ui.widgets;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import rennetec.spaceengine.ui.SpaceTouchListener;
import rennetec.spaceengine.ui.dialog.SpaceDialog;
import rennetec.spaceengine.ui.widget.listener.SpaceClickListener;

public class SpaceDialogSelector extends BaseSelector // |basic class| selecting utility
{

    protected SpaceSelectorDialog dialog;

    private boolean drawnOnce;

    protected int columns = 1;

    @Override
    public void onTouchDown(
            SpaceTouchListener.SpaceTouchEvent event)
    {
        super.onTouchDown(event);
    }

    @Override
    public void onTouchUp(
            SpaceTouchListener.SpaceTouchEvent event)
    {
        super.onTouchUp(event);
    }

    @Override
    public void onClick(
            SpaceTouchListener.SpaceTouchEvent event)
    {
        super.onClick(event);

        // open a dialog here
        dialog = new SpaceSelectorDialog(this);

        dialog.show();
    }

    @Override
    public void onChange(SpaceWidget widget, Object value)
    {
        super.onChange(widget, value); // call the super to call the onchange listener
        // The reference is kept after dismissal, so this also runs for a closed dialog; it only
        // clears highlights.
        if (dialog != null) // if there is a now loaded dialog.
        {
            // clear the highlights
            dialog.updateSelectionUI(true);
        }
    }

    public void addListItem(String title, String description, Bitmap bitmap, Object value)
    {
        // Default split position of 0.23 for the list button.
        addListItem(title, description, bitmap, value, 0.23f);
    }

    public void addListItem(String title, String description, Bitmap bitmap, Object value, float seperateAt)
    {
        SpaceListButton slb = new SpaceListButton();
        slb.text = title;
        slb.subText = description;
        slb.bitmap = bitmap;
        slb.seperateAt = seperateAt;

        SelectorItem si = new SelectorItem();
        si.widget = slb;
        si.value = value;
        // addItem assigns the index from the current list size.
        addItem(si);
    }

    @Override
    public void onDraw(Canvas c)
    {
        // Drawn only while no dialog is showing; a dismissed dialog has a positive dismissal time.
        if (dialog == null || dialog.getDismissedAt() > 0) // if there is no dialog or it has been dismissed
        {
            // only draw the selected widget
            SelectorItem item = getSelectedItem(); // select the item of the selected index off the list
            if (item != null) // if there is an item associated with the index
            {
                // The same widget also lives in the dialog layout, so both bounds are saved,
                // swapped for the selector's, drawn, and restored.
                RectF tmp = item.widget.realBounds; // keep the original bounds
                RectF boundsTmp = item.widget.getBounds(); // keep the original bounds

                item.widget.setBounds(new RectF(bounds));
                item.widget.realBounds = new RectF(realBounds);

                item.widget.draw(c);
                item.widget.setBounds(boundsTmp);
                item.widget.realBounds = tmp;
            }
        }
    }

    public int getColumns()
    {
        return columns;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public SpaceSelectorDialog getDialog()
    {
        return dialog;
    }

    public static class SpaceSelectorDialog extends SpaceDialog // the dialog for the selection
    {

        protected SpaceScroller scroller;

        protected SpaceDialogSelector selector;

        protected SpaceLinearLayout ll;

        protected SpaceButton btnClose;

        public SpaceSelectorDialog(final SpaceDialogSelector selector)
        {
            // The dialog is created on the frame of the selector.
            super(selector.getFrame()); // call the super with the frame of the associated widget

            this.selector = selector; // hyperlink

            // create a scroller to put everthing in
            this.scroller = new SpaceScroller();
            this.addWidget(this.scroller); // initialize a scroller.

            // Scroller takes the top 80% of the dialog; the close button row starts at 84%.
            this.scroller.setBoundsProps("0.05w", "0h", "0.95w", "0.8h", this); //its behaviour is set

            this.scroller.setScrollHorizontal(false); // do not scroll horizontally

            this.ll = (SpaceLinearLayout) this.scroller.getContainer(); // get the container of the scroller to contain a linear layout
            this.ll.setHorizontal(true); // make it horizontal

            //create the columns
            SpaceLinearLayout[] layouts = new SpaceLinearLayout[selector.columns]; // initialize the layouts for the columns
            for (int i = 0; i < layouts.length; i++) // create them in the linear layout
            {
                SpaceLinearLayout l = new SpaceLinearLayout();
                l.setWeight(1f);
                this.ll.addWidget(l); // add them to the ll.
                layouts[i] = l; // hyperlink
            }

            int layoutIndex = 0; // on which column index
            for (int i = 0; i < selector.items.size(); i++) // loop throught the items
            {
                SelectorItem item = selector.items.get(i);

                item.widget.setMatchParentX(true);
                // Each item spans the scroller width and a fifth of its height.
                item.widget.setBounds(new RectF(0, 0, this.scroller.getBounds().width(), 0.2f * this.scroller.getBounds().height()));
                // Back-link lets the click listener find the item that owns the clicked widget.
                item.widget.customObject = item; // create an upwards link
                item.widget.setClickListener(new SpaceClickListener() //and a downwards link
                {
                    @Override
                    public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event) // when the widget has been clicked.
                    {
                        //set the selector to this item
                        if (widget.customObject != null && widget.customObject instanceof SelectorItem)
                        {
                            SelectorItem item = (SelectorItem) widget.customObject; // ensure that the item got set correctly
                            // The index is set before onChange, so listeners reading getIndex see
                            // the new value.
                            SpaceSelectorDialog.this.selector.setSelectedItem(item); // set the selected item
                            SpaceSelectorDialog.this.selector.onChange(item.widget, item.value); //call the onchange of the nextlayer up
                        }

                        SpaceSelectorDialog.this.dismiss(); // dismiss the dialog
                    }
                });

                SpaceLinearLayout l = layouts[layoutIndex]; // add the item to the proper layout, matches p.width and just one column of height
                l.addWidget(item.widget);

                // Items are dealt round robin: item i goes to column i % columns; with 3 columns,
                // item 4 lands in column 1.
                layoutIndex++;
                if (layoutIndex >= layouts.length)
                {
                    layoutIndex = 0;
                }
            }

            ll.setBoundsProps("0s", "0s", "1w", "1h", this.scroller); // wxh of the linear layout.

            // and a button to pull it all together
            SpaceRelativeLayout rl = new SpaceRelativeLayout();
            this.addWidget(rl); // add a rl to the dialog

            rl.setBoundsProps("0.05w", "0.84h", "0.95w", "1h", this); // set its bounds

            this.btnClose = new SpaceButton();
            rl.addWidget(this.btnClose); //and add the button to the rl

            btnClose.setText("Okay"); // set the text
            btnClose.setBoundsProps("0s", "0h", "1w", "1h", rl); // 0w,0,1w,h

            btnClose.setClickListener(new SpaceClickListener() // on click listener which dismisses.
            {
                @Override
                public void onClick(SpaceWidget widget, SpaceTouchListener.SpaceTouchEvent event)
                {
                    dismiss();
                }
            });

            // Columns are aligned before the outer layout aligns them side by side.
            for (int i = 0; i < layouts.length; i++) // align the widgets of each column
            {
                layouts[i].alignAllWidgets();
            }

            ll.alignAllWidgets(); // set the alignment to all widgets based off index.
        }

        /**
         * true clears every highlight; false highlights only the selected item. Does nothing when
         * no item is selected.
         */
        public void updateSelectionUI(boolean disableHighlightOnly)
        {
            SelectorItem item = selector.getSelectedItem(); // get the currently selected item
            if (item != null) // if there is a selected item
            {
                for (int i = 0; i < selector.items.size(); i++) // loop through selectable items
                {
                    SelectorItem itm = selector.items.get(i); // select the proper item
                    // Only list buttons carry a highlight; other widgets are skipped.
                    if (itm.widget instanceof SpaceListButton) // check if it is a listbutton
                    {
                        SpaceListButton b = (SpaceListButton) itm.widget; // restrict to the higher class
                        if (disableHighlightOnly) //called by the onChange function of the selector.
                        {
                            b.highlight = false; // remove the highlight
                        }
                        else
                        {
                            // SelectorItem does not override equals, so this is an identity check.
                            if (itm.equals(item)) // if the item is equal to the selected item
                            {
                                b.highlight = true; // set it to highlighted
                            }
                            else
                            {
                                b.highlight = false;
                            }
                        }
                    }

                }
            }
        }

        @Override
        public void show()
        {
            // The dialog is shown first, then highlights and scroll position are set.
            super.show();

            // a selected item
            SelectorItem item = selector.getSelectedItem(); // get the selected Item
            if (item != null)
            {
                updateSelectionUI(false); // update it

                // scroller scroll
                float y = item.widget.getBounds().top - selector.getBounds().top; //get the y difference between this selected widget and the selector
                if (y > scroller.getContainer().getBounds().height() - scroller.getBounds().height())
                {
                    y = scroller.getContainer().getBounds().height() - scroller.getBounds().height();
                }
                if (y < 0)
                {
                    y = 0;
                }

                scroller.scrollTo(0, y); // scroll to the selected item
            }

        }
    }

}
