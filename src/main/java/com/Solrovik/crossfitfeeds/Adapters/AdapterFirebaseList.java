package com.Solrovik.crossfitfeeds.Adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is an adaptor for a database update request to stream data in through firebase
 * <T> the data object model created to handle the path details
 */
public abstract class AdapterFirebaseList<T> extends BaseAdapter {

    // The reference to the database inquiry we want to execute
    private Query ref;

    // The listener that listens to any children additions/removals
    private ChildEventListener listener;
    private Class<T> modelClass;
    private int layout;
    private LayoutInflater inflater;
    private List<T> models;
    /**
     * Callbacks only supply keys, so this map is how a key finds its model in models. Both
     * collections must always change together.
     */
    private Map<String, T> modelNames;

    /**
     * Create an adapter to manage data streamed in from a firebase database request
     * @param ref The query to access a certain data stream
     * @param model_class The data type that we expect to be given from the feed
     * @param layout The layout being displayed for each item from the feeds
     * @param activity The activity whose layout inflater creates the item views
     */
    public AdapterFirebaseList(Query ref, Class<T> model_class, int layout, Activity activity) {
        this.ref = ref;
        this.modelClass = model_class;
        this.layout = layout;
        this.inflater = activity.getLayoutInflater();
        this.models = new ArrayList<T>();
        this.modelNames = new HashMap<String, T>();

        // The returned listener is kept so that cleanup can detach it. Until then every child
        // event rewrites models and refreshes the list.
        listener = ref.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChild) {
                // We get the object, add it to our internal array, then update the views
                T model = snapshot.getValue(model_class);
                // Place the new item right after its previous sibling, or first if it has none
                modelNames.put(snapshot.getKey(), model);

                // A null previous key means this child sorts first in the query.
                if (previousChild == null) {
                    models.add(0, model);
                } else {
                    T previousModel = modelNames.get(previousChild);
                    // indexOf matches by equals, so equal models resolve to the first one's
                    // position. An unknown previous key gives -1, making nextIndex 0 and putting
                    // the item at the front.
                    int previousIndex = models.indexOf(previousModel);

                    int nextIndex = previousIndex + 1;
                    // For example, with 3 models and the sibling at index 2, nextIndex is 3, which
                    // equals the size, so the item is appended.
                    if (nextIndex == models.size()) {
                        models.add(model);
                    } else {
                        models.add(nextIndex, model);

                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildKey) {
                // Get the child that was changed and replace it with whatever has been updated
                String key = snapshot.getKey();
                T oldModel = modelNames.get(key);
                T newModel = snapshot.getValue(model_class);
                int index = models.indexOf(oldModel);

                models.set(index, newModel);
                modelNames.put(key, newModel);

                notifyDataSetChanged();
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // Remove the item and refresh the views
                String key = snapshot.getKey();
                T oldModel = modelNames.get(key);
                // Removal by object drops the first element equal to the old model.
                models.remove(oldModel);
                modelNames.remove(key);

                notifyDataSetChanged();
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildKey) {
                // This basically swaps the index of the children being streamed
                // Once again, similar process to before, but to add element to the current internal list
                String key = snapshot.getKey();

                T oldModel = modelNames.get(key);
                T newModel = snapshot.getValue(model_class);
                int index = models.indexOf(oldModel);

                // The item is removed first, so previousIndex is measured without it. Moving index
                // 0 after the sibling at index 2 finds that sibling at 1 and inserts at 2.
                models.remove(index);
                if (previousChildKey == null) {
                    models.add(0, newModel);
                } else {
                    T previousModel = modelNames.get(previousChildKey);
                    int previousIndex = models.indexOf(previousModel);
                    int nextIndex = previousIndex+1;

                    if (nextIndex == models.size()) {
                        models.add(newModel);
                    } else {
                        models.add(nextIndex, newModel);
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Log the failure and move on
                Log.e("FirebaseListAdapter", "Listen was cancelled, no more updates will occur");
            }
        });
    }

    // Allows us to just release the reference to the query and clear everything
    public void cleanup() {
        // Once the listener is detached, no further callbacks touch the lists. The adapter then
        // reports a count of 0, but no refresh is triggered here.
        ref.removeEventListener(listener);
        models.clear();
        modelNames.clear();
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object getItem(int position) {
        return models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever earlier items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Every row inflates the same layout, so any recycled view fits populateView.
            view = inflater.inflate(layout, parent, false);
        } else {
            view = convertView;
        }

        // We might try to access something that's no longer inside the index
        try {
            T model = models.get(position);
            // Map the model to an entry in our listview
            populateView(view, model);
        } catch (IndexOutOfBoundsException e){
            // Do nothing
        }
        return view;
    }

    /**
     * @param v      A View corresponding to the layout set in the constructor
     * @param model  The object containing the data used to populate the view
     */
    protected abstract void populateView(View v, T model);
}
