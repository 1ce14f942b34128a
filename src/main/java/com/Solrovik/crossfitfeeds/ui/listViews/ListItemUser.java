package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.Solrovik.crossfitfeeds.model.UserItem;

/**
 * Simple list row for a user.
 * Remember to call the setItem method after creating one instance of this class.
 *
 */
public class ListItemUser extends RelativeLayout {

    // User shown in this row
    private UserItem mUser;


    public ListItemUser(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemUser(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){



    }
    /**
     * Anything that is not a UserItem, null included, is ignored and the user already stored is
     * kept.
     */
    public void setItem(Object user) {
        if(!(user instanceof UserItem)){
            return;
        }
        mUser = (UserItem)user;
        updateViews();
    }

    private void updateViews(){

    }
}
