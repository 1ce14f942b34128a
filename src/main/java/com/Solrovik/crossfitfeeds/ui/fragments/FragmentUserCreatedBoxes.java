/*
 * Shows the current user's created boxes in a pull-to-refresh list, each paired with its
 * subscription tier, and lets the user reload, create, edit, upgrade, open or switch to a box.
 * onResume starts a fetch through a fresh RepositoryUserBoxes, and the result comes back through
 * this fragment's IBoxesCallback methods. boxesFetched either pairs the boxes with subscriptions
 * and fills the adapter, or, when the list is empty but the profile counts created boxes, links
 * boxes to the user and fetches again. importBoxes queries RepositoryBox up to twice and hands the
 * result to mapUserCreatedBoxes, which links the user's boxes off the main thread before
 * reloading. mRepository is first set by onResume and is used by the refresh, create and edit
 * callbacks.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.Adapters.AdapterUserCreatedBoxes;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.BoxHelper;
import com.Solrovik.crossfitfeeds.interfaces.IBoxesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ISubscriptionsCallback;
import com.Solrovik.crossfitfeeds.model.AuthorBox;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Subscription;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.subscriptions.RepositoryUserBoxes;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUpgradeYourBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.ui.listViews.ListItemUserCreatedBox;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.afollestad.materialdialogs.MaterialDialog;

import io.fabric.sdk.android.services.concurrency.AsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the boxes the user has created, allows to upgrade each one and select one as active user box
 */
public class FragmentUserCreatedBoxes extends FragmentBase implements IBoxesCallback, ListItemUserCreatedBox.CreatedBoxActions {

    /**
     * Filled by ButterKnife.bind in onCreateView; these fields are package-private so the
     * generated binder can assign them.
     */
    @Bind(R.id.lolipop_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.listView)
    ListView mBoxesList;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout mPtr;
    @Bind(R.id.container)
    View mRootView;
    /**
     * Created by showLoader and null until then; closed by the subscription callback or
     * errorOccurred.
     */
    private MaterialDialog mLoader;
    /**
     * Replaced on each onResume, in mapUserCreatedBoxes and after a switch; every list reload in
     * this class goes through it.
     */
    private RepositoryUserBoxes mRepository;
    private AdapterUserCreatedBoxes mAdapter;
    @Bind(R.id.empty_view)
    ViewEmptyList mEmptyStateView;
    private View rootView;
    /**
     * True from the start of importBoxes until one of its queries reports back; onReimportClicked
     * returns early while it is set.
     */
    protected boolean mImportingInProgress = false;
    /**
     * Kept in a field so the nested callback in importBoxes can run the second query on the same
     * repository.
     */
    private RepositoryBox mBoxRepository;

    public static FragmentUserCreatedBoxes newInstance() {
        FragmentUserCreatedBoxes fragmentUserCreatedBoxes = new FragmentUserCreatedBoxes();
        return fragmentUserCreatedBoxes;
    }

