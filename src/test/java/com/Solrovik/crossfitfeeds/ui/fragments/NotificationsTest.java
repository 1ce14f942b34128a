/*
 * Robolectric tests of the notifications one member gets when another member reacts to her post.
 * The first member posts, a second member signs in and likes or comments, and the first member
 * signs in again with Screens.signedInAgain. Server state written under one account is then read
 * under the other. The first test covers the toolbar badge icon, the row texts, opening the post
 * from a row, clearing everything and the empty state. The second test checks that a liked custom
 * WOD opens in the WOD detail as a custom WOD.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityNotifications;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityWodDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import static com.Solrovik.crossfitfeeds.ui.fragments.ActivityFeedTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notifications a member gets when another one likes or comments on her post.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void fresh() throws Exception {
        // Servers are reset so notifications from other tests cannot show up in the list.
        Screens.freshServers();
    }

    @Test
    public void likeAndCommentShowABadgeAndRowsThatOpenThePostUntilCleared() {
        Screens.signedInMain("ann@example.com", "Ann");
        String annUid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        // Posts the WOD that the second member later finds by its title in the feed.
        Screens.postWod("Karen", 2, "");
        // openPost comes from ActivityFeedTest and opens the post with the given title from the
        // second member's feed.
        ActivityPostDetail seen = openPost(Screens.signedInMain("bea@example.com", "Bea"), "Karen");
        seen.findViewById(R.id.like).performClick();
        ShadowLooper.idleMainLooper();
        seen.findViewById(R.id.comment).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) Screens.dialog(seen, "comments").findViewById(R.id.comment)).setText("Nice pace");
        // The comment text is entered in the dialog tagged comments, and its positive button sends
        // it.
        Screens.positive(seen, "comments");

        ActivityMain main = Screens.signedInAgain("ann@example.com");
        Menu menu = ((Toolbar) main.findViewById(R.id.lolipop_toolbar)).getMenu();
        // The toolbar icon's resource id is compared, and two notifications are expected to give
        // the menu_notif_2 drawable.
        assertEquals(R.drawable.menu_notif_2, shadowOf(menu.findItem(R.id.notifications).getIcon()).getCreatedFromResId());

        menu.performIdentifierAction(R.id.notifications, 0);
        ActivityNotifications notifications = Screens.next(main, ActivityNotifications.class);
        List<String> shown = Screens.texts(notifications);
        // subList(2, 10) skips two texts that come before the rows, then compares both rows at
        // four texts each: name, time, box and action, with the comment listed before the like.
        assertEquals(Arrays.asList("Bea", "just now", "Community Box", "has commented on your post",
                "Bea", "just now", "Community Box", "has liked your post"), shown.subList(2, 10));
        ListView list = (ListView) notifications.findViewById(R.id.listView);

        // Tapping the first row, the comment, is expected to open the post detail for the posted
        // WOD.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        ActivityPostDetail detail = Screens.next(notifications, ActivityPostDetail.class);
        assertTrue(Screens.texts(detail).contains("Karen"));

        ((Toolbar) notifications.findViewById(R.id.lolipop_toolbar)).getMenu().performIdentifierAction(R.id.delete_notifications, 0);
        ShadowLooper.idleMainLooper();
        Screens.positive(notifications, "delete_notifications");
        // Confirming is expected to finish the screen and remove the whole /notifications node
        // from the server.
        assertTrue(notifications.isFinishing());
        assertFalse(Screens.read("/notifications").exists());

        // The main activity's toolbar menu opens notifications again so the empty state can be
        // checked.
        menu.performIdentifierAction(R.id.notifications, 0);
        notifications = Screens.next(main, ActivityNotifications.class);
        // After clearing there are no rows, and the empty-notifications message is shown instead.
        assertEquals(0, ((ListView) notifications.findViewById(R.id.listView)).getAdapter().getCount());
        assertTrue(Screens.texts(notifications).contains(notifications.getString(R.string.error_empty_notifications)));
    }

    @Test
    public void aLikedCustomWodOpensFromItsNotificationAsACustomWod() {
        Screens.signedInMain("ana@example.com", "Ana");
        Screens.postCustomWod("Sled day", "Sled push 10 x 20 m", 3);
        ActivityMain ben = Screens.signedInMain("ben@example.com", "Ben");
        // Drawer position 4 is selected, and the wheel is tapped five times before the custom WOD
        // is expected on screen.
        ben.onNavigationDrawerItemSelected(4);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 5; i++) {
            Screens.tapWheel(ben.findViewById(R.id.activity_source), 2);
        }
        assertTrue(Screens.texts(ben).contains("Sled day"));
        // findViewById returns the first like view in the tree, and it is expected to belong to
        // the custom WOD shown.
        ben.findViewById(R.id.like).performClick();
        ShadowLooper.idleMainLooper();

        ActivityMain ana = Screens.signedInAgain("ana@example.com");
        ((Toolbar) ana.findViewById(R.id.lolipop_toolbar)).getMenu().performIdentifierAction(R.id.notifications, 0);
        ActivityNotifications notifications = Screens.next(ana, ActivityNotifications.class);
        ListView list = (ListView) notifications.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowLooper.idleMainLooper();
        List<String> shown = Screens.texts(Screens.next(notifications, ActivityWodDetail.class));
        // The detail must show the CUSTOM WOD label and not THE GIRLS, so a custom WOD opened as a
        // benchmark fails here.
        assertTrue(shown.toString(), shown.contains("CUSTOM WOD") && !shown.contains("THE GIRLS"));
    }
}
