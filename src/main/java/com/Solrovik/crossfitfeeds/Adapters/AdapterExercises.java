package com.Solrovik.crossfitfeeds.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemExercise;

import java.util.ArrayList;

/**
 * Adapter that handles managing a list of exercises
 */
public class AdapterExercises extends BaseAdapter {

    private Context mContext;
    private ArrayList<Exercise> mExercisesList;

    public AdapterExercises(Context mContext) {
        this.mContext = mContext;
        mExercisesList = new ArrayList<>();
    }

    /**
     * Update the current list of exercises and refresh the listview
     * @param list The new list of exercises
     */
    public void setExercisesList(ArrayList<Exercise> list) {
        // The caller's list is stored by reference, not copied. A null list makes getCount throw.
        mExercisesList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mExercisesList.size();
    }

    @Override
    public Exercise getItem(int position) {
        return mExercisesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The cast assumes recycled views are ListItemExercise rows made by this adapter.
        ListItemExercise item = (ListItemExercise) convertView;

        if (item == null) {
            holder = new ViewHolder();
            item = new ListItemExercise(mContext);

            holder.mListItem = item;
            item.setTag(holder);

        } else {
            holder = (ViewHolder) item.getTag();
        }

        if (holder != null) {
            Exercise exercise = mExercisesList.get(position);
            // A null entry leaves the recycled row showing its old exercise.
            if (exercise != null) {
                holder.mListItem.setItem(exercise);
            }
        }
        return item;
    }

    private class ViewHolder {
        // This is the binding class to make the views recyclable
        ListItemExercise mListItem;
    }
}
