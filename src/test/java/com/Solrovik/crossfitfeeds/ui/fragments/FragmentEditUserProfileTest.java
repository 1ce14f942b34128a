/*
 * Robolectric tests that reach the profile editor from the main screen through settings, save it,
 * then read back the record under "users/<uid>". Setup resets the servers, points the
 * "stubs.s3.dir" system property at this test's temporary folder, signs in as Rae and clicks
 * through to the editor, which both tests then share through a field. The save test picks a
 * generated image and fills the form. It then saves and runs the image uploader service itself
 * before reading the record and the bucket file. The refusal test checks the field error, the
 * unchanged stored name and that the editor stays open.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.Services.ServiceUserImageUploader;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityEditUserProfile;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivitySettings;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Editing my profile from settings: the form's values and a new photo saved, an empty name refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentEditUserProfileTest {

    /**
     * A new folder is made for each test and removed after it, so an image uploaded by one test
     * can't be found by another; the save test looks for it under "wodbookuserimages/<uid>".
     */
    @Rule
    public TemporaryFolder mBuckets = new TemporaryFolder();

    /**
     * Editor screen opened by fresh(), so each test starts on a freshly opened form.
     */
    private ActivityEditUserProfile mEdit;

    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
        // Set again for every test, because the temporary folder's root differs from one test to
        // the next.
        System.setProperty("stubs.s3.dir", mBuckets.getRoot().getPath());
        ActivityMain main = Screens.signedInMain("rae@example.com", "Rae");
        main.findViewById(R.id.settings).performClick();
        // Runs the click's queued work on the main looper before the next screen is looked up.
        ShadowLooper.idleMainLooper();
        ActivitySettings settings = Screens.next(main, ActivitySettings.class);
        settings.findViewById(R.id.user_profile).performClick();
        ShadowLooper.idleMainLooper();
        mEdit = Screens.next(settings, ActivityEditUserProfile.class);
    }

    @Test
    public void savesNameUnitsSharingAndAnUploadedPhoto() throws Exception {
        // The picked image's content is the PNG bytes from png(), so the upload has real image
        // data to send.
        Screens.pickImage(mEdit, R.id.profile_image, Uri.parse("content://media/external/images/media/3"), png());

        Screens.type(mEdit.getWindow().getDecorView(), R.id.user_name, "Rae Lynn");
        ((RadioGroup) mEdit.findViewById(R.id.measure_system)).check(R.id.metric);
        ((RadioGroup) mEdit.findViewById(R.id.sharing_options)).check(R.id.share_public);
        mEdit.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // The photo is sent only when the uploader service is run here, so the image URL and the
        // bucket file checked below both depend on this call.
        Screens.runService(ServiceUserImageUploader.class);

        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> user = (Map<?, ?>) Screens.value("users/" + uid);
        assertEquals("Rae Lynn", user.get("mName"));
        assertEquals(false, user.get("mUsesImperial"));
        // Read through Number so the check holds whatever numeric type comes back; choosing
        // share_public is expected to store 3.
        assertEquals(3L, ((Number) user.get("mDefaultSharing")).longValue());
        // The URL is the failure message, so a wrong address shows up in the report; it must end
        // with the user's uid.
        assertTrue((String) user.get("mImageUrl"), ((String) user.get("mImageUrl")).endsWith(uid));
        assertTrue(new File(new File(mBuckets.getRoot(), "wodbookuserimages"), uid).isFile());
        // A successful save closes the editor.
        assertTrue(mEdit.isFinishing());
    }

    @Test
    public void anEmptyNameIsRefused() {
        Screens.type(mEdit.getWindow().getDecorView(), R.id.user_name, "");
        mEdit.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        // An empty name leaves an error on the name field.
        assertNotNull(((EditText) mEdit.findViewById(R.id.user_name)).getError());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The name given at sign-in, "Rae", is still stored, so nothing was written.
        assertEquals("Rae", Screens.value("users/" + uid + "/mName"));
        assertFalse(mEdit.isFinishing());
    }

    /**
     * Builds an 800 by 600 bitmap filled with one opaque colour and compresses it to PNG; PNG is
     * lossless, so the quality argument of 100 makes no difference.
     */
    private static byte[] png() {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2C3E50);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
