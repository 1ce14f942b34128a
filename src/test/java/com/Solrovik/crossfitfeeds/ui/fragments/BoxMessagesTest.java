/*
 * Robolectric tests for box messages: the news list in drawer 2, a message's detail with edit and
 * delete for admins only, and posting from the box admin panel. Messages are posted either
 * straight through MessageHelper (postMessage) or through the admin panel's dialog, and are then
 * looked for by their "Message: <title>" text in the main screen. The database checks compare the
 * box's message index under BOX with its activity index and the top-level message node. Admin
 * tests first mark the default box premium, then sign in through Screens.signedInAdmin.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.support.v4.app.DialogFragment;
import android.view.View;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.MessageHelper;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxAdmin;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMessageDetail;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Box news (drawer 2): the box's messages, a message's detail with the admins' edit and delete,
 * and posting a message from the box admin panel.
 */
@RunWith(RobolectricTestRunner.class)
public class BoxMessagesTest {

    /**
     * Prefix of the default box's data: its message index lives at BOX/message and its activity
     * index at BOX/activity.
     */
    private static final String BOX = "boxesData/" + Config.DEFAULT_BOX;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    @Test
    public void boxNewsShowsTheBoxsMessagesNewestFirst() {
        ActivityMain main = Screens.signedInMain("nia@example.com", "Nia");
        // Both posts are made after the main screen exists, and drawer 2 is opened only
        // afterwards, so the list loads both.
        postMessage("Open gym", "Saturday open gym at ten");
        postMessage("New rower", "A new rower has arrived");
        main.onNavigationDrawerItemSelected(2);
        ShadowLooper.idleMainLooper();
        List<String> news = Screens.texts(main);
        assertTrue(news.indexOf("Message: New rower") >= 0);
        assertTrue(news.indexOf("Message: New rower") < news.indexOf("Message: Open gym"));
    }

    @Test
    public void anAdminPostsAMessageFromTheBoxAdminPanelToBoxNewsAndTheBoxFeed() {
        ActivityMain main = signedInAdminOfAPremiumBox("ann@example.com", "Ann");
        // The box admin entry is looked up in the navigation drawer fragment's view, where it
        // sits.
        Screens.fragmentView(main, "FragmentNavigationDrawer").findViewById(R.id.box_admin).performClick();
        ShadowLooper.idleMainLooper();
        ActivityBoxAdmin admin = Screens.next(main, ActivityBoxAdmin.class);
        admin.findViewById(R.id.post_message).performClick();
        ShadowLooper.idleMainLooper();
        // The post dialog is found by its fragment tag "post_message".
        View post = ((DialogFragment) admin.getSupportFragmentManager().findFragmentByTag("post_message")).getView();
        Screens.type(post, R.id.message_title, "Closed Monday");
        Screens.type(post, R.id.message_content, "The box is closed for the holiday");
        post.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();

        // A successful save is expected to replace the post dialog with the FragmentMessagePosted
        // confirmation, under tag "dialog".
        assertTrue(admin.getSupportFragmentManager().findFragmentByTag("dialog") instanceof FragmentMessagePosted);
        // Equal values mean the same post was written both to the box's message index and to its
        // activity index.
        assertEquals(Screens.read(BOX + "/message").getValue(), Screens.read(BOX + "/activity").getValue());
        main.onNavigationDrawerItemSelected(2);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(main).contains("Message: Closed Monday"));
        // Drawer 0 is the box feed; the message is expected there as well as in box news.
        main.onNavigationDrawerItemSelected(0);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(main).contains("Message: Closed Monday"));
    }

    @Test
    public void anAdminEditsAndDeletesAMessageFromItsDetail() {
        ActivityMain main = signedInAdminOfAPremiumBox("ivy@example.com", "Ivy");
        postMessage("Closed Monday", "The box is closed for the holiday");
        ActivityMessageDetail detail = openFirstMessage(main);
        // Only an admin is expected to see the edit button in the detail; the last test checks the
        // other case.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_button).getVisibility());

        detail.findViewById(R.id.edit_button).performClick();
        ShadowLooper.idleMainLooper();
        // The edit dialog is found under tag "dialog", and the delete confirmation later under tag
        // "delete".
        DialogFragment edit = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        Screens.type(edit.getView(), R.id.message_content, "Open after all");
        edit.getView().findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.texts(detail).contains("Open after all"));

        detail.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment delete = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("delete");
        ((MaterialDialog) delete.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Deleting is expected to clear all three places: the box's message index, the top-level
        // message node and the box's activity index.
        assertNull(Screens.read(BOX + "/message").getValue());
        assertNull(Screens.read("message").getValue());
        assertNull(Screens.read(BOX + "/activity").getValue());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aMessagesDetailOffersNoEditOrDeleteToOthers() {
        ActivityMain main = Screens.signedInMain("tom@example.com", "Tom");
        postMessage("Closed Monday", "The box is closed for the holiday");
        ActivityMessageDetail detail = openFirstMessage(main);
        assertTrue(Screens.texts(detail).contains("The box is closed for the holiday"));
        assertEquals(View.GONE, detail.findViewById(R.id.edit_button).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.delete_button).getVisibility());
    }

    /** A new account made an admin of the default box, a box with the premium plan that lets admins post messages. */
    private static ActivityMain signedInAdminOfAPremiumBox(String email, String name) {
        // The premium flag is set before signing in, so it is already in place when the main
        // screen and admin panel load.
        FirebaseDatabase.getInstance().getReference("boxes/" + Config.DEFAULT_BOX + "/mPremium").setValue(true);
        return Screens.signedInAdmin(email, name);
    }

    /** A message of the default box, posted the way the post message screen posts it. */
    private static void postMessage(String title, String content) {
        Message message = new Message();
        message.setmTitle(title);
        message.setmContent(content);
        // Each message gets its compound id from the current date, and the box id is its author
        // id.
        message.setmCompoundId(UtilsCompoundId.getCompoundIdFromDate(new Date()));
        message.setmAuthorId(Config.DEFAULT_BOX);
        new MessageHelper().postMessage(message, Config.DEFAULT_BOX);
        // Idles so the post has reached the database before the caller opens any list.
        ShadowLooper.idleMainLooper();
    }

    private static ActivityMessageDetail openFirstMessage(ActivityMain main) {
        main.onNavigationDrawerItemSelected(2);
        ShadowLooper.idleMainLooper();
        // findViewById returns the first post_data view in the hierarchy, so this opens the newest
        // message in the list.
        main.findViewById(R.id.post_data).performClick();
        ShadowLooper.idleMainLooper();
        return Screens.next(main, ActivityMessageDetail.class);
    }
}
