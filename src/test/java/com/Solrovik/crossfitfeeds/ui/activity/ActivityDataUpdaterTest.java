/*
 * Tests the first sign-in on a device that holds the old app's database at version 23, with one
 * custom WOD, six lift records and a profile named Olga. Choosing import leads to
 * ActivityUploadBox and puts the user's name, the WOD and the records into the database. A backup
 * file then appears in a local bucket folder once ServiceBackupUploader runs, and saving a box
 * name opens ActivityMain with that box stored. Declining, once confirmed in a dialog, opens
 * ActivityMain with the profile kept and no custom WODs written. waitFor polls because the import
 * runs off the main thread.
 */
package com.Solrovik.crossfitfeeds.ui.activity;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.Services.ServiceBackupUploader;
import com.Solrovik.crossfitfeeds.dbObjects.DBAdapter;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A first login on a device that holds the old app's database: the data updater imports or skips
 * the old data.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDataUpdaterTest {

    @Rule
    public TemporaryFolder mBuckets = new TemporaryFolder();

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        System.setProperty("stubs.s3.dir", mBuckets.getRoot().getPath());
    }

    @Test
    public void importingTurnsTheOldDataIntoTheUsersAndBacksItUp() throws Exception {
        // The old profile's selected box id differs between the two tests: 44453 here, 1 when
        // declining.
        oldAppDatabase(44453);
        ActivityDataUpdater updater = Screens.next(Screens.signIn("old@example.com"), ActivityDataUpdater.class);
        updater.findViewById(R.id.update_data).performClick();
        // ActivityUploadBox comes only after the background import finishes, hence waitFor instead
        // of Screens.next.
        ActivityUploadBox upload = waitFor(updater, ActivityUploadBox.class);

        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        assertEquals("Olga", Screens.read("users/" + uid).child("mName").getValue());
        assertEquals(1, Screens.read("usersData/" + uid + "/customWODs").getChildrenCount());
        // Six rows give six record results, even though Back squat and Deadlift each appear twice.
        assertEquals(6, Screens.read("usersData/" + uid + "/recordResults").getChildrenCount());
        Screens.runService(ServiceBackupUploader.class);
        // The backup is named after the new user's uid, so it can only be checked after sign-in.
        assertTrue(new File(new File(mBuckets.getRoot(), "wodbookoldbackups"), uid + ".backup").isFile());

        // Types the box name, saves it, then checks that the user's selected box record carries
        // that name.
        Screens.type(upload.getWindow().getDecorView(), R.id.box_name, "Olga's garage box");
        upload.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        Screens.next(upload, ActivityMain.class);
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        assertEquals("Olga's garage box", Screens.read("boxes/" + boxId).child("mBoxName").getValue());
    }

    @Test
    public void decliningSkipsTheImportAndOpensTheMainScreen() throws Exception {
        oldAppDatabase(1);
        ActivityDataUpdater updater = Screens.next(Screens.signIn("skip@example.com"), ActivityDataUpdater.class);
        updater.findViewById(R.id.dont_import).performClick();
        ShadowLooper.idleMainLooper();
        ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitFor(updater, ActivityMain.class);

        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        assertEquals("Olga", Screens.read("users/" + uid).child("mName").getValue());
        // The profile name is still taken from the old data, but no custom WODs node is written.
        assertFalse(Screens.read("usersData/" + uid + "/customWODs").exists());
    }

    /** The old app's database, as it wrote it at its last version (23). */
    private static void oldAppDatabase(int boxId) {
        DBAdapter adapter = new DBAdapter(ApplicationWODFire.getInstance()).open();
        SQLiteDatabase db = adapter.getDataBaseReference();
        db.insert("your_wods", null, Screens.oldAppWod("Cindy", "20 min AMRAP", 7, 3));
        String[] lifts = {"Back squat", "Deadlift", "Pull-up", "Push press", "Back squat", "Deadlift"};
        for (int i = 0; i < lifts.length; i++) {
            // "0" + (i + 1) gives 01/03/2015 to 06/03/2015; the two-digit day holds only while i +
            // 1 stays below 10.
            ContentValues record = Screens.oldAppRecord("0" + (i + 1) + "/03/2015");
            record.put("exercise_name", lifts[i]);
            db.insert("records", null, record);
        }
        ContentValues profile = new ContentValues();
        profile.put("user_name", "Olga");
        profile.put("selected_box_id", boxId);
        profile.put("use_imperial", 0);
        db.insert("user_profile", null, profile);
        // Set as the old app's final schema version, as the method comment says.
        db.setVersion(23);
        adapter.close();
    }

    /** Idles until the activity has started the given one, which the background import may delay. */
    private static <T extends android.app.Activity> T waitFor(android.app.Activity from, Class<T> type) throws Exception {
        // Up to 100 rounds of idling and a 50 ms sleep, about 5 seconds of real time, to let the
        // background thread finish; peek leaves the intent in place for Screens.next to take.
        for (int i = 0; i < 100 && shadowOf(from).peekNextStartedActivity() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return Screens.next(from, type);
    }
}
