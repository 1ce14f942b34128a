/*
 * Signs a user in with email and password, Facebook or Google through Firebase Auth, then loads
 * the data the app needs before choosing the next screen. After the view is created, an auth
 * migration runs first. Its result, together with a stored logged-in flag, decides between
 * re-entering an existing session and showing the login form. A fresh login is a queue of
 * Operations in mLoginOperations: sign-in, profile, selected box, machine exercises and exercises.
 * Each step pops and runs the next one only on success, so the queue order is the call order. Any
 * failure goes through errorOccurred, which rebuilds the queue so the user can try again. Activity
 * results reach the fragment both directly and through an application-wide observer registered in
 * onCreate.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.AuthMigrator;
import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseBoxMasterGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseDashboardGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSLoader;
import com.Solrovik.crossfitfeeds.interfaces.IActivityResultObserver;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IExercisesCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.Operation;
import com.Solrovik.crossfitfeeds.model.OperationRequest;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUpdater;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryExercise;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityDataUpdater;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySignUp;
import com.Solrovik.crossfitfeeds.ui.pickerDialogs.DialogForgotPassword;
import com.Solrovik.crossfitfeeds.utils.UtilsNavigation;
import com.afollestad.materialdialogs.MaterialDialog;
import com.batch.android.Batch;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the Google button and IActivityResultObserver so
 * results routed by the application also reach the Facebook and Google handlers.
 */
public class FragmentLogin extends Fragment implements View.OnClickListener, IActivityResultObserver {

    /**
     * Codes for mSelectedLoggedMethod; 0 means no method chosen yet. The chosen code steers the
     * sign-in step, profile creation, activity-result handling and the method name that is
     * persisted.
     */
    private static final int LOGGED_METHOD_FACEBOOK = 1;
    private static final int LOGGED_METHOD_GOOGLE = 2;
    private static final int LOGGED_METHOD_EMAIL = 3;

    /**
     * Request code for the Google sign-in activity, checked in onActivityResult before the result
     * intent is parsed.
     */
    private static final int RC_GOOGLE_LOGIN = 1;

    @Bind(R.id.loader)
    View mLoaderWheel;

    @Bind(R.id.login_area)
    View mLoginArea;

    @Bind(R.id.email)
    EditText mUserEmail;

    @Bind(R.id.password)
    EditText mUserPassword;

    private Button mFacebookButton;
    private LoginButton mFacebookLoginButton;
    private Button mGoogleLoginButton;

    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount mGoogleAcct;

    private boolean mGoogleLoginClicked;
    private boolean mIntentInProgress;
    private boolean mGoogleIntentInProgress;

    private MaterialDialog mLoader;

    private CallbackManager callbackManager;
    private AccessToken mAccessToken;

    private ConnectionResult mGoogleConnectionResult;
    private FirebaseAuth mFirebaseAuth;

    /**
     * Pending login steps, consumed from index 0. Each step removes the next one and runs its
     * request, so a step runs at most once until initLoginOperations refills the list.
     */
    private ArrayList<Operation> mLoginOperations;

    private int mSelectedLoggedMethod = 0;
    private String mAccessTokenDescription = "facebook";

    //EndPointRepos
    private RepositoryBox mBoxRepository;
    private RepositoryExercise mExerciseRepository;

    //Utils
    private boolean mNeedsInitialSetup = false;

    public static FragmentLogin newInstance(){
        return new FragmentLogin();
    }

    /**
     * Registers as an activity-result observer here, and onDestroy removes it, so the registration
     * spans the fragment's whole life.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        ApplicationWODFire.getInstance().addActivityResultObserver(this);
        mFirebaseAuth = FirebaseAuth.getInstance();

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail()
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
    }

    /**
     * Email sign-in calls Firebase directly instead of running the queued login step.
     * AuthCompletionListener therefore discards that step before it continues.
     */
    @OnClick(value = R.id.sign_in_button)
    void onSignInClicked() {
        if (performLocalValidations()) {
            showLoaderModal();
            mSelectedLoggedMethod = LOGGED_METHOD_EMAIL;
            String email = mUserEmail.getText().toString();
            String password = mUserPassword.getText().toString();
            mFirebaseAuth.signInWithEmailAndPassword(email, password)
                    .addOnCompleteListener(new AuthCompletionListener());
        }
    }

