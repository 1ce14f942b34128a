/*
 * Shows one box owned by the app user, taken from a Subscription, and offers per-box actions
 * through an overflow popup menu. inflateLayout builds the layout, finds the views and wires the
 * overflow click. setItem stores the subscription, and updateViews fills in the name, follower
 * count, description, image and a tier badge. On each overflow click the subscription's tier picks
 * one of three menu resources, and the chosen item is passed with the subscription's box to the
 * CreatedBoxActions set through setmActions. Both the subscription and the actions are read at
 * click time, so later setItem or setmActions calls change what the next click does.
 */
package com.Solrovik.crossfitfeeds.ui.listViews;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.IListItem;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Subscription;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewSmallCircularImage;

import java.text.NumberFormat;

/**
 * Simple list row for the list of boxes created by the app user.
 * Remember to call the setItem method after creating one instance of this class.
 *
 */
public class ListItemUserCreatedBox extends RelativeLayout implements IListItem {

    private TextView mBoxName;
    private TextView mBoxMembers;
    private TextView mDescription;
    private ViewSmallCircularImage mBoxImage;
    /**
     * The overflow trigger only needs a click, so it is held as a plain View.
     */
    private View mOverflowMenu;
    private ImageView mTier;

    // The actions in popup menu will be actuated over this box
    private Subscription mSubscription;

    // Actions to execute depending on the menu selection
    private CreatedBoxActions mActions;

    public ListItemUserCreatedBox(Context context) {
        super(context);
        inflateLayout(context);
    }

