package com.Solrovik.crossfitfeeds;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.Firebase.FirebasePresenceGateway;
import com.Solrovik.crossfitfeeds.helpers.BenchmarkWODHelper;
import com.Solrovik.crossfitfeeds.helpers.WODsHelper;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.wodResults.WODResultsForTime;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxAdmin;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;
import com.Solrovik.crossfitfeeds.ui.activity.LoaderActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.StorePurchases;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the way in through the launcher, and reading a screen.
 */
public final class Screens {

    private Screens() {
    }

    /**
     * Empties the database and sign-in stand-ins, so the next call starts them from the seed, as
     * on a new device against a new server. Run before each test. The application, already
     * started, watched the connection of the database dropped here, so its watch is set again.
     */
    public static void freshServers() throws Exception {
        for (Object[] field : new Object[][] {{FirebaseDatabase.class, "sInstance"}, {FirebaseAuth.class, "INSTANCE"}}) {
            Field instance = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        new FirebasePresenceGateway().managePresence();
    }

    /**
     * A new e-mail account signed in on the launcher's login page, through initial setup with the
     * given name, to the main screen.
     */
    public static ActivityMain signedInMain(String email, String name) {
        ActivityInitialSetup setup = firstLogin(email);
        type(setup.getWindow().getDecorView(), R.id.user_name, name);
        setup.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        return next(setup, ActivityMain.class);
    }

    /**
     * A new account made an admin of the default box (as its owner would), signed in to the main
     * screen.
     */
    public static ActivityMain signedInAdmin(String email, String name) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret-pw");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference("boxesData/" + Config.DEFAULT_BOX + "/admin/" + uid).setValue(true);
        return signedInMain(email, name);
    }

    /** The drawer's box admin entry, which must be shown, opens the box admin panel. */
    public static ActivityBoxAdmin openBoxAdmin(ActivityMain main) {
        View boxAdmin = fragmentView(main, "FragmentNavigationDrawer").findViewById(R.id.box_admin);
        assertEquals(View.VISIBLE, boxAdmin.getVisibility());
        boxAdmin.performClick();
        ShadowLooper.idleMainLooper();
        return next(main, ActivityBoxAdmin.class);
    }