    /**
     * The dialog's callback sends the reset email for whatever address the dialog passes back.
     */
    @OnClick(value = R.id.forgot_password)
    void onForgotPasswordClicked() {
        DialogForgotPassword forgotDialog = (DialogForgotPassword) UtilsNavigation.getForgotPasswordFragment();
        forgotDialog.setmInterface(new DialogForgotPassword.OfficialBoxInterface() {
            @Override
            public void sendPasswordReset(String email) {
                mFirebaseAuth.sendPasswordResetEmail(email).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
                // The confirmation is shown as soon as the request is sent; the empty completion
                // listener means the request's result has no effect on the UI.
                Snackbar.make(getView(), getString(R.string.password_reset_confirm),
                        Snackbar.LENGTH_LONG).show();
            }
        });
        forgotDialog.show(getFragmentManager(), "confirm_official");

        // Forces the soft keyboard up so the user can type in the dialog, since onCreate started
        // the window with the keyboard hidden.
        InputMethodManager inputMethodManager =(InputMethodManager)getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @OnClick(value = R.id.sign_up_button)
    void onSignUpClicked() {
        startSignUpActivity();
    }

    /**
     * Both fields are checked without stopping at the first failure, so both error messages can
     * appear together. Only emptiness is tested here; Firebase rejects bad credentials later.
     */
    private boolean performLocalValidations() {
        boolean valid = true;
        if (mUserEmail.getText().toString().isEmpty()) {
            mUserEmail.setError(getString(R.string.please_enter_a_valid_email));
            valid = false;
        }
        if (mUserPassword.getText().toString().isEmpty()) {
            mUserPassword.setError(getString(R.string.please_enter_a_valid_password));
            valid = false;
        }
        return valid;
    }

    /**
     * Creates the dialog only when none is showing, so repeated calls from several callbacks never
     * stack dialogs. The dialog cannot be cancelled by the user; it is closed by hideLoaderModal,
     * by errorOccurred or before switching screens.
     */
    private void showLoaderModal() {
        if (mLoader == null) {
            mLoader = new MaterialDialog.Builder(getActivity())
                    .title(getString(R.string.login_in))
                    .content(getString(R.string.please_wait))
                    .cancelable(false)
                    .progress(true, 0)
                    .show();
        }
    }

    /**
     * Nulling the reference lets the next showLoaderModal build a fresh dialog.
     */
    private void hideLoaderModal() {
        if (mLoader != null) {
            mLoader.dismiss();
            mLoader = null;
        }
    }

    /**
     * Builds the five steps and resets the queue in this order. For Facebook or Google, the
     * provider callback pops and runs login. Its AuthCompletionListener pops and runs loadProfile,
     * and so on down the queue. loadExercises pops nothing and ends the chain by starting an
     * activity.
     */
    private void initLoginOperations() {
        // Turns the provider token into a Firebase credential. Email has no branch here because
        // that path signs in without this step.
        Operation login = new Operation(new OperationRequest() {
            @Override
            public void execute() {
                if (mSelectedLoggedMethod == LOGGED_METHOD_FACEBOOK) {
                    AuthCredential credential = FacebookAuthProvider.getCredential(mAccessToken.getToken());
                    mFirebaseAuth.signInWithCredential(credential)
                            .addOnCompleteListener(new AuthCompletionListener());
                } else if (mSelectedLoggedMethod == LOGGED_METHOD_GOOGLE) {
                    AuthCredential credentials = GoogleAuthProvider.getCredential(mGoogleAcct.getIdToken(), null);
                    mFirebaseAuth.signInWithCredential(credentials)
                            .addOnCompleteListener(new AuthCompletionListener());
                }
            }
        });

        // Loads the Firebase user's stored profile, or creates one the first time this account
        // logs in, and holds it in ManagerUserProfile for the later steps.
        Operation loadProfile = new Operation(new OperationRequest() {
            @Override
            public void execute() {
                final FirebaseUser fUser = mFirebaseAuth.getCurrentUser();

                // A successful Firebase sign-in should leave a current user. Without one, the
                // chain stops with the default error message.
                if (fUser == null) {
                    errorOccurred("");
                    return;
                }

                RepositoryUser userRepo = new RepositoryUser();
                userRepo.getUserById(fUser.getUid(), new ISingleObjectCallback() {
                    @Override
                    public void objectFetched(Object object) {
                        // The fetch is asynchronous, so the fragment may have been detached by the
                        // time it returns; touching the activity then would fail.
                        if (!FragmentLogin.this.isAdded()) {
                            return;
                        }
                        UserPublic profile = (UserPublic) object;
                        // A null profile means the account is new. The provider data supplies
                        // picture and name: Facebook gives a picture URL built from the token's
                        // user id, Google gives the account's photo and display name. Email gives
                        // only the typed address.
                        if (profile == null) {
                            //Create User
                            String imgUrl = "";
                            UserPublic userProfile = new UserPublic();
                            if (mSelectedLoggedMethod == LOGGED_METHOD_FACEBOOK) {
                                imgUrl = "https://graph.facebook.com/" + mAccessToken.getUserId() + "/picture?width=200&height=200";
                            } else if (mSelectedLoggedMethod == LOGGED_METHOD_GOOGLE) {
                                if (mGoogleAcct.getPhotoUrl() != null) {
                                    imgUrl = mGoogleAcct.getPhotoUrl().toString();
                                }
                                userProfile.setmName(mGoogleAcct.getDisplayName());
                            }
                            userProfile.setmUid(fUser.getUid());
                            // New profiles start with the default box and imperial units; the
                            // sharing and source values are fixed constants.
                            userProfile.setmSelectedBoxId(Config.DEFAULT_BOX);
                            userProfile.setmUsesImperial(true);
                            userProfile.setmDefaultSharing(0x2);
                            userProfile.setmDefaultSource(0);
                            userProfile.setmImageUrl(imgUrl);

                            if (mSelectedLoggedMethod == LOGGED_METHOD_EMAIL) {
                                userProfile.setmEmail(mUserEmail.getText().toString());
                            }
                            // When the updater reports that local data must be migrated, the pro
                            // flag is copied from local preferences and the profile is marked for
                            // update. That later routes to the data updater instead of the
                            // tutorial.
                            if (ManagerUpdater.getInstance().needsToUpdateUserData()) {
                                //Migrate To PRO
                                SharedPreferences preferences = getActivity().getSharedPreferences("CROSSFITPREFERENCES", Context.MODE_PRIVATE);
                                userProfile.setmIsPro(preferences.getBoolean("productBought", false));
                                userProfile.setmNeedsToUpdate(true);
                            } else {
                                //Validate Display Tutorial
                                mNeedsInitialSetup = true;
                            }

                            // Counts the new user on the dashboard and writes the profile before
                            // moving on; neither write is awaited.
                            FirebaseDashboardGateway firebaseDashboard = new FirebaseDashboardGateway();
                            firebaseDashboard.incrementNumUsers();

                            FirebaseUsersGateway gateway = new FirebaseUsersGateway();
                            gateway.updatePublicUser(userProfile);

                            ManagerUserProfile.getInstance().setUserProfile(userProfile);
                            // Example with Facebook: the list starts with five steps. The provider
                            // callback removes login, leaving four. The auth listener removes this
                            // step, leaving three. This call removes and runs loadBoxProfile,
                            // leaving two.
                            mLoginOperations.remove(0).mRequest.execute();
                        } else {
                            //Validate Display Tutorial
                            if (!profile.ismProfileInitialized()) {
                                mNeedsInitialSetup = true;
                            }
                            ManagerUserProfile.getInstance().setUserProfile(profile);
                            mLoginOperations.remove(0).mRequest.execute();
                        }
                    }
                });
            }
        });

        // Cleans a reused repository before the new request, then resolves the user's selected box
        // into ManagerBoxes. startMainActivity reads its feed URL.
        Operation loadBoxProfile = new Operation(new OperationRequest() {
            @Override
            public void execute() {
                if (mBoxRepository != null) {
                    mBoxRepository.cleanRepository();
                } else {
                    mBoxRepository = new RepositoryBox();
                }

                UserPublic user = ManagerUserProfile.getInstance().getUserProfile();
                // An empty box id is replaced by the default box, and the change is saved to the
                // user record and the held profile before the lookup.
                if (user.getmSelectedBoxId().equals("")) {
                    user.setmSelectedBoxId(Config.DEFAULT_BOX);
                    RepositoryUser userRepo = new RepositoryUser();
                    userRepo.updateUser(user);

                    ManagerUserProfile.getInstance().setUserProfile(user);
                }

                mBoxRepository.getById(user.getmSelectedBoxId(), new IBoxCallback() {
                    @Override
                    public void boxInfoFetched(Box box) {
                        // A missing box ends the chain with the default error, since later screens
                        // depend on a selected box.
                        if (box == null) {
                            errorOccurred("");
                            return;
                        }
                        ManagerBoxes.getInstance().setmUserSelectedBox(box);
                        mLoginOperations.remove(0).mRequest.execute();
                    }
                });
            }
        });

        // Machine exercises are fetched only when the shared cache is empty. Otherwise the step
        // moves straight to the next one, so a second login attempt in the same process skips the
        // network.
        Operation loadMachineExercises = new Operation(new OperationRequest() {
            @Override
            public void execute() {

                if (mExerciseRepository == null) {
                    mExerciseRepository = new RepositoryExercise();
                } else {
                    mExerciseRepository.cleanRepository();
                }

                // Size 0 is the only case that triggers a fetch; a non-empty list is trusted as
                // already loaded.
                if (ManagerExercises.getInstance().getmWodMachineExercises().size() == 0) {
                    mExerciseRepository.getWodMachineExercises(new IExercisesCallback() {
                        @Override
                        public void exercisesFetched(ArrayList<Exercise> exercises) {
                            ManagerExercises.getInstance().setmWodMachineExercises(exercises);
                            mLoginOperations.remove(0).mRequest.execute();
                        }

                        @Override
                        public void errorFetchingExercises() {
                            errorOccurred("");
                        }
                    });
                } else {
                    mLoginOperations.remove(0).mRequest.execute();
                }
            }
        });

        // Final step: fills the exercise cache when it is empty, marks the tutorial flag in
        // persisted settings and chooses the destination.
        Operation loadExercises = new Operation(new OperationRequest() {
            @Override
            public void execute() {

                if (mExerciseRepository == null) {
                    mExerciseRepository = new RepositoryExercise();
                } else {
                    mExerciseRepository.cleanRepository();
                }

                if (ManagerExercises.getInstance().getmExercises(true).size() == 0) {
                    mExerciseRepository.getExercises(false, new IExercisesCallback() {
                        @Override
                        public void exercisesFetched(ArrayList<Exercise> exercises) {

                            // Routing precedence: an update-required profile goes to the data
                            // updater, then a pending initial setup goes to setup, and otherwise
                            // the main screen opens.
                            ManagerExercises.getInstance().setmExercises(exercises);
                            ((ApplicationWODFire) getActivity().getApplication()).persistBoolean(".tutorialLearned", true);
                            if (ManagerUserProfile.getInstance().getUserProfile().ismNeedsToUpdate()) {
                                startUpdaterActivity();
                            } else {
                                if (mNeedsInitialSetup) {
                                    startInitialSetupActivity();
                                } else {
                                    startMainActivity();
                                }
                            }
                        }

                        @Override
                        public void errorFetchingExercises() {
                            errorOccurred("");
                        }
                    }, true);
                } else {
                    ((ApplicationWODFire) getActivity().getApplication()).persistBoolean(".tutorialLearned", true);
                    // Same routing as the fetch branch, used when exercises were already cached.
                    if (ManagerUserProfile.getInstance().getUserProfile().ismNeedsToUpdate()) {
                        startUpdaterActivity();
                    } else {
                        if (mNeedsInitialSetup) {
                            startInitialSetupActivity();
                        } else {
                            startMainActivity();
                        }
                    }
                }
            }
        });

        // The list is reused and cleared rather than replaced, so every callback that removes from
        // mLoginOperations works on the refreshed steps.
        if (mLoginOperations == null) {
            mLoginOperations = new ArrayList<>();
        } else {
            mLoginOperations.clear();
        }
        mLoginOperations.add(login);
        mLoginOperations.add(loadProfile);
        mLoginOperations.add(loadBoxProfile);
        mLoginOperations.add(loadMachineExercises);
        mLoginOperations.add(loadExercises);
    }

    /**
     * The login area stays invisible until the migration task completes, so the form never flashes
     * for a user who is already signed in.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        ButterKnife.bind(this, rootView);

        // continueWith runs whether the migration succeeded or failed. Both the stored logged-in
        // flag and a current Firebase user must be present to skip the form.
        AuthMigrator.getInstance().migrate().continueWith(new Continuation<AuthResult, Void>() {
            @Override
            public Void then(@NonNull Task<AuthResult> task) throws Exception {
                boolean isLoggedIn = ((ApplicationWODFire) getActivity().getApplication()).retrieveBoolean(".loggedIn");
                if (isLoggedIn && mFirebaseAuth.getCurrentUser() != null) {
                    startUserConnectedFlow();
                } else {
                    startUserNotConnectedFlow(rootView);
                }
                return null;
            }
        });

        mLoginArea.setVisibility(View.INVISIBLE);

        return rootView;
    }

    /**
     * Session resume: the held profile and box are refreshed in the background, the Batch
     * identifier is set once per install, and after a short wait the user goes to setup or main.
     */
    private void startUserConnectedFlow() {
        mLoginArea.setVisibility(View.INVISIBLE);
        UserPublic usr = ManagerUserProfile.getInstance().getUserProfile();

        // The ".batch" flag keeps the identifier from being written again on each launch.
        if (!ApplicationWODFire.getInstance().retrieveBoolean(".batch")) {
            Batch.User.getEditor().setIdentifier(usr.getmUid()).save();
            ApplicationWODFire.getInstance().persistBoolean(".batch", true);
        }

        FirebaseUsersGateway gateway = new FirebaseUsersGateway();
        // The result replaces the held profile only when non-null; otherwise the cached profile
        // stays in use.
        gateway.getUserPublicById(usr.getmUid(), new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                if (object != null) {
                    UserPublic profile = (UserPublic) object;
                    ManagerUserProfile.getInstance().setUserProfile(profile);
                }
            }
        });