    public FragmentUserCreatedBoxes() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when this screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_user_created_boxes,container,false);
        // Binding must come before the toolbar, list and refresh layout are used below, or those
        // fields are still null.
        ButterKnife.bind(this,rootView);
        ((ActivityWODFire)getActivity()).setSupportActionBar(mToolbar);
        ((ActivityWODFire)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getString(R.string.created_boxes));
        // Without this, onCreateOptionsMenu and the up-arrow handling in onOptionsItemSelected are
        // not called.
        setHasOptionsMenu(true);
        // Hidden until a fetch ends with no boxes to show.
        mEmptyStateView.setVisibility(View.GONE);

        mPtr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the repository that onResume created; the result comes back to boxesFetched
                // or errorFetchingBoxes.
                mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), FragmentUserCreatedBoxes.this);
            }
        });
        mAdapter = new AdapterUserCreatedBoxes(getContext());
        // Row actions (open, upgrade, edit, switch) come back to this fragment through
        // CreatedBoxActions.
        mAdapter.setmActionsListener(this);

        mBoxesList.setAdapter(mAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Shows the spinner at once; the fetch result callbacks turn it off.
        mPtr.setRefreshing(true);
        // A new repository on every resume, so returning from another screen reloads with a fresh
        // instance.
        mRepository = new RepositoryUserBoxes();
        mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreateView, acts as back.
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.user_boxes_reimport_button)
    void onReimportClicked() {
        // Ignores taps while an import, started from this button or from boxesFetched, is still
        // running.
        if(mImportingInProgress) {
            return;
        }

        mPtr.setRefreshing(true);
        importBoxes();

        Snackbar.make(mRootView, getString(R.string.importing_boxes), Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.floating_button)
    void onCreateBoxClicked() {
        // The create dialog reports back through the ActionsInterface set below, which must be in
        // place before the dialog is shown.
        FragmentCreateBox createBoxFragment = (FragmentCreateBox) UtilsNavigation.getCreateBoxFragment();
        createBoxFragment.setmInterface(new FragmentCreateBox.ActionsInterface() {
            @Override
            public void boxCreated(final Box newBox, boolean follow) {
                // If attached and following, the fragment follows through BoxHelper and then
                // broadcasts "box_picked" with the box being left. If detached and following, it
                // broadcasts without the old id and goes back when an activity is still available.
                // While attached, the list reloads and the upgrade page opens.
                if(isAdded()) {
                    if(follow) {
                        //Get current box and follow new box
                        final String oldBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
                        BoxHelper helper = new BoxHelper();
                        helper.followBox(newBox.getmId(), getActivity(), new BoxHelper.FollowBoxInterface() {
                            @Override
                            public void followingBox() {
                                //Update number of followers
                                newBox.setmFollowersNum(1);
                                //Notify of changes
                                Intent intent = new Intent("box_picked");
                                intent.putExtra("box", newBox);
                                intent.putExtra("oldBoxId", oldBoxId);
                                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                            }

                            @Override
                            public void onError(String error) {
                                // Follow failures go through errorOccurred, which also closes any
                                // open loader.
                                errorOccurred(error);
                            }
                        });
                    }
                }else {
                    //Box follow
                    if(follow && getActivity() != null) {
                        Intent intent = new Intent("box_picked");
                        intent.putExtra("box", newBox);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        getActivity().onBackPressed();
                    }
                }
                if(!isAdded()) {
                    return;
                }
                //Reload
                mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),FragmentUserCreatedBoxes.this);
                //Go to upgrade page
                Intent intent = new Intent(getActivity(), ActivityUpgradeYourBox.class);
                Bundle bundle = new Bundle();
                // The new box goes to the upgrade page as a Parcelable under the ".box" key, the
                // same key onUpgradeSelected uses.
                bundle.putParcelable(".box",newBox);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
            }

            @Override
            public void boxSelected(Box box) {

            }
        });
        // Shown as a dialog under the tag "create_box", the same tag onEditBoxSelected uses.
        createBoxFragment.show(getFragmentManager(),"create_box");
    }

    @Override
    public void boxesFetched(final ArrayList<Box> boxes) {
        // An empty result is settled by the created-box count in the profile: zero shows the empty
        // state, exactly one that is the selected box authored by this user is linked and
        // reloaded, and anything else starts an import. Example: a count of 3 with no boxes
        // fetched calls importBoxes.
        if(boxes.isEmpty()) {
            if(ManagerUserProfile.getInstance().getUserProfile().getmBoxesCreated() > 0) {
                if(ManagerUserProfile.getInstance().getUserProfile().getmBoxesCreated() == 1 ) {
                    if(ManagerBoxes.getInstance().getmUserSelectedBox().getmAuthorId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                        //Link the selected box to the user and reload
                        RepositoryUserBoxes boxes1 = new RepositoryUserBoxes();
                        // The reload is started as soon as this call returns, and its result
                        // re-enters boxesFetched.
                        boxes1.addBoxToUser(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), ManagerUserProfile.getInstance().getUserProfile().getmUid());
                        mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), this);
                    }else {
                        //Need to import boxes....
                        importBoxes();
                    }
                }else {
                    //Need to import boxes...
                    importBoxes();
                }
            }else {
                //If no boxes are created...show empty state
                mPtr.setRefreshing(false);
                mEmptyStateView.setVisibility(View.VISIBLE);
                mEmptyStateView.setmText(getString(R.string.error_no_boxes_created));
            }
        }else {
            // Gets one Subscription per box, in the order of boxes.
            final ArrayList<Subscription> data = new ArrayList<>();
            RepositoryUserBoxes repository = new RepositoryUserBoxes();
            repository.getSubscriptionsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), new ISubscriptionsCallback() {
                @Override
                public void onSubscriptionsFetched(List<Subscription> subscriptions) {
                    //Map boxes to subscriptions
                    for(Box box:boxes) {
                        boolean found = false;
                        for(Subscription subscription:subscriptions) {
                            if(subscription.mBoxId.equals(box.getmId())) {
                                found = true;
                                // The fetched subscription object itself is reused and given its
                                // box, which the adapter then reads from it.
                                subscription.box = box;
                                data.add(subscription);
                                // Stops at the first match, so extra subscriptions for the same
                                // box are ignored.
                                break;
                            }
                        }
                        if(!found) {
                            Subscription sub = new Subscription();
                            sub.box = box;
                            sub.mBoxId = box.getmId();
                            sub.mProductSku = "";
                            sub.mTier = Subscription.BoxTier.FREE;
                            data.add(sub);
                        }
                    }

                    // This closes the dialog from showLoader. It is also dismissed when an error
                    // is reported.
                    if(mLoader != null && mLoader.isShowing()) {
                        mLoader.dismiss();
                    }
                    // Hides an empty state left over from an earlier fetch.
                    mEmptyStateView.setVisibility(View.GONE);
                    mAdapter.setmBoxesList(data);
                    mPtr.setRefreshing(false);
                }

                @Override
                public void onErrorFetchingSubscriptions() {
                    mPtr.setRefreshing(false);
                    // Skips the message when the fragment has been detached by the time the call
                    // fails.
                    if (isAdded()) {
                        errorOccurred(getString(R.string.error_getting_your_boxes_data));
                    }
                }
            });
        }
    }

    private void importBoxes() {
        // Set before the first query, so a reimport tap cannot start a second chain; each branch
        // below clears it before mapping or reporting an error.
        mImportingInProgress = true;
        mBoxRepository = new RepositoryBox();
        // Runs the query with the first argument true; only when that returns nothing is it
        // repeated with false.
        mBoxRepository.getBoxes(true, null, 15000, new IBoxesCallback() {
            @Override
            public void boxesFetched(ArrayList<Box> boxes) {
                if (boxes.isEmpty()) {
                    mBoxRepository.getBoxes(false, null, 15000, new IBoxesCallback() {
                        @Override
                        public void boxesFetched(ArrayList<Box> boxes) {
                            mImportingInProgress = false;
                            // mapUserCreatedBoxes then decides between the empty state and a
                            // reload.
                            mapUserCreatedBoxes(boxes);
                        }

                        @Override
                        public void errorFetchingBoxes() {
                            // An error in the second query clears the flag, stops the spinner and
                            // shows a message.
                            mImportingInProgress = false;
                            FragmentUserCreatedBoxes.this.errorFetchingBoxes();
                        }

                        @Override
                        public void showLoader() {

                        }
                    });
                }else {
                    mImportingInProgress = false;
                    mapUserCreatedBoxes(boxes);
                }
            }

            @Override
            public void errorFetchingBoxes() {
                mImportingInProgress = false;
                FragmentUserCreatedBoxes.this.errorFetchingBoxes();
            }

            @Override
            public void showLoader() {

            }
        });
    }

    /**
     * Every box whose author is the current user is linked to that user on a background thread.
     * If any box was linked, the list is then reloaded on the main thread, so the reload sees the
     * new links. Otherwise the empty state is shown.
     */
    private void mapUserCreatedBoxes(final List<Box> boxes) {
        // doInBackground runs off the main thread, and onPostExecute runs back on it, where the
        // views may be touched.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                RepositoryUserBoxes boxes1 = new RepositoryUserBoxes();
                boolean linked = false;
                for(Box box:boxes) {
                    if(box.getmAuthorId().equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                        boxes1.addBoxToUser(box.getmId(),ManagerUserProfile.getInstance().getUserProfile().getmUid());
                        linked = true;
                    }
                }

                // Example: three boxes, one authored by the current user, make one addBoxToUser
                // call and return true.
                return linked;
            }

            @Override
            protected void onPostExecute(Boolean linked) {
                if(!linked) {
                    mPtr.setRefreshing(false);
                    mEmptyStateView.setVisibility(View.VISIBLE);
                    // getString needs an attached fragment, so the text is set only while
                    // attached.
                    if(isAdded()) {
                        mEmptyStateView.setmText(getString(R.string.error_no_boxes_created));
                    }
                    return;
                }
                // The reload result re-enters boxesFetched, where an empty list is again settled
                // by the profile's box count.
                mRepository = new RepositoryUserBoxes();
                mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),FragmentUserCreatedBoxes.this);
            }
        }.execute();
    }

    @Override
    public void errorFetchingBoxes() {
        mPtr.setRefreshing(false);
        // an import's time-out can come after the user has left this screen
        if (isAdded()) {
            errorOccurred(getString(R.string.error_getting_your_boxes_data));
        }
    }

    @Override
    public void showLoader() {
        // This dialog blocks input and cannot be cancelled by the user. It stays until
        // subscriptions have been fetched or an error is reported.
        mLoader = new MaterialDialog.Builder(getActivity())
                .title(getString(R.string.loading))
                .content(getString(R.string.please_wait))
                .cancelable(false)
                .progress(true, 0)
                .show();
    }

    private void errorOccurred(String error) {
        // The dialog is closed even when the fragment is detached, since the user cannot cancel
        // it.
        if(mLoader != null && mLoader.isShowing()) {
            mLoader.dismiss();
        }
        if(!isAdded()) {
            return;
        }
        // An empty message from a callback falls back to a generic error text.
        if(error.isEmpty()) {
            error = getString(R.string.default_error_camelcase);
        }
        Snackbar.make(getView(), error, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onBoxSelected(Box box) {
        //Open box profile
        AuthorBox b = new AuthorBox(box.getmId(),box.getmBoxName(),box.getmImageUrl(),box.getmFollowersNum(),box.ismOfficial(),box.getmAuthorId());
        Intent intent = new Intent(getActivity(), ActivityBoxProfile.class);
        intent.putExtra("box",b);
        startActivity(intent);
        // The same push-up entry and fade-out exit as the other screens opened from here.
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @Override
    public void onUpgradeSelected(Box box) {
        //Upgrade page
        Intent intent = new Intent(getActivity(), ActivityUpgradeYourBox.class);
        // The same bundle key and animation as the upgrade page opened after a box is created.
        Bundle bundle = new Bundle();
        bundle.putParcelable(".box",box);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
    }

    @Override
    public void onEditBoxSelected(Box box) {
        // Opens the create dialog filled with this box; on save the callback only reloads the list
        // and ignores the box and follow flag it receives.
        FragmentCreateBox createBoxFragment = (FragmentCreateBox) UtilsNavigation.getCreateBoxFragment(box);
        createBoxFragment.setmInterface(new FragmentCreateBox.ActionsInterface() {
            @Override
            public void boxCreated(Box box,boolean follow) {
                //Reload
                mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),FragmentUserCreatedBoxes.this);
            }

            @Override
            public void boxSelected(Box box) {

            }
        });
        createBoxFragment.show(getFragmentManager(),"create_box");
    }

    @Override
    public void onSwitchTiBoxSelected(final Box box) {
        //Get current box and follow new box
        final String oldBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        // The selected box id is read before following, so the box_picked broadcast can tell
        // listeners which box was left.
        BoxHelper helper = new BoxHelper();
        helper.followBox(box.getmId(),getActivity(),new BoxHelper.FollowBoxInterface() {
            @Override
            public void followingBox() {
                //Reload
                mRepository = new RepositoryUserBoxes();
                mRepository.getBoxesForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),FragmentUserCreatedBoxes.this);
                // The snackbar and broadcast need an attached activity. The reload above runs
                // regardless.
                if(isAdded()) {
                    Snackbar.make(mRootView,getString(R.string.you_are_now_following_this_box),Snackbar.LENGTH_SHORT).show();
                    Intent intent = new Intent("box_picked");
                    intent.putExtra("box", box);
                    intent.putExtra("oldBoxId", oldBoxId);
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                }
                // The selected box in ManagerBoxes is updated last, after the reload and
                // broadcast.
                ManagerBoxes.getInstance().setmUserSelectedBox(box);
            }

            @Override
            public void onError(String error) {
                // A failed follow shows the error only while the fragment is attached.
                if(isAdded()) {
                    Snackbar.make(mRootView, error, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }
}
