package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.SearchView;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxPicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The box jobs run from the main screen: picking, following, creating, editing and administering a
 * box.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    private static final String HARBOUR = "-JrSigU1HarbourBoxQa";

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void pickerSearchThenFollowMakesItMyBox() {
        ActivityMain main = Screens.signedInMain("ann@example.com", "Ann");
        main.findViewById(R.id.settings).performClick();
        ActivitySettings settings = Screens.next(main, ActivitySettings.class);
        settings.findViewById(R.id.box_section).performClick();
        ActivityBoxPicker picker = Screens.next(settings, ActivityBoxPicker.class);

        View screen = Screens.fragmentView(picker, "FragmentBoxPicker");
        ((SearchView) screen.findViewById(R.id.search_view)).setQuery("harbour", false);
        ListView list = (ListView) screen.findViewById(R.id.listView);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowLooper.idleMainLooper();
        ActivityBoxProfile profile = Screens.next(picker, ActivityBoxProfile.class);
        assertTrue(Screens.texts(profile).toString(), Screens.texts(profile).contains("Harbour Strength"));

        profile.findViewById(R.id.follow).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(HARBOUR, ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        assertEquals(1L, read("boxes/" + HARBOUR + "/mFollowersNum"));
        assertEquals(HARBOUR, read("users/" + ManagerUserProfile.getInstance().getUserProfile().getmUid() + "/mSelectedBoxId"));
        // Back on the main screen, as when the profile closes.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        ShadowLooper.idleMainLooper();
        assertEquals("Harbour Strength", ((TextView) main.findViewById(R.id.drawer_header).findViewById(R.id.box_name)).getText().toString());
    }

    /** The value the database stand-in holds at the path. */
    static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        ShadowLooper.idleMainLooper();
        return value[0];
    }
}