        FirebaseBoxMasterGateway firebaseBoxMasterGateway = new FirebaseBoxMasterGateway();
        firebaseBoxMasterGateway.getBoxInfoById(usr.getmSelectedBoxId(), new IBoxCallback() {
            @Override
            public void boxInfoFetched(Box box) {
                if (box != null) {
                    ManagerBoxes.getInstance().setmUserSelectedBox(box);
                }
            }
        });

        // The redirect fires 1500 ms later on the main thread and reads whatever profile is held
        // at that moment, whether or not the fetches above have returned.
        Handler handle = new Handler();
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ManagerUserProfile.getInstance().getUserProfile().ismProfileInitialized()) {
                    startMainActivity();
                } else {
                    startInitialSetupActivity();
                }
            }
        }, 1500);
    }

    /**
     * Shows the form and prepares both social buttons and the queue. The default method is
     * Facebook unless the last stored login method was Google.
     */
    private void startUserNotConnectedFlow(View rootView) {
        mLoginArea.setVisibility(View.VISIBLE);
        mLoaderWheel.setVisibility(View.GONE);
        mSelectedLoggedMethod = LOGGED_METHOD_FACEBOOK;
        // retrieveObject must return a non-null value for ".loggedMethod" here, since equals is
        // called on it.
        if (((ApplicationWODFire) getActivity().getApplication()).retrieveObject(".loggedMethod").equals("google")) {
            mSelectedLoggedMethod = LOGGED_METHOD_GOOGLE;
        }

        // The callback manager must exist before the Facebook callbacks are registered and before
        // onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        initLoginOperations();

        // Facebook login can report through LoginManager or through the LoginButton callback; both
        // handlers take the same steps.
        if (mSelectedLoggedMethod == LOGGED_METHOD_FACEBOOK) {
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            showLoaderModal();
                            mAccessToken = loginResult.getAccessToken();
                            mAccessTokenDescription = "facebook";
                            mLoginOperations.remove(0).mRequest.execute();
                        }

                        @Override
                        public void onCancel() {
                            hideLoaderModal();
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            errorOccurred(exception.getMessage());
                        }
                    });
        }

        // The Facebook LoginButton receives this fragment so its login result comes back through
        // the fragment's onActivityResult.
        mFacebookLoginButton = (LoginButton) rootView.findViewById(R.id.facebook_login);
        mFacebookLoginButton.setFragment(this);

        mFacebookButton = (Button) rootView.findViewById(R.id.facebook_login_button);
        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectedLoggedMethod = LOGGED_METHOD_FACEBOOK;
                // An existing Facebook token is reused without opening the login screen; otherwise
                // a click on the hidden LoginButton starts the provider flow.
                if (AccessToken.getCurrentAccessToken() != null) {
                    showLoaderModal();
                    mAccessToken = AccessToken.getCurrentAccessToken();
                    mAccessTokenDescription = "facebook";
                    mLoginOperations.remove(0).mRequest.execute();
                } else {
                    mFacebookLoginButton.performClick();
                }
            }
        });

        // On success the token is stored and the login step is popped and run. A cancel only
        // closes the loader, leaving the queue intact for another try.
        mFacebookLoginButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        showLoaderModal();
                        mAccessToken = loginResult.getAccessToken();
                        mAccessTokenDescription = "facebook";
                        mLoginOperations.remove(0).mRequest.execute();
                    }

                    @Override
                    public void onCancel() {
                        hideLoaderModal();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        errorOccurred(exception.getMessage());
                    }
                });

        // The terms text is HTML; LinkMovementMethod makes its links tappable.
        TextView privacy_text = (TextView) rootView.findViewById(R.id.privacy_text);
        privacy_text.setClickable(true);
        privacy_text.setMovementMethod(LinkMovementMethod.getInstance());
        privacy_text.setText(Html.fromHtml(getString(R.string.acept_terms)));

        mGoogleLoginButton = (Button) rootView.findViewById(R.id.google_login);
        mGoogleLoginButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Cleaning both repositories on stop; the login steps recreate or clean them again before each
     * use.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mBoxRepository != null) {
            mBoxRepository.cleanRepository();
        }
        if (mExerciseRepository != null) {
            mExerciseRepository.cleanRepository();
        }
    }

    /**
     * Results routed by the application are forwarded only while Google is the chosen method, so
     * Facebook results are not handed to its callback manager twice.
     */
    @Override
    public void activityResultCalled(int requestCode, int responseCode, Intent intent) {
        if (mSelectedLoggedMethod == LOGGED_METHOD_GOOGLE) {
            onActivityResult(requestCode, responseCode, intent);
        }
    }

    /**
     * Facebook results go to the callback manager, which then invokes the registered
     * FacebookCallback. Google results are parsed only for the Google request code.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        super.onActivityResult(requestCode, responseCode, intent);

        if (mSelectedLoggedMethod == LOGGED_METHOD_FACEBOOK) {
            callbackManager.onActivityResult(requestCode, responseCode, intent);
        }
        if (mSelectedLoggedMethod == LOGGED_METHOD_GOOGLE && requestCode == RC_GOOGLE_LOGIN) {
            mGoogleLoginClicked = false;
            // getResult throws when the sign-in task failed, for example when the user backed out,
            // so that case lands in the catch and shows the default error.
            try {
                //Get Google Data
                GoogleSignInAccount result = GoogleSignIn.getSignedInAccountFromIntent(intent).getResult();
                mGoogleAcct = result;

                // A valid account starts the queue with the login step, which builds the Google
                // credential from the account's id token.
                if (mGoogleAcct != null) {
                    showLoaderModal();
                    mLoginOperations.remove(0).mRequest.execute();
                } else {
                    mGoogleLoginClicked = false;
                    //Error occurred
                }
            } catch (Exception e) {
                mGoogleLoginClicked = false;
                errorOccurred("");
            }
        }
    }

    /**
     * Unregisters the observer added in onCreate so the application no longer calls into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ApplicationWODFire.getInstance().removeActivityResultObserver(this);
    }

    /**
     * Setting the method before launching the sign-in intent makes the result handlers treat the
     * returning result as a Google login.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.google_login) {
            mSelectedLoggedMethod = LOGGED_METHOD_GOOGLE;
            mGoogleLoginClicked = true;
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            startActivityForResult(signInIntent, RC_GOOGLE_LOGIN);
        }
    }

    /**
     * The guard skips navigation when asynchronous callbacks arrive after the fragment left its
     * activity. Finishing the activity removes the login screen from the back stack.
     */
    private void startUpdaterActivity() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        hideLoaderModal();
        Intent dataUpdater = new Intent(getActivity(), ActivityDataUpdater.class);
        startActivity(dataUpdater);
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
        getActivity().finish();
    }

    private void startInitialSetupActivity() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        hideLoaderModal();
        Intent initialSetup = new Intent(getActivity(), ActivityInitialSetup.class);
        startActivity(initialSetup);
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
        getActivity().finish();
    }

    private void startMainActivity() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        hideLoaderModal();

        // Starts the feed loader with the selected box's feed URL as its data. This depends on a
        // box being held by ManagerBoxes, from loadBoxProfile or the resumed session.
        Intent webDownloadService = new Intent(getActivity(), ServiceRSSLoader.class);
        Uri parsedUri = Uri.parse(ManagerBoxes.getInstance().getmUserSelectedBox().getmFeedUrl());
        webDownloadService.setData(parsedUri);
        getActivity().startService(webDownloadService);

        Intent main = new Intent(getActivity(), ActivityMain.class);
        startActivity(main);
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
        getActivity().finish();
    }

    /**
     * Unlike the other navigations, this one leaves the login activity running, so back returns
     * here.
     */
    private void startSignUpActivity() {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        hideLoaderModal();
        Intent signup = new Intent(getActivity(), ActivitySignUp.class);
        startActivity(signup);
        getActivity().overridePendingTransition(R.anim.slide_in_horizontal, R.anim.abc_fade_out);
    }

    /**
     * Shows the given message, or the default one when it is null or empty, then closes the
     * loader. Rebuilding the queue restores all five steps so the next attempt starts from
     * sign-in.
     */
    private void errorOccurred(String error) {
        if (!isAdded()) {
            return;
        }
        if (error == null || error.isEmpty()) {
            Snackbar.make(getView(), getString(R.string.default_error_camelcase), Snackbar.LENGTH_SHORT).show();
        } else {
            Snackbar.make(getView(), error, Snackbar.LENGTH_SHORT).show();
        }
        hideLoaderModal();
        initLoginOperations();
    }

    /**
     * Shared completion handler for all three sign-in paths. On success it records the session and
     * advances the queue; on failure it reports the exception.
     */
    private class AuthCompletionListener implements OnCompleteListener<AuthResult> {
        public AuthCompletionListener() {
        }

        @Override
        public void onComplete(@NonNull Task<AuthResult> task) {
            // The stored ".loggedIn" flag and ".loggedMethod" value are read on the next launch to
            // choose the resume flow and the default social provider.
            if (task.isSuccessful()) {

                // Drop any legacy session and identify the user with Batch.
                AuthMigrator.getInstance().clearLegacyAuth();

                FirebaseUser fUser = mFirebaseAuth.getCurrentUser();
                Batch.User.getEditor().setIdentifier(fUser.getUid()).save();
                ApplicationWODFire.getInstance().persistBoolean(".batch", true);

                ((ApplicationWODFire) getActivity().getApplication()).persistBoolean(".loggedIn", true);

                if (mSelectedLoggedMethod == LOGGED_METHOD_FACEBOOK) {
                    ((ApplicationWODFire) getActivity().getApplication()).persistObject(".loggedMethod", "facebook");
                } else if (mSelectedLoggedMethod == LOGGED_METHOD_GOOGLE) {
                    ((ApplicationWODFire) getActivity().getApplication()).persistObject(".loggedMethod", "google");
                } else if (mSelectedLoggedMethod == LOGGED_METHOD_EMAIL) {
                    ((ApplicationWODFire) getActivity().getApplication()).persistObject(".loggedMethod", "password");
                    // The email path never ran the queued login step, so it is discarded here. The
                    // next removal then yields loadProfile, as it does for the social paths.
                    mLoginOperations.remove(0);
                }
                mLoginOperations.remove(0).mRequest.execute();

            } else {
                // A failed task reports its exception's message, which the snackbar shows unless
                // it is empty.
                errorOccurred(task.getException().getMessage());
            }
        }
    }
}
