/*
 * A checkbox row for one WMEquipmentElement that shows the element's name and keeps three checked
 * states in step: the checkbox, mSelected and the item's own flag. setItem copies the item's flag
 * into mSelected, and setmSelected sets mSelected directly. In both cases updateViews pushes
 * mSelected onto the checkbox. Toggling the box, whether by the user or by that push, writes the
 * new state back to the item and mSelected.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.WODMachine.WMEquipmentElement;

public class ListItemWODMachineElement extends RelativeLayout {

    private TextView mElementName;
    private CheckBox mCheckBox;
    private WMEquipmentElement mItem;
    private boolean mSelected;

    public ListItemWODMachineElement(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemWODMachineElement(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_wod_machine_element, this, true);
        mElementName = (TextView) findViewById(R.id.element_name);
        mCheckBox = (CheckBox) findViewById(R.id.checkbox_item);
        // CheckBox.setChecked fires this listener when the state changes. A change coming from
        // updateViews therefore also updates the item's checked flag, not just the view.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mItem.setChecked(isChecked);
                mSelected = isChecked;
            }
        });
        // At construction mItem is still null, so this call changes nothing. The row is filled
        // when setItem is called.
        updateViews();
    }

    public void setItem(Object item) {
        // Items of any other type are ignored, and the row keeps its previous item and state.
        if(item instanceof WMEquipmentElement) {
            mItem = (WMEquipmentElement) item;
            if(mItem.isChecked()) mSelected = true;
            else mSelected = false;
            updateViews();
        }
    }

    public WMEquipmentElement getItem() {
        return mItem;
    }

    /**
     * Through updateViews and the checkbox listener, this also sets the item's checked flag
     * whenever the new value differs from the box's current state.
     */
    public void setmSelected(boolean pSelected) {
        this.mSelected = pSelected;
        updateViews();
    }

    public boolean ismSelected() {
        return mSelected;
    }

    private void updateViews() {
        if(mItem != null && mElementName != null) {
            mElementName.setText(mItem.getElementName());
            mCheckBox.setChecked(mSelected);
        }
    }

}
