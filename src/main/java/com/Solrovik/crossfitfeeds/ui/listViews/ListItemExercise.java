/*
 * List row showing an exercise's description, with a check mark when the exercise has results;
 * setItem takes only an Exercise and redraws.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.Exercise;

public class ListItemExercise extends RelativeLayout implements IListItem {

    private TextView mNameTextView;
    private Exercise     mItem;
    private View       mChecked;

    public ListItemExercise(Context context){
        super(context);
        inflateLayout(context);
    }

    public ListItemExercise(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        inflateLayout(context);
    }

    private void inflateLayout( Context context){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_exercises, this,true);
        mNameTextView = (TextView)findViewById(R.id.exercise_name);
        mChecked = findViewById(R.id.checked_image);
        // No item is set yet, so this first call does nothing.
        updateViews();
    }

    @Override
    public void setItem(Object object) {
        // Objects that are not an Exercise are ignored, and the current item is kept.
        if (object instanceof Exercise){
            mItem = (Exercise)object;
            updateViews();
        }
    }

    private void updateViews(){

        if (mItem != null && mNameTextView != null){
            // The name view is filled from the description field.
            mNameTextView.setText(mItem.getmDescription());

            // GONE rather than INVISIBLE, so a row without results gives the mark's space back to
            // the layout. Both branches set visibility, so a recycled row is always reset.
            if (mItem.ismHasResults()){
                mChecked.setVisibility(View.VISIBLE);
            } else {
                mChecked.setVisibility(View.GONE);
            }
        }
    }
}