    public ListItemUserCreatedBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    private void inflateLayout(Context context){

        LayoutInflater inflater= (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.list_item_user_created_box, this, true);

        mBoxName = (TextView)findViewById(R.id.box_name);
        mBoxMembers = (TextView)findViewById(R.id.members);
        mDescription = (TextView)findViewById(R.id.description);
        mBoxImage = (ViewSmallCircularImage)findViewById(R.id.box_image);
        mOverflowMenu = (View)findViewById(R.id.overflow_actions);
        mTier = (ImageView)findViewById(R.id.tier);

        // A new PopupMenu, anchored to the clicked view, is built on every click, so its items
        // follow the subscription's current tier. For a tier other than FREE, OFFICIAL or PREMIUM,
        // no menu resource is inflated before show.
        mOverflowMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getContext(), v);
                switch(mSubscription.mTier){
                    case FREE:
                        showPopupForFreeBox(popup);
                        break;
                    case OFFICIAL:
                        showPopupForOfficialBox(popup);
                        break;
                    case PREMIUM:
                        showPopupForPremiumBox(popup);
                        break;
                }
                popup.show();
            }
        });

        // This runs before any setItem call, so updateViews returns at its first check and the row
        // stays empty until setItem supplies a subscription.
        updateViews();
    }
    /**
     * The free tier menu forwards edit, switch, upgrade and view detail, each with the
     * subscription's box, to mActions.
     */
    private void showPopupForFreeBox(PopupMenu popup){

        popup.getMenuInflater().inflate(R.menu.free_box_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit_data:
                        // Each handled id returns true even when no listener is set, so the
                        // selection still counts as handled. Unknown ids return false.
                        if(mActions != null){
                            mActions.onEditBoxSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_switch:
                        if(mActions != null){
                            mActions.onSwitchTiBoxSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_upgrade:
                        if(mActions != null){
                            mActions.onUpgradeSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_view_detail:
                        if(mActions != null){
                            mActions.onBoxSelected(mSubscription.box);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The official tier uses its own menu resource but sends the same four ids to the same
     * callbacks as the free tier.
     */
    private void showPopupForOfficialBox(PopupMenu popup){
        popup.getMenuInflater().inflate(R.menu.official_box_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit_data:
                        if(mActions != null){
                            mActions.onEditBoxSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_switch:
                        if(mActions != null){
                            mActions.onSwitchTiBoxSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_upgrade:
                        if(mActions != null){
                            mActions.onUpgradeSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_view_detail:
                        if(mActions != null){
                            mActions.onBoxSelected(mSubscription.box);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The premium tier handles no upgrade id, so only edit, switch and view detail reach the
     * listener. Any other id returns false.
     */
    private void showPopupForPremiumBox(PopupMenu popup){
        popup.getMenuInflater().inflate(R.menu.premium_box_options, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_edit_data:
                        if(mActions != null){
                            mActions.onEditBoxSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_switch:
                        if(mActions != null){
                            mActions.onSwitchTiBoxSelected(mSubscription.box);
                        }
                        return true;
                    case R.id.action_view_detail:
                        if(mActions != null){
                            mActions.onBoxSelected(mSubscription.box);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * The listener may be null or replaced at any time; it is read only when a menu item is
     * clicked.
     */
    public void setmActions(CreatedBoxActions mActions) {
        this.mActions = mActions;
    }

    /**
     * Ignores anything that is not a Subscription, null included, and keeps the previous one.
     */
    @Override
    public void setItem(Object user) {
        if(!(user instanceof Subscription)){
            return;
        }
        mSubscription = (Subscription)user;
        updateViews();
    }

    private void updateViews(){
        // Skips binding until a subscription with a box is stored and the layout views exist.
        if(mSubscription == null || mSubscription.box == null || mBoxName == null){
            return;
        }
        Box box = mSubscription.box;
        mBoxName.setText(box.getmBoxName());
        // Exactly one follower picks the singular string, and every other count, zero included,
        // picks the plural: 1 gives "1 follower", while 0 and 2 give "0 followers" and "2
        // followers". The number is formatted with the default locale's NumberFormat, so 1234
        // becomes "1,234" in an English locale.
        if (box.getmFollowersNum() == 1) {
            mBoxMembers.setText(NumberFormat.getInstance().format(box.getmFollowersNum()) + " " + getContext().getString(R.string.follower));
        } else {
            mBoxMembers.setText(NumberFormat.getInstance().format(box.getmFollowersNum()) + " " + getContext().getString(R.string.followers));
        }
        // An empty description removes the view with GONE so it takes no space. Otherwise the view
        // is made visible again, which matters when an earlier bind hid it.
        if(box.getmDescription().equals("")){
            mDescription.setVisibility(GONE);
        }
        else{
            mDescription.setVisibility(VISIBLE);
            mDescription.setText(box.getmDescription());
        }

        mBoxImage.loadImageUrl(box.getmImageUrl());
        // For the tier badge, free hides it with INVISIBLE and keeps its space, official shows the
        // second-place medal and premium the first-place medal. Each case sets visibility, so a
        // rebind does not keep an earlier badge.
        switch(mSubscription.mTier){
            case FREE:
                mTier.setVisibility(INVISIBLE);
                break;
            case OFFICIAL:
                mTier.setVisibility(VISIBLE);
                mTier.setImageResource(R.drawable.medal_second);
                break;
            case PREMIUM:
                mTier.setVisibility(VISIBLE);
                mTier.setImageResource(R.drawable.medal_first);
                break;
        }

    }

    /**
     * Interface to comunicate the click actions on the menu over the boxes created by the app user
     */
    public interface CreatedBoxActions{

        /**
         * Action to execute when the app user selects the switch option on one of his boxes
         * @param box Box selected.
         */
        void onSwitchTiBoxSelected(Box box);

        /**
         * Action to execute when the app user wants to edit the data of one of his boxes
         * @param box Box to edit.
         */
        void onEditBoxSelected(Box box);

        /**
         * Action to execute when the app user wants to upgrade the plan of one of his boxes.
         * @param box Box to upgrade.
         */
        void onUpgradeSelected(Box box);

        /**
         * Action to execute when the app user selects one of his boxes to see the detail.
         * @param box Box selected
         */
        void onBoxSelected(Box box);
    }
}
