/*
 * Shows the signed-in user's notifications in a pull-to-refresh list and opens the post behind a
 * tapped notification. RepositoryUserNotifications does the fetching and reports back through
 * notificationsFetched or errorFetchingNotifications, which update the adapter, the spinner and
 * the empty view. Fetches start from onResume, from a pull-to-refresh, and from the endless-scroll
 * listener as the list nears its end. mAcumPageSize carries the size of the last delivered list,
 * so a reload from the start asks for as many rows as were last shown. The options menu opens a
 * confirmation dialog that deletes the user's notifications and leaves the screen, and onStop and
 * onDestroy both run the repository's clean-up calls.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.Adapters.AdapterNotifications;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.interfaces.CallbackScrollListener;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISafeSingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INotificationsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Notification;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.notifications.RepositoryUserNotifications;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWODFire;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.customViews.ViewEmptyList;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogDeleteNotifications;
import com.Solrovik.crossfitfeeds.utils.EndlessScrollListener;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;

import java.util.ArrayList;

/**
 * Fragment that retrieves and displays the notifications for the current user.
 */
public class FragmentNotifications extends FragmentBase implements INotificationsCallback {

    private ViewEmptyList mEmptyListView;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    private Toolbar mToolbar;
    private ArrayList<Notification> mNotifications = new ArrayList<>();
    private AdapterNotifications mAdapter;
    private RepositoryUserNotifications mRepository;
    /**
     * Row count used for reloads from the start (resume and refresh); it begins at 20 and
     * notificationsFetched sets it to the size of the latest list when that list holds 20 or more.
     */
    private int mAcumPageSize = 20;
    private EndlessScrollListener mScrollListener;

    public static FragmentNotifications newInstance() {
        return new FragmentNotifications();
    }

