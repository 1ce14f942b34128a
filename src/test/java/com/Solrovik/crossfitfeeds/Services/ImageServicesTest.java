/*
 * Checks that the app's image services scale pictures, write them as files under per-bucket
 * folders of the directory named by stubs.s3.dir, and delete them again. Solid-colour PNGs are
 * handed to each service as the forms do, with a private file named in the intent and a reply
 * Messenger, and each service is run through Screens.runService. Native graphics mode really
 * encodes and decodes the bitmaps, so stored sizes can be measured.
 */
package com.Solrovik.crossfitfeeds.Services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.MessageHelper;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryMessage;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityInitialSetup;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Images uploaded to and deleted from the S3 stand-in's folder by the app's services.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageServicesTest {

    /**
     * Each test gets a new folder, so files left by one test cannot satisfy stored() in another.
     */
    @Rule
    public TemporaryFolder mBuckets = new TemporaryFolder();

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // Set after the reset and before any upload; stored() later looks for each image at
        // folder/bucket/key.
        System.setProperty("stubs.s3.dir", mBuckets.getRoot().getPath());
    }

    @Test
    public void userPostAndBoxImagesAreScaledStoredAndTheirKeysReachTheCaller() throws Exception {
        ActivityInitialSetup setup = Screens.firstLogin("ivy@example.com");
        Screens.pickImage(setup, R.id.profile_image, Uri.parse("content://media/external/images/media/7"), png(1400, 1000));
        Screens.type(setup.getWindow().getDecorView(), R.id.user_name, "Ivy");
        setup.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // Saving only starts the profile image upload; the test runs it here, storing the
        // 1400x1000 pick before the main screen is opened.
        Screens.runService(ServiceUserImageUploader.class);
        Screens.next(setup, ActivityMain.class);

        String uid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        // The profile image is keyed by the user's uid and arrives 500 wide; its height follows
        // the ratio, 1000 × 500 / 1400 = 357.1, stored as 357.
        assertSize(500, 357, stored("wodbookuserimages", uid));
        final List<UserPublic> user = new ArrayList<>();
        new RepositoryUser().getUserById(uid, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                user.add((UserPublic) object);
            }
        });
        // The repository answers through its callback only once the looper runs, so user is empty
        // before this.
        ShadowLooper.idleMainLooper();
        assertEquals("https://s3.amazonaws.com/wodbookuserimages/" + uid, user.get(0).getmImageUrl());

        Message post = upload(ServicePostImageUploader.class, png(1400, 1000));
        assertEquals(Activity.RESULT_OK, post.arg1);
        // A 1400x1000 post image is halved to 700x500, and the reply's image extra is its key in
        // wodbookpostimages.
        assertSize(700, 500, stored("wodbookpostimages", post.getData().getString("image")));
        Message box = upload(ServiceImageUploader.class, png(600, 900));
        assertEquals(Activity.RESULT_OK, box.arg1);
        // A 600x900 box image comes back at 200x300, a third of each side, keeping the 2:3 ratio.
        assertSize(200, 300, stored("wodbookboximages", box.getData().getString("image")));
    }

    @Test
    public void aDeletedMessageTakesItsImageOutOfThePostBucket() throws Exception {
        Screens.signedInMain("joe@example.com", "Joe");
        String key = upload(ServicePostImageUploader.class, png(800, 600)).getData().getString("image");
        File image = stored("wodbookpostimages", key);
        com.Solrovik.crossfitfeeds.model.Message message = new com.Solrovik.crossfitfeeds.model.Message();
        message.setmTitle("Open gym");
        message.setmContent("Saturday at nine");
        message.setmBoxId(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());
        message.setmImageUrl("https://s3.amazonaws.com/wodbookpostimages/" + key);
        message.setmId(new RepositoryMessage().createMessage(message));
        new MessageHelper().deleteMessage(message, "-NoPost");
        ShadowLooper.idleMainLooper();
        // deleteMessage only starts the deletion service, so the test runs it here before checking
        // the file.
        Screens.runService(ServicePostImageDeletion.class);
        assertFalse(image.exists());
    }

    /** An upload as the app's forms start it: the picture in the private file, a reply messenger. */
    private static Message upload(Class<? extends IntentService> service, byte[] image) throws Exception {
        Context app = ApplicationWODFire.getInstance();
        // The services take the picture from this private file, whose name goes in the image
        // extra; each upload overwrites the same name.
        try (FileOutputStream out = app.openFileOutput("bitmap.png", Context.MODE_PRIVATE)) {
            out.write(image);
        }
        final List<Message> replies = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message after handleMessage returns, so a copy is kept
                // instead of msg itself.
                Message copy = Message.obtain();
                copy.copyFrom(msg);
                replies.add(copy);
            }
        };
        Intent intent = new Intent(app, service).putExtra("image", "bitmap.png")
                .putExtra("MESSENGER", new Messenger(handler));
        Screens.runService(service, intent);
        // runService idles the main looper, so the reply has been handled by now; get(0) throws if
        // the service sent none.
        return replies.get(0);
    }

    private File stored(String bucket, String key) {
        File file = new File(new File(mBuckets.getRoot(), bucket), key);
        // Fails with the expected path when the service wrote no file there.
        assertTrue(file.getPath(), file.isFile());
        return file;
    }

    private static void assertSize(int width, int height, File image) throws Exception {
        Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(Files.readAllBytes(image.toPath())));
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
    }

    private static byte[] png(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour is enough, since only width and height are checked; PNG ignores the
        // quality of 100.
        bitmap.eraseColor(0xFF2C3E50);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
