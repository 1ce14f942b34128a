/*
 * Moves a user's data from the old app's profile store into the current profile and repository,
 * then opens the main screen. Both buttons rebuild a queue of three Operations in
 * mUpdateOperations, pop the front one and run it. Each step hands control on by popping and
 * running the next, either directly or through UpdaterTask's onPostExecute. Step one copies the
 * imperial setting and runs the background conversion, step two migrates the old profile and
 * follows its box, and step three fetches the selected box and starts ActivityMain. The skip path
 * drops step one and starts at step two.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxMasterGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSLoader;
import com.Solrovik.crossfitfeeds.dataModelConverter.ConversionInterface;
import com.Solrovik.crossfitfeeds.dataModelConverter.DataModelConverter;
import com.Solrovik.crossfitfeeds.dbHelpers.OldUserProfileHelper;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Operation;
import com.Solrovik.crossfitfeeds.model.OperationRequest;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.oldModel.OldUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUploadBox;
import com.Solrovik.crossfitfeeds.utils.UtilsBoxIdConverter;
import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

public class FragmentDataUpdater extends FragmentBase {

    /**
     * A non-cancelable progress dialog, dismissed only just before the flow moves on to
     * ActivityUploadBox or ActivityMain.
     */
    private MaterialDialog mLoader;
    /**
     * Consumed from the front with remove(0). On the update path the button, UpdaterTask and step
     * two pop once each, emptying the three-item queue exactly; a further pop would throw
     * IndexOutOfBoundsException.
     */
    private ArrayList<Operation> mUpdateOperations = new ArrayList<>();
    /**
     * Shared between steps. Step two assigns it on both of its branches, and step three reads its
     * selected box id.
     */
    private UserPublic mUserData;

    public FragmentDataUpdater() {
        // Required empty public constructor
    }

    public static FragmentDataUpdater newInstance(){
        FragmentDataUpdater f = new FragmentDataUpdater();
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_data_updater, container, false);


        v.findViewById(R.id.update_data).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // When USER_CONNECTED is false, only a toast is shown and no operation is built or
                // run.
                if(ApplicationWODFire.USER_CONNECTED) {
                    mLoader = new MaterialDialog.Builder(getActivity())
                               .title(getString(R.string.updating_your_data))
                               .content(getString(R.string.please_wait))
                               .cancelable(false)
                               .progress(true, 0)
                               .show();


                    // Rebuilding the queue makes a repeated run start from step one instead of
                    // wherever an earlier run left off.
                    initOperations();
                    mUpdateOperations.remove(0).mRequest.execute();
                }else{
                    Toast.makeText(getActivity(), getString(R.string.error_user_disconnected), Toast.LENGTH_SHORT).show();
                }
            }
        });

        v.findViewById(R.id.dont_import).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button starts the flow; the negative button just closes the
                // dialog.
                new MaterialDialog.Builder(getActivity())
                        .title(getString(R.string.please_confirm))
                        .content(getString(R.string.dont_update_data_confirm_message))
                        .positiveText(getString(R.string.continue_uppercase))
                        .negativeText(R.string.cancel_uppercase)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                mLoader = new MaterialDialog.Builder(getActivity())
                                        .title(getString(R.string.loading))
                                        .content(getString(R.string.please_wait))
                                        .cancelable(false)
                                        .progress(true, 0)
                                        .show();

                                // Drops step one, which holds the imperial copy and the data
                                // conversion task. The second remove then pops step two and runs
                                // it, so the old profile is still migrated on this path.
                                initOperations();
                                mUpdateOperations.remove(0);
                                mUpdateOperations.remove(0).mRequest.execute();
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        })
                        .show();
            }
        });
        return v;
    }
    /**
     * Updates the data model of the app and the database
     */
    private class UpdaterTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs DataModelConverter.convertAllData on the application instance with empty progress
         * callbacks, pauses for 500 ms and returns an empty string that onPostExecute ignores.
         */
        @Override
        protected String doInBackground(String... strings) {
            DataModelConverter converter = new DataModelConverter();
            converter.convertAllData(ApplicationWODFire.getInstance(), new ConversionInterface() {
                @Override
                public void dataUpdated(boolean success) {

                }

                @Override
                public void updatingData(String table) {

                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
                // An interruption only cuts the pause short; the task still returns normally and
                // the chain carries on.
                Thread.interrupted();
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) { super.onProgressUpdate(values); }

        /**
         * Runs on the UI thread and pops step two, so the profile migration starts only after the
         * background work has returned.
         */
        @Override
        protected void onPostExecute(String result) {

            mUpdateOperations.remove(0).mRequest.execute();


        }
    }

    //Store the update operations in a list for easy synchronization
    private void initOperations(){

        // Whether or not an old profile exists, it ends by starting UpdaterTask, which is what
        // moves the chain on to step two.
        Operation update_first = new Operation(new OperationRequest() {
            @Override
            public void execute() {
                OldUserProfileHelper userHelper = new OldUserProfileHelper(getActivity());
                OldUserProfile oldUserData = userHelper.getUserProfile();
                if(oldUserData != null) {

                    //First request
                    mUserData = ManagerUserProfile.getInstance().getUserProfile();
                    mUserData.setmUsesImperial(oldUserData.isUseImperial());
                    ManagerUserProfile.getInstance().setUserProfile(mUserData);
                }
               new UpdaterTask().execute();
            }
        });

        // Migrates the name, imperial flag and selected box from the old profile, marks the
        // profile as updated and initialized, saves it and follows the box. When there is no old
        // profile, it only loads the current profile.
        Operation update_second = new Operation(new OperationRequest() {
            @Override
            public void execute() {
                OldUserProfileHelper userHelper = new OldUserProfileHelper(getActivity());
                OldUserProfile oldUserData = userHelper.getUserProfile();
                if(oldUserData != null){
                    mUserData = ManagerUserProfile.getInstance().getUserProfile();
                    mUserData.setmName(oldUserData.getName());
                    mUserData.setmUsesImperial(oldUserData.isUseImperial());
                    // The old numeric box id is mapped to a Firebase id. An unmapped id that comes
                    // back as "" falls back to Config.DEFAULT_BOX.
                    mUserData.setmSelectedBoxId(UtilsBoxIdConverter.getFirebaseBoxIdForOldBoxId(oldUserData.getSelectedBoxId()));
                    if(mUserData.getmSelectedBoxId().equals("")){
                        mUserData.setmSelectedBoxId(Config.DEFAULT_BOX);
                    }
                    mUserData.setmNeedsToUpdate(false);
                    mUserData.setmProfileInitialized(true);
                    RepositoryUser db = new RepositoryUser();
                    db.updateUser(mUserData);
                    RepositoryBox db_box = new RepositoryBox();
                    // The follower increment uses an empty callback, so the chain does not wait
                    // for it.
                    db_box.incrementFollowers(mUserData.getmSelectedBoxId(), new FirebaseBoxMasterGateway.FollowersActionCallback() {
                        @Override
                        public void onFollowersChanged() {

                        }
                    });
                    ManagerUserProfile.getInstance().setUserProfile(mUserData);
                    // For old box id 44453 the chain stops here: step three never runs and
                    // ActivityUploadBox opens instead of the main screen.
                    if(oldUserData.getSelectedBoxId() == 44453){
                        openCustomBoxFragment();

                    }else{
                        //Second request
                        mUpdateOperations.remove(0).mRequest.execute();
                    }
                }else{
                    // With no old profile the current profile is used unchanged, so step three
                    // still has a selected box id to read.
                    mUserData = ManagerUserProfile.getInstance().getUserProfile();

                    //Second request
                    mUpdateOperations.remove(0).mRequest.execute();
                }
            }
        });

        // The final step pops nothing. It fetches the box asynchronously and, in the callback,
        // stores it as the user-selected box before starting the main activity.
        Operation update_third = new Operation(new OperationRequest() {
            @Override
            public void execute() {


                RepositoryBox boxdb = new RepositoryBox();
                boxdb.getById(mUserData.getmSelectedBoxId(), new IBoxCallback() {
                    @Override
                    public void boxInfoFetched(Box box) {
                        ManagerBoxes.getInstance().setmUserSelectedBox(box);
                        startInitialActivity();
                    }
                });
            }
        });

        // The field is initialized where it is declared, so clear() is the usual branch; it stops
        // a second run from appending a duplicate set of steps.
        if(mUpdateOperations == null) {
            mUpdateOperations = new ArrayList<Operation>();
        }else{
            mUpdateOperations.clear();
        }
        mUpdateOperations.add(update_first);
        mUpdateOperations.add(update_second);
        mUpdateOperations.add(update_third);

    }
    //Starts the activity that lets the user create a custom box
    private void openCustomBoxFragment() {
        if (mLoader != null) {
            mLoader.dismiss();
        }
        startActivity(new Intent(getActivity(), ActivityUploadBox.class));
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
        getActivity().finish();
    }

    //Starts the app normally after data update from oldapp
    private void startInitialActivity(){

        if(mLoader != null){
            mLoader.dismiss();
        }

        // The RSS service receives the selected box's feed URL as its intent data, so step three
        // must already have stored the box.
        Intent i = new Intent(getActivity(), ServiceRSSLoader.class);
        i.setData(Uri.parse(ManagerBoxes.getInstance().getmUserSelectedBox().getmFeedUrl()));
        getActivity().startService(i);

        startActivity(new Intent(getActivity(), ActivityMain.class));
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
        // Finishing the host activity keeps the back button from returning to this screen.
        getActivity().finish();

    }
}