    public FragmentNotifications() {
        //It needs an empty constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_notifications_list, container, false);

        mToolbar = (Toolbar) rootView.findViewById(R.id.lolipop_toolbar);

        // The toolbar may be absent from the layout; when present it becomes the action bar, and
        // the cast requires the host activity to be an ActivityWODFire.
        if (mToolbar != null) {
            ((ActivityWODFire) getActivity()).setSupportActionBar(mToolbar);
            ((ActivityWODFire) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getString(R.string.notifications));
        }

        mEmptyListView = (ViewEmptyList) rootView.findViewById(R.id.empty_view);
        // It stays hidden until a fetch returns an empty list or fails with nothing loaded.
        mEmptyListView.setVisibility(View.GONE);

        mListView = (ListView) rootView.findViewById(R.id.listView);
        mAdapter = new AdapterNotifications(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The spinner covers the post lookup and is turned off in the callback, but only
                // if the fragment is still attached when the result arrives.
                mRefreshLayout.setRefreshing(true);
                Notification notification = mAdapter.getItem(position);
                long millis = System.currentTimeMillis();

                final RepositoryPost repository = new RepositoryPost();
                // Looks up the post this notification points to; the current time and 3 are passed
                // to getSafeById as given.
                repository.getSafeById(notification.getmPostRef(), millis, 3,
                        new ISafeSingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object, long timestampe) {
                                // A new repository is made for each click and is cleaned as soon
                                // as its single result arrives.
                                repository.cleanRepository();

                                // The lookup can finish after the user has left this screen; views
                                // and getActivity are used only while the fragment is attached,
                                // otherwise the result is dropped.
                                if (isAdded()) {
                                    mRefreshLayout.setRefreshing(false);

                                    //Once the user clicks an item, we open the corresponding activity
                                    Intent intent;

                                    IPostObject post = (IPostObject) object;

                                    // A null result is treated as a deleted post and reported with
                                    // a short Snackbar on the activity's container view instead of
                                    // opening a screen.
                                    if (post == null) {
                                        Snackbar.make(getActivity().findViewById(R.id.container), R.string.looks_like_this_post_was_deleted, Snackbar.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Types 6 and 7 open ActivityWodDetail and every other type
                                    // opens ActivityPostDetail; each branch passes the post as the
                                    // postData parcelable and uses the same push-up transition.
                                    switch (post.getType()) {
                                        case 6:
                                            // For type 6 only, the wrapped BenchmarkWOD gets
                                            // source 4 before the post is put into the intent, so
                                            // the detail screen receives that value.
                                            intent = new Intent(getActivity(), ActivityWodDetail.class);
                                            ((BenchmarkWOD) post.getObject()).setmSource(4);
                                            intent.putExtra("postData", (Parcelable) post);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                                            break;
                                        case 7:
                                            intent = new Intent(getActivity(), ActivityWodDetail.class);
                                            intent.putExtra("postData", (Parcelable) post);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                                            break;
                                        default:
                                            intent = new Intent(getActivity(), ActivityPostDetail.class);
                                            intent.putExtra("postData", (Parcelable) post);
                                            startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.push_up_anim, android.R.anim.fade_out);
                                    }
                                }
                            }

                        });
            }
        });

        // onResume fetches only when this field is non-null, so it must be set here for the first
        // page to load.
        mRepository = new RepositoryUserNotifications();

        mRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads from the start with a null cursor and mAcumPageSize rows, e.g.
                // 45 after a 45-row list was delivered, rather than a fixed 20.
                mRepository.getNotificationsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), null, mAcumPageSize, FragmentNotifications.this);
                // clear is called on the endless-scroll listener so its paging starts over along
                // with the reloaded list.
                mScrollListener.clear();
            }
        });

        // The refresh listener above reads this field only when the user pulls, which comes after
        // onCreateView has assigned it.
        mScrollListener = new EndlessScrollListener();
        mScrollListener.setmInterface(new CallbackScrollListener() {
            @Override
            public void loadData(int page) {

                // Paging needs a last notification to use as the cursor; with nothing loaded no
                // request is made, and the first page comes from onResume or a refresh instead.
                if (mAdapter.getCount() > 0 && mNotifications.size() > 0) {

                    // The id of the last held notification is the cursor and 20 more rows are
                    // requested; with 20 rows held, the 20th row's id is sent.
                    mRepository.getNotificationsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), mNotifications.get(mNotifications.size() - 1).getmId(),
                            20, FragmentNotifications.this);
                }
            }
        });
        mListView.setOnScrollListener(mScrollListener);

        // Shows the spinner after the first layout pass while the first fetch is pending;
        // notificationsFetched or errorFetchingNotifications turns it off.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Add loader
                mRefreshLayout.setRefreshing(true);

                //We only want to execute this when the layout is created, so we remove the listener
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // removeGlobalOnLayoutListener is the method available before Jelly Bean;
                    // later versions use removeOnGlobalLayoutListener.
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        //We set this to receive the options menu callback
        setHasOptionsMenu(true);

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.notifications_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.delete_notifications:
                deleteNotificationsClicked();
                // Delete does not return here, so the item is also passed on to
                // super.onOptionsItemSelected, unlike the up arrow below.
                break;

            case android.R.id.home:
                // The up arrow behaves exactly like the back button.
                getActivity().onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteNotificationsClicked() {

        DialogDeleteNotifications fragment = (DialogDeleteNotifications) UtilsNavigation.getDeleteNotificationsFragment();
        fragment.setmInterface(new DialogDeleteNotifications.DeleteNotificationsInterface() {
            @Override
            public void deleteNotifications() {
                if (isAdded()) {

                    // onStop and onDestroy keep the repository object, so this only matters if the
                    // dialog confirms while the field is still null.
                    if (mRepository == null) {
                        mRepository = new RepositoryUserNotifications();
                    }

                    // The count from the callback is ignored, and the screen is left straight
                    // after the request is sent, without waiting for the deletion to finish.
                    mRepository.deleteNotificationsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(),
                            new INumberCallback() {
                                @Override
                                public void numFetched(int totalNotifications) {
                                }
                            });
                    //Finish the activity
                    getActivity().onBackPressed();
                }
            }
        });
        fragment.show(getFragmentManager(), "delete_notifications");
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mRepository != null) {
            // onStop and onDestroy run the same clean-up; the repository object itself is kept, so
            // onResume can fetch with it again.
            mRepository.cleanNotificationsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid());
            mRepository.cleanRepository();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mRepository != null) {
            mRepository.cleanNotificationsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid());
            mRepository.cleanRepository();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume, the first one included, reloads from the start with mAcumPageSize rows.
        if (mRepository != null) {
            //We fetch the notifications
            mRepository.getNotificationsForUser(ManagerUserProfile.getInstance().getUserProfile().getmUid(), null, mAcumPageSize, this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void notificationsFetched(ArrayList<Notification> notificationsList) {
        // Results can arrive after the fragment is detached; they are then dropped so no view or
        // string lookup runs without an activity.
        if (getActivity() != null && isAdded()) {

            if (notificationsList.size() > 0) {
                mEmptyListView.setVisibility(View.GONE);
            } else {
                // An empty result shows the repository's own empty message.
                mEmptyListView.setmText(mRepository.getEmptyMessage());
                mEmptyListView.setVisibility(View.VISIBLE);
            }

            mRefreshLayout.setRefreshing(false);

            // The delivered list replaces the held one, and the adapter gets its own copy, so
            // adding or removing rows in one list does not change the other.
            mNotifications = notificationsList;
            // With 12 rows delivered the reload size stays 20; with 45 rows it becomes 45, so the
            // next full reload requests 45.
            if (mNotifications.size() < 20) {
                mAcumPageSize = 20;
            } else {
                mAcumPageSize = mNotifications.size();
            }
            if (mAdapter != null) {
                mAdapter.setmNotificationsList(new ArrayList<>(notificationsList));
            }
        }
    }

    @Override
    public void errorFetchingNotifications() {
        if (getActivity() != null && isAdded()) {

            mRefreshLayout.setRefreshing(false);

            // The error text appears only when nothing is loaded; a list already on screen is kept
            // as it is.
            if (mNotifications == null) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            } else if (mNotifications.size() == 0) {
                mEmptyListView.setmText(getString(R.string.default_error));
                mEmptyListView.setVisibility(View.VISIBLE);
            }
        }
    }
}
