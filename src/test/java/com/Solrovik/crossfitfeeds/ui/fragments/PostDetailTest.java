/*
 * Drives the post-detail screen as a second member viewing a post the first one shared: a test
 * signs Ann in, has her post a Helen score, then signs Bea in and opens the post from her feed
 * through ActivityFeedTest.openPost. Assertions check both the screen's texts and database paths
 * under /wods, /comments and Ann's notificationsData, so a like or comment is checked for what it
 * stores as well as what it shows. The fields are set by annPostsThenBeaSignsIn and hold values
 * only after it has run. ShadowLooper.idleMainLooper follows each click so queued callbacks finish
 * before anything is checked.
 */
package com.Solrovik.crossfitfeeds.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Solrovik.crossfitfeeds.R;
import com.Solrovik.crossfitfeeds.Screens;
import com.Solrovik.crossfitfeeds.helpers.RecordsHelper;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.RecordResults;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.repositories.likes.RepositoryWodResultLikes;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityCommentsList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityLikesList;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityMain;
import com.Solrovik.crossfitfeeds.ui.activity.ActivityPostDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.Solrovik.crossfitfeeds.ui.fragments.ActivityFeedTest.openPost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A post opened from the box feed by another member: its detail, likes and comments.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {

    /**
     * Set while Ann is still signed in and read later to count the notifications stored under her
     * user data.
     */
    private String mAnnUid;
    private String mPostId;
    /**
     * The WOD result the post points to, taken from the post's mDetailRef; likes and comments are
     * counted under /wods/<this id>, not under the post.
     */
    private String mWodId;

    /**
     * Runs before each test, so every test starts from Screens.freshServers rather than from data
     * an earlier test left.
     */
    @Before
    public void fresh() throws Exception {
        Screens.freshServers();
    }

    /** Ann shares a WOD score with her box; the test goes on as Bea, on her box feed. */
    private ActivityMain annPostsThenBeaSignsIn() {
        Screens.signedInMain("ann@example.com", "Ann");
        // Ann's uid must be read here, before Bea signs in and the profile manager moves on to
        // Bea's profile.
        mAnnUid = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        mPostId = Screens.postWod("Helen", 2, "");
        mWodId = (String) Screens.read("/posts/" + mPostId + "/mDetailRef").getValue();
        // The returned main screen is Bea's, so every later click in the test is hers.
        return Screens.signedInMain("bea@example.com", "Bea");
    }

    @Test
    public void detailShowsAWodResultAndARecordWithTheirAuthor() {
        Screens.signedInMain("ann@example.com", "Ann");
        Screens.postWod("Helen", 2, "");
        // A weight record on the first exercise from getmExercises(false): result 100 for 1 rep
        // with a note, so the PR post should read "100 Kgs - 1 RM" and "felt strong".
        PersonalRecord record = new PersonalRecord(ManagerExercises.getInstance().getmExercises(false).get(0));
        record.setmResults(new RecordResults(PersonalRecord.RECORD_TYPE_WEIGHT, "100", "felt strong", 1, false));
        // The record is posted first, and the returned post id is then published to Ann's selected
        // box, which is the box whose feed Bea sees.
        String recordPost = new RecordsHelper().postRecordScore(record);
        new RecordsHelper().publishRecordToBox(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), recordPost, record);
        ActivityMain main = Screens.signedInMain("bea@example.com", "Bea");

        // containsAll checks only that each string is present, not their order; the found list is
        // the failure message.
        List<String> wod = Screens.texts(openPost(main, "Helen"));
        // With nothing liked or commented yet, the screen must show both "Be the first" prompts.
        assertTrue(wod.toString(), wod.containsAll(Arrays.asList("Ann - Community Box", "finished a WOD", "Helen",
                "12:34", "Be the first to like this post", "Be the first to comment on this post")));
        List<String> pr = Screens.texts(openPost(main, record.getExerciseName()));
        assertTrue(pr.toString(), pr.containsAll(Arrays.asList("Ann - Community Box", "set a new personal best",
                record.getExerciseName(), "PR", "100 Kgs - 1 RM", "felt strong")));
    }

    @Test
    public void likeThenUnlikeCountsOneUpAndBackAndNotifiesTheAuthorOnce() {
        ActivityPostDetail detail = openPost(annPostsThenBeaSignsIn(), "Helen");

        detail.findViewById(R.id.like).performClick();
        ShadowLooper.idleMainLooper();
        // The count is read back as a Long, hence 1L; an int 1 would be boxed as Integer and fail
        // assertEquals(Object, Object).
        assertEquals(1L, Screens.read("/wods/" + mWodId + "/info/mNumLikes").getValue());
        assertTrue(Screens.texts(detail).contains(detail.getString(R.string.post_liked)));

        detail.findViewById(R.id.like).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0L, Screens.read("/wods/" + mWodId + "/info/mNumLikes").getValue());
        // Unliking brings the count back to 0 and removes the likes node itself, so the node must
        // not exist at all.
        assertFalse(Screens.read("/wods/" + mWodId + "/likes").exists());
        // After like and unlike Ann holds exactly one notification, the like's; the unlike adds
        // none.
        assertEquals(1, Screens.read("/usersData/" + mAnnUid + "/notificationsData/notifications").getChildrenCount());
    }

    @Test
    public void commentIsStoredCountedAndNotifiedButAnEmptyOneIsNot() {
        ActivityPostDetail detail = openPost(annPostsThenBeaSignsIn(), "Helen");

        detail.findViewById(R.id.comment).performClick();
        // Idled so the dialog tagged "comments" is showing before it is confirmed.
        ShadowLooper.idleMainLooper();
        // Confirming with the field empty must store nothing under /comments and leave the dialog
        // open.
        Screens.positive(detail, "comments");
        assertFalse(Screens.read("/comments").exists());
        assertTrue(Screens.dialog(detail, "comments").isShowing());

        ((EditText) Screens.dialog(detail, "comments").findViewById(R.id.comment)).setText("Strong work");
        Screens.positive(detail, "comments");
        // One comment is written in two places, under /comments and under the WOD's comments,
        // raises mNumComments (a Long) to 1 and gives Ann one notification.
        assertEquals(1, Screens.read("/comments").getChildrenCount());
        assertEquals(1, Screens.read("/wods/" + mWodId + "/comments").getChildrenCount());
        assertEquals(1L, Screens.read("/wods/" + mWodId + "/info/mNumComments").getValue());
        assertEquals(1, Screens.read("/usersData/" + mAnnUid + "/notificationsData/notifications").getChildrenCount());
        assertTrue(Screens.texts(detail).contains(detail.getString(R.string.success_comment_posted)));
    }

    @Test
    public void seeMoreCommentsListsEveryComment() {
        ActivityMain main = annPostsThenBeaSignsIn();
        ActivityPostDetail detail = openPost(main, "Helen");
        // Each round clicks comment again and looks the dialog up by tag before typing, then
        // confirms it.
        for (int i = 1; i <= 5; i++) {
            detail.findViewById(R.id.comment).performClick();
            ShadowLooper.idleMainLooper();
            ((EditText) Screens.dialog(detail, "comments").findViewById(R.id.comment)).setText("Comment " + i);
            Screens.positive(detail, "comments");
        }
        // The detail is closed and opened again, so what is checked is what a newly opened screen
        // loads.
        detail.findViewById(R.id.close_button).performClick();
        detail = openPost(main, "Helen");

        detail.findViewById(R.id.see_more_comments).performClick();
        ActivityCommentsList comments = Screens.next(detail, ActivityCommentsList.class);
        List<String> shown = Screens.texts(comments);
        // Entries 3 to 6 of the texts must be author, time, box and "Comment 5", the last comment
        // posted.
        assertEquals(Arrays.asList("Bea", "just now", "Community Box", "Comment 5"), shown.subList(3, 7));
        // The adapter must hold all five comments, not only the rows laid out on screen.
        assertEquals(5, ((ListView) comments.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void seeMoreLikesListsEveryoneWhoLiked() {
        ActivityMain main = annPostsThenBeaSignsIn();
        String box = ManagerBoxes.getInstance().getmUserSelectedBox().getmId();
        // Ten users are created in Bea's box, and each likes the WOD through the repository
        // directly; the empty callback ignores the count it is handed.
        for (int i = 1; i <= 10; i++) {
            new RepositoryUser().createUser(new UserPublic("uid-fan" + i, "Fan " + i, "", box, false));
            new RepositoryWodResultLikes(mWodId).toggleLike("uid-fan" + i, new INumberCallback() {
                @Override
                public void numFetched(int number) {
                }
            });
        }
        // Idled once after the loop, so all ten likes are done before the post is opened.
        ShadowLooper.idleMainLooper();
        ActivityPostDetail detail = openPost(main, "Helen");
        // Bea's own like through the screen makes eleven likers in all.
        detail.findViewById(R.id.like).performClick();
        ShadowLooper.idleMainLooper();
        detail.findViewById(R.id.close_button).performClick();
        detail = openPost(main, "Helen");

        detail.findViewById(R.id.see_more_likes).performClick();
        ActivityLikesList likes = Screens.next(detail, ActivityLikesList.class);
        ListView list = (ListView) likes.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((AuthorUser) list.getAdapter().getItem(i)).getmName());
        }
        // Ten fans plus Bea give 11 entries; containsAll checks names only, not their order.
        assertEquals(11, names.size());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Bea", "Fan 1", "Fan 10")));
        // The first adapter entry's name must also appear among the screen's texts.
        assertTrue(Screens.texts(likes).contains(names.get(0)));
    }
}
