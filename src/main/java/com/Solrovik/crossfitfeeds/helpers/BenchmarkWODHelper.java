/*
 * Creates, updates, deletes and shares user-authored benchmark WODs by writing to many separate
 * repositories in a fixed order. postCustomWOD stores the WOD, wraps it in a post, links them both
 * ways, then adds the post to the user's activity, calendar, leaderboard and custom-WOD streams.
 * Depending on the sharing option, it then calls publishWODToBox or publishWODToEveryone.
 * deleteCustomWod reverses the stream entries, starts image deletion and removes comments before
 * deleting the WOD record. The remove methods are the counterparts of the publish methods. The
 * user's identity and selected box come from the shared ManagerUserProfile and ManagerBoxes
 * singletons, so a profile and a selected box must be loaded before any call.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.content.Intent;
import android.net.Uri;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBoxesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsUsersGateway;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodBox;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodPublic;
import com.Solrovik.crossfitfeeds.repositories.benchmarks.RepositoryCustomWodUser;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryBenchmarkWODComments;
import com.Solrovik.crossfitfeeds.repositories.favorites.RepositoryBenchmarkWODUserFavorites;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBenchmark;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryComment;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.utils.UtilsCompoundId;

import java.util.ArrayList;
import java.util.Calendar;

public class BenchmarkWODHelper {
    /**
     * Returns the new WOD id, which is also the key the post's detail reference points to.
     */
    public String postCustomWOD(BenchmarkWOD wod) {
        String userId = ManagerUserProfile.getInstance().getUserProfile().getmUid();
        wod.setmAuthorId(userId);

        // The single compound id derived from the current time is reused for every activity and
        // calendar entry below, so all of the entries for this WOD agree on its date bucket.
        String compoundId = UtilsCompoundId.getCompoundIdFromDate(Calendar.getInstance().getTime());
        wod.setmCompoundId(compoundId);
        wod.setmBoxId(ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId());

        RepositoryBenchmark repo = new RepositoryBenchmark();
        // The WOD must be stored first because the post needs the id returned here as its detail
        // reference.
        String benchmarkWODId = repo.addBenchmarkWod(wod);

        Post post = new Post();
        // Type 6 marks a benchmark-WOD post; LikesHelper checks this same value to route likes to
        // the benchmark leaderboard.
        post.setmPostType(6);
        post.setmExtras("");
        post.setmTimeStamp(System.currentTimeMillis());
        post.setmDetailRef(benchmarkWODId);

        //Add the benchmark wod to your post stream.
        RepositoryPost postRepository = new RepositoryPost();

        // The post id is only known after the post is stored, so the WOD is written a second time
        // to record it, giving a two-way link between the WOD and its post.
        String postId = postRepository.add(post);
        wod.setmPostId(postId);
        repo.updateBenchmarkWod(wod);

        RepositoryUserActivity activityRepo = new RepositoryUserActivity(userId);
        activityRepo.addActivity(postId, compoundId);
        // count it on the leaderboards, under the user's selected box
        new FirebaseLeaderBoardsUsersGateway().addActivityToUser(wod.getmBoxId(), userId);
        new FirebaseLeaderBoardsBoxesGateway().addActivityToBox(wod.getmBoxId());

        RepositoryCalendarUserActivity calendarRepo = new RepositoryCalendarUserActivity(userId, compoundId);
        calendarRepo.addActivity(postId, compoundId);

        //Add to user bechmark wod stream
        RepositoryCustomWodUser benchmarkUserRepo = new RepositoryCustomWodUser(userId);
        benchmarkUserRepo.add(benchmarkWODId);

        // Sharing option 2 publishes to the box only, and option 3 publishes publicly;
        // publishWODToEveryone also performs the box publishing, so the two branches never both
        // need to run. Any other value keeps the WOD private to the user.
        boolean publishWods = (wod.getmSharingOption() == 2);

        boolean publicWods = (wod.getmSharingOption() == 3);

        if (publishWods) {
            // The box id passed here comes from ManagerBoxes, while wod.mBoxId above was taken
            // from the profile's selected box id.
            publishWODToBox(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), postId, benchmarkWODId, compoundId);
        }

        if (publicWods) {
            publishWODToEveryone(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), postId, benchmarkWODId, compoundId);
        }

        return benchmarkWODId;
    }

    /**
     * Overwrites the stored WOD record only; the activity, calendar and sharing streams are not
     * touched, so a sharing option changed here is not reflected in them.
     */
    public void updateCustomWod(BenchmarkWOD wod) {
        RepositoryBenchmark repositoryBenchmark = new RepositoryBenchmark();
        repositoryBenchmark.updateBenchmarkWod(wod);
    }

    /**
     * The user's custom-WOD list is keyed by wod.mAuthorId, so the WOD must carry its author id;
     * ids and the box id are read from the WOD itself rather than from the current profile.
     */
    public void deleteCustomWod(BenchmarkWOD wod) {
        RepositoryCustomWodUser userRepo = new RepositoryCustomWodUser(wod.getmAuthorId());
        userRepo.delete(wod.getmId());

        //Delete image (if any)
        if (wod.getmImageUrl() != null && !wod.getmImageUrl().equals("")) {
            // Image removal is handed to a service started on the application context, so it runs
            // independently of the caller's lifecycle.
            Intent serviceIntent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
            serviceIntent.setData(Uri.parse(wod.getmImageUrl()));
            ApplicationWODFire.getInstance().startService(serviceIntent);
        }

        // Option 3 implies box publishing too, which mirrors publishWODToEveryone, so both options
        // clear the box list and only option 3 also clears the public list.
        if (wod.getmSharingOption() == 2 || wod.getmSharingOption() == 3) {
            RepositoryCustomWodBox boxRepo = new RepositoryCustomWodBox(wod.getmBoxId());
            boxRepo.delete(wod.getmId());

            if (wod.getmSharingOption() == 3) {
                RepositoryCustomWodPublic publicRepo = new RepositoryCustomWodPublic(4);
                publicRepo.delete(wod.getmId());
            }
        }

        //Delete comments also
        final RepositoryComment commentMaster = new RepositoryComment();
        RepositoryBenchmarkWODComments commentRepo = new RepositoryBenchmarkWODComments(wod.getmId());
        // The comment deletions run inside the callback, so when they happen relative to the
        // deleteBenchmarkWod call below depends on when the repository invokes it.
        commentRepo.getComments(null, 1000, new ICommentsCallback() {
            @Override
            public void commentsFetched(ArrayList<Comment> comments) {
                for (Comment comment : comments) {
                    commentMaster.deleteById(comment.getmId());
                }
            }

            // On a failed fetch, no comments are deleted and nothing is reported to the caller.
            @Override
            public void errorFetchingComments() {

            }
        });

        RepositoryBenchmark benchmarkRepository = new RepositoryBenchmark();
        benchmarkRepository.deleteBenchmarkWod(wod.getmId());
    }

    /**
     * The box custom-WOD list is keyed by the currently selected box from ManagerBoxes, while the
     * box activity and calendar entries use the boxId argument.
     */
    public void publishWODToBox(String boxId, String postId, String wodId, String compoundId) {
        RepositoryCustomWodBox publishCustomWODBox = new RepositoryCustomWodBox(ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
        publishCustomWODBox.add(wodId);

        RepositoryBoxActivity activityRepo = new RepositoryBoxActivity(boxId);
        activityRepo.addActivity(postId, compoundId);

        RepositoryCalendarBoxActivity calendarRepo = new RepositoryCalendarBoxActivity(boxId, compoundId);
        calendarRepo.addActivity(postId, compoundId);
    }

    /**
     * Undoes publishWODToBox, but keys all three removals on the boxId argument.
     */
    public void removeWODFromBox(String boxId, String postId, String wodId, String compoundId) {
        RepositoryCustomWodBox publishCustomWODBox = new RepositoryCustomWodBox(boxId);
        publishCustomWODBox.delete(wodId);

        new RepositoryBoxActivity(boxId).deleteActivity(postId);
        new RepositoryCalendarBoxActivity(boxId, compoundId).deleteActivity(postId, compoundId);
    }

    /**
     * Public publishing always includes the box, so a public WOD also appears in the box's lists
     * and feeds.
     */
    public void publishWODToEveryone(String boxId, String postId, String wodId, String compoundId) {
        publishWODToBox(boxId, postId, wodId, compoundId);

        RepositoryCustomWodPublic publicCustomWODRepo = new RepositoryCustomWodPublic(4);
        publicCustomWODRepo.add(wodId);

        new RepositoryPublicActivity().addActivity(postId, compoundId);
        new RepositoryCalendarPublicActivity(compoundId).addActivity(postId, compoundId);
    }

    /**
     * Removes only the public entries; to fully unshare the WOD, the caller must also call
     * removeWODFromBox.
     */
    public void removeWODFromEveryone(String postId, String wodId, String compoundId) {
        RepositoryCustomWodPublic publicCustomWODRepo = new RepositoryCustomWodPublic(4);
        publicCustomWODRepo.delete(wodId);

        RepositoryPublicActivity publicRepo = new RepositoryPublicActivity();
        publicRepo.deleteActivity(postId);

        RepositoryCalendarPublicActivity activityRepo = new RepositoryCalendarPublicActivity(compoundId);
        activityRepo.deleteActivity(postId, compoundId);
    }

    /**
     * Delegates to the current user's favorites repository, which reports the outcome through the
     * callback.
     */
    public void toggleFavorite(String wodId, INumberCallback callback) {
        RepositoryBenchmarkWODUserFavorites userFavorites = new RepositoryBenchmarkWODUserFavorites(ManagerUserProfile.getInstance().getUserProfile().getmUid());
        userFavorites.toggleFavorite(wodId, callback);
    }

}
