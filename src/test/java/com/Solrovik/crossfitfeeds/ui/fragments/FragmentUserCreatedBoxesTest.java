/*
 * Robolectric tests of the screen listing the boxes a user created. One test creates a box and
 * follows another, then drives the overflow menu of the first row to switch, edit and upgrade. It
 * checks the local selection, server values, list texts and the intent that was started. The other
 * test checks that an image picked through the edit form's photo flow is read from the content
 * resolver exactly once. chooseFromRowMenu opens the row popup and looks for its ListView in the
 * window added last, using findList's depth-first search.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUpgradeYourBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserCreatedBoxes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.ByteArrayInputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The boxes I created, from settings: switch to one, edit it, open its upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentUserCreatedBoxesTest {

    @Before
    public void fresh() throws Exception {
        // Servers are reset before each test so boxes and their ids don't carry over between
        // tests.
        Screens.freshServers();
    }

    @Test
    public void switchEditAndUpgradeFromTheRowMenu() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        FragmentCreateBoxTest.createBox(main, "Dock Box");
        // The selected box id right after createBox is taken as the new box's id, and every later
        // assertion compares against it.
        String dock = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        // A second box is followed, yet the list below is still expected to hold only the one
        // created box.
        BoxJobsTest.follow(BoxJobsTest.openBoxProfile(main, "harbour"));

        ActivityUserCreatedBoxes boxes = FragmentCreateBoxTest.openCreatedBoxes(main);
        ListView list = (ListView) boxes.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        // The list's texts go into the failure message so a mismatch shows what was on screen.
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("Dock Box"));

        chooseFromRowMenu(boxes, list, "Switch to this box");
        // The switch is checked in two places: the local ManagerBoxes selection and the user's
        // mSelectedBoxId on the server.
        assertEquals(dock, ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
        assertEquals(dock, Screens.value("users/" + uid + "/mSelectedBoxId"));

        chooseFromRowMenu(boxes, list, "Edit data");
        // Edit data is expected to show the same form as box creation, under the create_box tag.
        View form = ((DialogFragment) boxes.getSupportFragmentManager().findFragmentByTag("create_box")).getView();
        Screens.type(form, R.id.description, "Open from six");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Open from six", Screens.value("boxes/" + dock + "/mDescription"));
        // The list is expected to show the new description without the screen being reopened.
        assertTrue(Screens.texts(list).toString(), Screens.texts(list).contains("Open from six"));

        chooseFromRowMenu(boxes, list, "Upgrade");
        Intent upgrade = shadowOf(boxes).getNextStartedActivity();
        assertEquals(ActivityUpgradeYourBox.class.getName(), upgrade.getComponent().getClassName());
        // The box reaches the upgrade screen as a Parcelable extra keyed .box, and its id must
        // match the created box.
        assertEquals(dock, ((Box) upgrade.getParcelableExtra(".box")).getmId());
    }

    @Test
    public void aPhotoPickedForTheBoxIsReadOnce() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        FragmentCreateBoxTest.createBox(main, "Dock Box");
        ActivityUserCreatedBoxes boxes = FragmentCreateBoxTest.openCreatedBoxes(main);
        chooseFromRowMenu(boxes, (ListView) boxes.findViewById(R.id.listView), "Edit data");
        View form = ((DialogFragment) boxes.getSupportFragmentManager().findFragmentByTag("create_box")).getView();
        Uri picked = Uri.parse("content://media/external/images/media/5");
        // A one-element array lets the lambda increment a count the test reads afterwards, because
        // lambdas can only capture effectively final locals.
        final int[] reads = {0};
        shadowOf(boxes.getContentResolver()).registerInputStreamSupplier(picked, () -> {
            reads[0]++;
            // An empty stream is enough, since only the number of times the stream is opened is
            // counted.
            return new ByteArrayInputStream(new byte[0]);
        });
        // Both permissions are granted on the application up front, and the click below is then
        // expected to have started an activity for result.
        shadowOf(ApplicationWODFire.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.box_image_section).performClick();
        ShadowLooper.idleMainLooper();
        // The activity started for result is answered with RESULT_OK and the picked URI, which
        // feeds the result back through the created-boxes activity.
        shadowOf(boxes).receiveResult(shadowOf(boxes).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(picked));
        ShadowLooper.idleMainLooper();
        // Exactly one read is allowed: opening the picked URI twice for one pick fails this
        // assertion.
        assertEquals(1, reads[0]);
    }

    /** Opens the overflow menu of the list's first row and picks the item with the given title. */
    private static void chooseFromRowMenu(Activity activity, ListView list, String title) {
        // Only the first row is used, since each test here has a single created box.
        list.getChildAt(0).findViewById(R.id.overflow_actions).performClick();
        ShadowLooper.idleMainLooper();
        // The popup is expected to be the view added to the window manager last, so it is taken
        // from the end of the list.
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
        // findList returns null when that window holds no ListView, and the loop below would then
        // throw a NullPointerException.
        ListView menu = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                // Clicking with a null view still passes position i and id i to the list's item
                // click listener.
                menu.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no item's title equals the given title exactly.
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that checks the view itself first, then its children in order, and
     * returns the first ListView found, or null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