    /** Posts "Hero Friday" from the box admin panel of an admin's main screen and opens it from the box's daily WODs. */
    public static ActivityWodDetail postedDailyWodDetail(ActivityMain main) {
        ActivityBoxAdmin admin = openBoxAdmin(main);
        admin.findViewById(R.id.post_daily_wod).performClick();
        ShadowLooper.idleMainLooper();
        View post = ((DialogFragment) admin.getSupportFragmentManager().findFragmentByTag("post_wod")).getView();
        type(post, R.id.wod_title, "Hero Friday");
        type(post, R.id.wod_description, "Murph with a vest");
        post.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        main.onNavigationDrawerItemSelected(1);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.post_data).performClick();
        ShadowLooper.idleMainLooper();
        return next(main, ActivityWodDetail.class);
    }

    /** A new e-mail account's first login on the launcher's login page, up to initial setup. */
    public static ActivityInitialSetup firstLogin(String email) {
        return next(signIn(email), ActivityInitialSetup.class);
    }

    /**
     * An e-mail account (made here when new) signed in on the launcher's login page; returns the
     * launcher, which has started the next screen.
     */
    public static LoaderActivity signIn(String email) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret-pw");
        FirebaseAuth.getInstance().signOut();
        LoaderActivity loader = launcherOnLoginPage();
        View login = fragmentView(loader, "FragmentLogin");
        type(login, R.id.email, email);
        type(login, R.id.password, "secret-pw");
        login.findViewById(R.id.sign_in_button).performClick();
        ShadowLooper.idleMainLooper();
        return loader;
    }

    /** The launcher of a first start, swiped past the intro pages to the login page. */
    public static LoaderActivity launcherOnLoginPage() {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        ((ViewPager) loader.findViewById(R.id.viewPager)).setCurrentItem(4, false);
        ShadowLooper.idleMainLooper();
        return loader;
    }

    /**
     * An account made earlier signed in again on the launcher's login page, straight to the main
     * screen.
     */
    public static ActivityMain signedInAgain(String email) {
        return next(signIn(email), ActivityMain.class);
    }

    /**
     * A WOD score of the signed-in user saved through the app's helper, then shared as the score
     * screen shares it: 1 only me, 2 my box, 3 my box and everyone. Returns the post id.
     */
    public static String postWod(String title, int sharing, String imageUrl) {
        AppWOD wod = new AppWOD();
        wod.setTitle(title);
        wod.setDescription(title + " description");
        wod.setContent("21-15-9 thrusters and pull-ups");
        wod.setmImageUrl(imageUrl);
        wod.setmWodType(AppWOD.WOD_TYPE_FOR_TIME);
        WODResultsForTime time = new WODResultsForTime(RuntimeEnvironment.getApplication());
        time.setTimeValue("12:34");
        wod.setmResults(time);
        WODsHelper helper = new WODsHelper();
        String postId = helper.postWOD(wod);
        if (sharing >= 2) {
            helper.postWodToBox(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), postId, wod);
        }
        if (sharing == 3) {
            helper.postWodToPublic(postId, wod);
        }
        ShadowLooper.idleMainLooper();
        return postId;
    }

    /**
     * A custom WOD of the signed-in user, made through the app's helper with the given sharing
     * option.
     */
    public static void postCustomWod(String title, String description, int sharing) {
        BenchmarkWOD wod = new BenchmarkWOD();
        wod.setmTitle(title);
        wod.setmDescription(description);
        wod.setmSharingOption(sharing);
        new BenchmarkWODHelper().postCustomWOD(wod);
    }

    /** What the database stand-in holds at the path, read once as the app reads it. */
    public static DataSnapshot read(String path) {
        final DataSnapshot[] found = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                throw new AssertionError(error.getMessage());
            }
        });
        ShadowLooper.idleMainLooper();
        return found[0];
    }

    /** The activity that the given one started last, built and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Runs, as the system would, the last service of the given class that the app started
     * (services the SDKs start are skipped), then idles so its reply arrives.
     */
    public static void runService(Class<? extends IntentService> service) {
        Intent intent;
        do {
            intent = shadowOf(ApplicationWODFire.getInstance()).getNextStartedService();
        } while (intent.getComponent() == null || !service.getName().equals(intent.getComponent().getClassName()));
        runService(service, intent);
    }

    public static void runService(Class<? extends IntentService> service, Intent intent) {
        Robolectric.buildIntentService(service, intent).create().handleIntent();
        ShadowLooper.idleMainLooper();
    }

    /** The view of the shown fragment whose class has the given simple name. */
    public static View fragmentView(FragmentActivity activity, String simpleName) {
        View view = fragmentView(activity.getSupportFragmentManager(), simpleName);
        if (view == null) {
            throw new AssertionError("no " + simpleName);
        }
        return view;
    }

    // A section's list lives in that section's child fragment manager.
    private static View fragmentView(FragmentManager manager, String simpleName) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != null && fragment.getClass().getSimpleName().equals(simpleName)) {
                return fragment.getView();
            }
            View child = fragment == null ? null : fragmentView(fragment.getChildFragmentManager(), simpleName);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Every text shown under the view, in order. */
    public static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The value the database stand-in holds at the path, read once as the app reads it. */
    public static Object value(String path) {
        return read(path).getValue();
    }

    /**
     * Taps the wheel's shown item at the given place (0 the one before the current, 1 the current,
     * 2 the one after), then lets its list animations end.
     */
    public static void tapWheel(View wheel, int place) {
        float x = wheel.getWidth() * (place + 0.5f) / 3;
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** The dialog of the dialog fragment shown under the tag. */
    public static MaterialDialog dialog(FragmentActivity activity, String tag) {
        return (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the positive button of the dialog shown under the tag. */
    public static void positive(FragmentActivity activity, String tag) {
        dialog(activity, tag).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the item of the single-choice dialog shown under the tag and confirms it. */
    public static void choose(FragmentActivity activity, String tag, int index) {
        MaterialDialog dialog = dialog(activity, tag);
        dialog.setSelectedIndex(index);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Taps the view that asks for a photo, with the camera and storage allowed, and hands the
     * given image back as the one picked; it can be opened again and again, as from the media
     * store.
     */
    public static void pickImage(Activity activity, int viewId, Uri picked, byte[] image) {
        shadowOf(ApplicationWODFire.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the WOD machine (drawer 7), asks it for a WOD, buys Pro in the store stand-in and
     * syncs and closes the upgrade page the machine showed, so the user is Pro.
     */
    public static void buyProAtTheWodMachine(ActivityMain main) {
        main.onNavigationDrawerItemSelected(7);
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.generate_wod).performClick();
        ShadowLooper.idleMainLooper();
        StorePurchases.buy("wodbook_pro");
        View gate = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("upgrade")).getView();
        gate.findViewById(R.id.sync).performClick();
        ShadowLooper.idleMainLooper();
        gate.findViewById(R.id.upgrade).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A row of the old app's table of the user's WODs. */
    public static ContentValues oldAppWod(String title, String description, int id, int type) {
        ContentValues values = new ContentValues();
        values.put("wod_name", title);
        values.put("wod_description", description);
        values.put("wod_id", id);
        values.put("wod_type", type);
        return values;
    }

    /** The old app's record of a back squat of 140.5 kg, Rx, on the given date. */
    public static ContentValues oldAppRecord(String date) {
        ContentValues record = new ContentValues();
        record.put("exercise_name", "Back squat");
        record.put("record_date", date);
        record.put("record_value", 140.5f);
        record.put("record_unit", "Kgs");
        record.put("rx", 1);
        record.put("record_id", 12);
        return record;
    }
}
