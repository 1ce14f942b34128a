/*
 * Tests the create-box form against a small HTTP server started on the loopback address before
 * every test. The server answers /feed.xml with a one-item RSS feed and every other path with a
 * plain HTML page. Each test signs in and reaches the form through settings, either from the box
 * picker or from the created-boxes screen, then fills and saves it. It runs the started services
 * by hand with Screens.runService, then checks dialogs, the next started activity and the values
 * stored under boxes, boxesData and usersData. The navigation and form helpers are static so that
 * other test classes can call them.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.Services.ServiceImageUploader;
import com.Solrovik.crossfitfeeds.Services.ServiceRSSValidator;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxPicker;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityBoxProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUpgradeYourBox;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityUserCreatedBoxes;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating a box from the box picker, with its feed validated against a feed served from this
 * machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentCreateBoxTest {

    /**
     * Minimal RSS 2.0 document with a channel title and one item; /feed.xml returns it, so a box
     * using that path has a feed that parses.
     */
    private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Dock Box</title>"
            + "<item><title>Monday</title><link>http://127.0.0.1/monday</link><description>Fran</description></item>"
            + "</channel></rss>";

    /**
     * Holds the picked image file; the rule deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * Started in fresh and stopped in stop; the system chooses its port, so feed reads the port
     * back to build URLs.
     */
    private HttpServer mServer;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // Port 0 asks for any free port on the loopback address, and a backlog of 0 leaves the
        // queue length to the system default.
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Only the exact path /feed.xml gets the RSS; any other path, such as /index.html,
                // gets HTML with no feed in it, which the refused-feed test relies on. The
                // declared length is the UTF-8 byte count, and closing the body stream completes
                // the exchange.
                byte[] body = (exchange.getRequestURI().getPath().equals("/feed.xml") ? RSS : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>Dock Box<br></body></html>").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        mServer.start();
    }

    @After
    public void stop() {
        // Stops with no delay, releasing the port before the next test starts its own server.
        mServer.stop(0);
    }

    @Test
    public void createdBoxWithFeedAndImageIsMineAndIAmItsAdmin() throws IOException {
        ActivityMain main = Screens.signedInMain("cara@example.com", "Cara");
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        ActivityBoxPicker picker = openPicker(main);
        View form = openCreateBox(picker);

        // Storage and camera permissions are granted before the image section is tapped; the tap
        // must then start a GET_CONTENT request for a result, which is answered with the file made
        // by image.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        form.findViewById(R.id.box_image_section).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image()));

        fill(form, "Dock Box", feed("/feed.xml"));
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records started services without running them, so after save the feed
        // validator and then the image uploader are run by hand.
        Screens.runService(ServiceRSSValidator.class);
        Screens.runService(ServiceImageUploader.class);

        // Success ends with the upgrade screen started from the picker. The box is stored under
        // the single key of the user's created list, with its name, feed, author and an image URL
        // ending in .jpg though a PNG was picked. There is also an admin entry for the creator.
        Intent upgrade = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityUpgradeYourBox.class.getName(), upgrade.getComponent().getClassName());
        Map<?, ?> created = (Map<?, ?>) Screens.value("usersData/" + uid + "/boxes/created");
        assertEquals(1, created.size());
        String boxId = (String) created.keySet().iterator().next();
        Map<?, ?> box = (Map<?, ?>) Screens.value("boxes/" + boxId);
        assertEquals("Dock Box", box.get("mBoxName"));
        assertEquals(feed("/feed.xml"), box.get("mFeedUrl"));
        assertEquals(uid, box.get("mAuthorId"));
        assertTrue((String) box.get("mImageUrl"), ((String) box.get("mImageUrl")).endsWith(".jpg"));
        assertEquals(true, Screens.value("boxesData/" + boxId + "/admin/" + uid) != null);
    }

    @Test
    public void boxEditedFromItsProfileShowsTheNewValues() {
        ActivityMain main = Screens.signedInMain("cara@example.com", "Cara");
        createBox(main, "Dock Box");
        // The box made by createBox is opened on its profile; the edit button reopens the same
        // create_box form, filled with the stored name.
        ActivityBoxProfile profile = BoxJobsTest.openBoxProfile(main, "dock");
        profile.findViewById(R.id.edit_button).performClick();
        ShadowLooper.idleMainLooper();
        View form = ((DialogFragment) profile.getSupportFragmentManager().findFragmentByTag("create_box")).getView();
        assertEquals("Dock Box", ((EditText) form.findViewById(R.id.box_name)).getText().toString());

        Screens.type(form, R.id.box_name, "Dock Box North");
        Screens.type(form, R.id.box_url, feed("/feed.xml"));
        Screens.type(form, R.id.description, "Now on the north quay");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        // Only the validator runs, because no image was picked. The profile must show the new name
        // and description, and the feed is read back under the selected box's id.
        Screens.runService(ServiceRSSValidator.class);

        List<String> texts = Screens.texts(profile);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Dock Box North", "Now on the north quay")));
        String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        assertEquals(feed("/feed.xml"), Screens.value("boxes/" + boxId + "/mFeedUrl"));
    }

    @Test
    public void boxWithoutNameIsRefused() {
        ActivityMain main = Screens.signedInMain("cara@example.com", "Cara");
        ActivityBoxPicker picker = openPicker(main);
        View form = openCreateBox(picker);
        fill(form, "", feed("/feed.xml"));
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        // An empty name is refused on the form itself: the field carries the error text and the
        // feed validator is never started.
        assertEquals("Please enter a box name", ((EditText) form.findViewById(R.id.box_name)).getError().toString());
        assertNull(startedService(picker, ServiceRSSValidator.class));
    }

    @Test
    public void feedThatDoesNotParseIsRefused() throws IOException {
        ActivityMain main = Screens.signedInMain("cara@example.com", "Cara");
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        ActivityBoxPicker picker = openPicker(main);
        View form = openCreateBox(picker);
        // /index.html serves HTML, so the validator must report the feed as invalid in the latest
        // dialog, and nothing is recorded as created for the user.
        fill(form, "Dock Box", feed("/index.html"));
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        Screens.runService(ServiceRSSValidator.class);

        assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("The feed address is not valid. Please check it and try again."));
        assertNull(Screens.value("usersData/" + uid + "/boxes/created"));
    }

    @Test
    public void boxWithoutFeedNamedLikeAnExistingOneIsCreatedWhenIContinue() {
        ActivityMain main = Screens.signedInMain("cara@example.com", "Cara");
        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        ActivityUserCreatedBoxes boxes = openCreatedBoxes(main);
        View form = openCreateBox(boxes);
        // The name matches a box already stored and the feed is empty; after the prompt the box
        // must still be created, the upgrade screen must open, and exactly one created box must
        // hold that name.
        fill(form, "Harbour Strength", "");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        // "Yes", go on with this name.
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        Screens.next(boxes, ActivityUpgradeYourBox.class);
        Map<?, ?> created = (Map<?, ?>) Screens.value("usersData/" + uid + "/boxes/created");
        assertEquals(1, created.size());
        assertEquals("Harbour Strength", Screens.value("boxes/" + created.keySet().iterator().next() + "/mBoxName"));
    }

    /**
     * Creates a box with no feed and no image from "my created boxes" in settings, following it
     * (the form's default), and returns the upgrade screen the app opens next. The new box is then
     * the user's selected box.
     */
    public static ActivityUpgradeYourBox createBox(ActivityMain main, String name) {
        ActivityUserCreatedBoxes boxes = openCreatedBoxes(main);
        View form = openCreateBox(boxes);
        fill(form, name, "");
        form.findViewById(R.id.save_button).performClick();
        ShadowLooper.idleMainLooper();
        return Screens.next(boxes, ActivityUpgradeYourBox.class);
    }

    /**
     * Both navigation helpers start from the main screen's settings button; this one taps the
     * created-boxes section.
     */
    public static ActivityUserCreatedBoxes openCreatedBoxes(ActivityMain main) {
        main.findViewById(R.id.settings).performClick();
        ActivitySettings settings = Screens.next(main, ActivitySettings.class);
        settings.findViewById(R.id.created_boxes_section).performClick();
        return Screens.next(settings, ActivityUserCreatedBoxes.class);
    }

    /**
     * Same path as openCreatedBoxes but through the box section, ending at the box picker.
     */
    public static ActivityBoxPicker openPicker(ActivityMain main) {
        main.findViewById(R.id.settings).performClick();
        ActivitySettings settings = Screens.next(main, ActivitySettings.class);
        settings.findViewById(R.id.box_section).performClick();
        return Screens.next(settings, ActivityBoxPicker.class);
    }

    /** The create-box form, opened with the screen's floating button. */
    static View openCreateBox(FragmentActivity picker) {
        // Works for any screen whose floating button adds a create_box dialog fragment; the looper
        // is idled so the fragment's view exists before it is returned.
        picker.findViewById(R.id.floating_button).performClick();
        ShadowLooper.idleMainLooper();
        return ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("create_box")).getView();
    }

    /**
     * Always sets the same description; an empty url leaves the box without a feed, as createBox
     * uses it.
     */
    static void fill(View form, String name, String url) {
        Screens.type(form, R.id.box_name, name);
        Screens.type(form, R.id.box_url, url);
        Screens.type(form, R.id.description, "Boxes by the dock");
    }

    /** The next service of the given class started since the last look, or null. */
    static Intent startedService(Activity activity, Class<?> type) {
        // Reads started services one at a time until one's component class equals the given type.
        // Each intent read is consumed, so services of other classes that come first are dropped
        // and later calls will not see them. Intents without a component are skipped, and null
        // comes back once the queue runs out.
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedService();
        } while (intent != null && (intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())));
        return intent;
    }

    private String feed(String path) {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    private Uri image() throws IOException {
        // A 40 by 40 bitmap filled with one colour is written as PNG into the temporary folder and
        // returned as a file Uri for the pick result.
        File file = mFolder.newFile("dock.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2980B9);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}
