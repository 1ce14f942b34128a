/*
 * Exercises the repositories and helpers against an in-memory FirebaseDatabase, which is reset
 * before each test by clearing its static instance. Every read passes an anonymous callback, idles
 * the main looper so the callback runs, and then takes the value the callback stored in a field of
 * the test. The tests cover a user written and updated, a feed read in two pages, and a like
 * toggled on and then off. The like test also checks a snackbar shown in a parent view. signIn has
 * to run first wherever posting or liking needs a current profile and a selected box.
 */
package com.Solrovik.crossfitfeeds.repositories;

import android.view.ContextThemeWrapper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Solrovik.crossfitfeeds.Config;
import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.helpers.LikesHelper;
import com.Solrovik.crossfitfeeds.helpers.WODsHelper;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.IActivityCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ILikesCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryWodResultLikes;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryWOD;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The data layer as the app joins it: repositories and helpers over the in-memory database.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoriesTest {

    /**
     * A one-slot array lets anonymous callbacks hand back a value; each reader sets it to null
     * first, so a callback that never fires is not masked by an earlier result.
     */
    private final Object[] mResult = new Object[1];
    /**
     * The last feed page delivered; its final post's id is the cursor for the next page.
     */
    private ArrayList<IPostObject> mLastPosts;

    @Before
    public void freshDatabase() throws Exception {
        // The field is private, hence setAccessible; setting it to null makes the next
        // FirebaseDatabase.getInstance build a new, empty database.
        Field instance = FirebaseDatabase.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void userSavedIsReadBackById() {
        // The asserts show the argument order: uid, name, image URL, selected box id, then the
        // imperial flag.
        UserPublic user = new UserPublic("uid-anna", "Anna", "https://images.example/anna.png",
                "-JrSigU1HarbourBoxQa", true);
        user.setmEmail("anna@example.com");
        user.setmDefaultSharing(3);
        new RepositoryUser().createUser(user);

        UserPublic read = readUser("uid-anna");
        assertEquals("uid-anna", read.getmUid());
        assertEquals("Anna", read.getmName());
        assertEquals("anna@example.com", read.getmEmail());
        assertEquals("https://images.example/anna.png", read.getmImageUrl());
        assertEquals("-JrSigU1HarbourBoxQa", read.getmSelectedBoxId());
        assertEquals(true, read.ismUsesImperial());
        assertEquals(3, read.getmDefaultSharing());

        user.setmName("Anna B.");
        user.setmUsesImperial(false);
        user.setmSelectedBoxId("-JrSigU2HillsideBoxW");
        new RepositoryUser().updateUser(user);

        read = readUser("uid-anna");
        assertEquals("Anna B.", read.getmName());
        assertEquals(false, read.ismUsesImperial());
        assertEquals("-JrSigU2HillsideBoxW", read.getmSelectedBoxId());
        assertEquals("anna@example.com", read.getmEmail());
    }

    @Test
    public void feedPagesNewestFirstThenOlder() {
        signIn("uid-ben", "Ben");
        WODsHelper helper = new WODsHelper();
        for (int i = 1; i <= 5; i++) {
            // Posts WOD 1 to WOD 5 in that order, so WOD 5 is the newest.
            helper.postWOD(wod("WOD " + i));
        }

        RepositoryUserActivity feed = new RepositoryUserActivity("uid-ben");
        // A null cursor asks for the newest page; with a limit of 3 that is WOD 5, 4 and 3.
        List<String> page = readFeed(feed, null, 3);
        assertEquals(Arrays.asList("WOD 5", "WOD 4", "WOD 3"), page);

        // the cursor is the last post shown, as the feed's endless scroll passes it
        String lastShown = mLastPosts.get(mLastPosts.size() - 1).getPost().getmId();
        // The callback gets earlier pages plus the new one, so the second call yields all five
        // titles, and WOD 2 and WOD 1 follow the cursor post WOD 3.
        List<String> twoPages = readFeed(feed, lastShown, 3);
        assertEquals(Arrays.asList("WOD 5", "WOD 4", "WOD 3", "WOD 2", "WOD 1"), twoPages);
    }

    @Test
    public void likeToggledTwiceLeavesTheCountAsItWas() {
        signIn("uid-cleo", "Cleo");
        // postWOD returns the new post's id, which readPost uses to fetch the Post.
        String postId = new WODsHelper().postWOD(wod("Cindy"));
        Post post = readPost(postId);
        // The likes are counted on the WOD that the post's detail ref names.
        assertEquals(0, numLikes(post.getmDetailRef()));

        // the post card's parent, where the helper's snackbar shows
        FrameLayout screen = new FrameLayout(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));
        // signIn has already set the selected box that the author carries here.
        AuthorUser me = new AuthorUser("uid-cleo", "Cleo", "", ManagerBoxes.getInstance().getmUserSelectedBox(), false);

        // The callback reports 1 after a like and 0 after an unlike, as the next toggle shows.
        assertEquals(1, toggle(screen, post, me));
        assertEquals(1, numLikes(post.getmDetailRef()));
        assertEquals(Arrays.asList("uid-cleo"), likers(post.getmDetailRef()));
        String liked = RuntimeEnvironment.getApplication().getString(R.string.post_liked);
        assertTrue("no snackbar: " + texts(screen), texts(screen).contains(liked));

        assertEquals(0, toggle(screen, post, me));
        assertEquals(0, numLikes(post.getmDetailRef()));
        assertEquals(new ArrayList<String>(), likers(post.getmDetailRef()));
    }

    // ---- helpers

    private void signIn(String uid, String name) {
        // Creates the user, makes it the current profile, then loads the default box into
        // ManagerBoxes; the assert fails if the box callback did not run during idling.
        UserPublic user = new UserPublic(uid, name, "", Config.DEFAULT_BOX, false);
        new RepositoryUser().createUser(user);
        ManagerUserProfile.getInstance().setUserProfile(user);
        new RepositoryBox().getById(Config.DEFAULT_BOX, new IBoxCallback() {
            @Override
            public void boxInfoFetched(Box box) {
                ManagerBoxes.getInstance().setmUserSelectedBox(box);
            }
        });
        ShadowLooper.idleMainLooper();
        assertEquals(Config.DEFAULT_BOX, ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
    }

    private static AppWOD wod(String title) {
        AppWOD wod = new AppWOD();
        wod.setTitle(title);
        wod.setDescription(title + " description");
        wod.setContent("21-15-9 thrusters and pull-ups");
        return wod;
    }

    private List<String> readFeed(RepositoryUserActivity feed, String fromPostId, int limit) {
        mLastPosts = null;
        // Rethrowing makes a failed fetch fail the test instead of leaving mLastPosts null.
        feed.getActivity(false, fromPostId, limit, new IActivityCallback() {
            @Override
            public void activityFetched(ArrayList<IPostObject> posts) {
                mLastPosts = new ArrayList<>(posts);
            }

            @Override
            public void errorFetchingActivity(Error error) {
                throw error;
            }

            @Override
            public void showLoader() {
            }
        });
        ShadowLooper.idleMainLooper();
        // Fails when no page was delivered, which is different from an empty page.
        assertNotNull("feed page not delivered", mLastPosts);
        List<String> titles = new ArrayList<>();
        for (IPostObject post : mLastPosts) {
            titles.add(post.getTitle());
        }
        return titles;
    }

    private UserPublic readUser(String uid) {
        mResult[0] = null;
        new RepositoryUser().getUserById(uid, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                mResult[0] = object;
            }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull("user not read back", mResult[0]);
        return (UserPublic) mResult[0];
    }

    private int numLikes(String wodId) {
        mResult[0] = null;
        new RepositoryWOD().getById(wodId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                mResult[0] = object;
            }
        }, true);
        ShadowLooper.idleMainLooper();
        // Throws NullPointerException if the WOD was not delivered, since mResult[0] stays null.
        return ((AppWOD) mResult[0]).getmNumLikes();
    }

    private List<String> likers(String wodId) {
        final List<String> ids = new ArrayList<>();
        mResult[0] = null;
        // A null cursor and a limit of 10 read the first page of likers, enough for one user.
        new RepositoryWodResultLikes(wodId).getLikes(null, 10, new ILikesCallback() {
            @Override
            public void likesFetched(ArrayList<AuthorUser> users) {
                ids.clear();
                for (AuthorUser user : users) {
                    ids.add(user.getmId());
                }
                mResult[0] = users;
            }

            @Override
            public void errorFetchingLikes() {
            }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull("likes not delivered", mResult[0]);
        return ids;
    }

    private int toggle(FrameLayout screen, Post post, AuthorUser author) {
        // -1 stays if the callback never fires, so a silent toggle fails the equality asserts.
        final int[] state = {-1};
        new LikesHelper().toggleLike(null, screen, post, author, new INumberCallback() {
            @Override
            public void numFetched(int num) {
                state[0] = num;
            }
        });
        ShadowLooper.idleMainLooper();
        return state[0];
    }

    /**
     * Collects the text of every TextView, visible or not, depth first.
     */
    private static List<String> texts(android.view.View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    private Post readPost(String postId) {
        mResult[0] = null;
        new RepositoryPost().getById(postId, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                mResult[0] = object;
            }
        });
        ShadowLooper.idleMainLooper();
        assertNotNull("post not read back", mResult[0]);
        return (Post) mResult[0];
    }
}
