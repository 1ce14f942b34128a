/*
 * Keeps the feeds, counters and leaderboards tied to a WOD in step when it is posted, shared,
 * unshared or deleted. postWOD stores the WOD, creates a Post pointing at it, and uses the
 * returned post id as the key for the user, calendar, exercise, daily and benchmark queues.
 * postWodToBox and postWodToPublic later add that same post id to shared queues, and the remove
 * methods and deleteWOD take it out again. The sharing option on the WOD (1 own, 2 box, 3 public)
 * is what deleteWOD reads to choose the shared queues to clear, so the share methods persist it.
 * The current user always comes from the ManagerUserProfile singleton.
 */
package com.Solrovik.crossfitfeeds.helpers;

import android.content.Intent;
import android.net.Uri;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBenchmarkWodsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBoxesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsDailyWodsGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsUsersGateway;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.interfaces.repositories.ICommentsCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.Comment;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryBoxBenchmarkActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryPublicBenchmarkActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.benchmark.RepositoryUserBenchmarkActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryUserExerciseActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.whiteboard.RepositoryWhiteboardActivity;
import com.Solrovik.crossfitfeeds.repositories.comments.RepositoryWODResultComments;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryComment;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryWOD;

import java.util.ArrayList;

public class WODsHelper {

    /**
     * Returns the new post id, or null when the WOD could not be stored, in which case nothing
     * else is written. The WOD is changed in place: its sharing option, author id and id are all
     * overwritten.
     */
    public String postWOD(AppWOD appWOD){

        // Read once so the writes below share the same user id.
        String lUserId = ManagerUserProfile.getInstance().getUserProfile().getmUid();

        // default option is just to keep it for themselves
        appWOD.setmSharingOption(1);

        // make sure author id is set
        appWOD.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());

        // store the wod
        String lNewWodId = new RepositoryWOD().createWOD(appWOD);

        if (lNewWodId != null){

            // Set on the WOD before any getCompoundId call below, so later reads see the stored
            // id.
            appWOD.setmId(lNewWodId);

            // Benchmark wins over daily: a WOD flagged both gets 1, daily only gets 0, neither
            // gets 5. The assignment on the daily branch just restates the initial 0.
            int lType = 0;
            if (appWOD.ismIsBenchmark()) lType = 1;
            else if (appWOD.ismIsDaily()) lType = 0;
            else lType = 5;

            // create the post
            Post lPost = new Post();
            lPost.setmPostType(lType);
            lPost.setmExtras("");
            lPost.setmTimeStamp(System.currentTimeMillis());
            lPost.setmDetailRef(lNewWodId);

            // This post id is the key written into every queue below and is the value returned to
            // the caller.
            String lPostId = new RepositoryPost().add(lPost);

            // add the wod to the master queue
            new RepositoryUserActivity(lUserId).addActivity(lPostId, appWOD.getCompoundId());

            // count it on the leaderboards, under the user's selected box
            String lBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
            // Both leaderboard counters are bumped under the box selected in the profile at
            // posting time, not under any box stored on the WOD.
            new FirebaseLeaderBoardsUsersGateway().addActivityToUser(lBoxId, lUserId);
            new FirebaseLeaderBoardsBoxesGateway().addActivityToBox(lBoxId);

            // add the workout
            new RepositoryCalendarUserActivity(lUserId, appWOD.getCompoundId()).addActivity(lPostId, appWOD.getCompoundId());

            // increment the number of workouts
            new RepositoryUserSummary(lUserId).incrementNumberWODs();

            // With no exercise tags only the total WOD count changes; the category counters are
            // left alone.
            if (appWOD.getmExercises() != null){

                // Flags, not counters, so each category rises at most once per WOD. For tags
                // resolving to two exercises with muscle L and one with type C, legs and cardio
                // each go up by 1 and the other three stay unchanged.
                boolean hasCardio = false;
                boolean hasStrength = false;
                boolean hasArms = false;
                boolean hasLegs = false;
                boolean hasCore = false;

                // fetch the global exercises
                ArrayList<Exercise> lExercises = ManagerExercises.getInstance().getmExercises(false);

                // Every tag gets an exercise-queue entry keyed by its own exercise id, even when
                // no matching global exercise is found; only the summary flags depend on the
                // match.
                for (ExerciseTag lTag : appWOD.getmExercises()){

                    // find the tagged exercise among the global ones
                    boolean foundExercise = false;
                    Exercise lExerciseToInflate = null;
                    for (Exercise lExercise : lExercises){
                        // Ids are compared as integers, so "07" matches "7"; both must parse as
                        // integers, or NumberFormatException ends the method after the writes
                        // already made above.
                        if (Integer.parseInt(lExercise.getmId()) == Integer.valueOf(lTag.getmExerciseId())){
                            foundExercise = true;
                            lExerciseToInflate = lExercise;
                            break;
                        }
                    }

                    // Type and muscle are separate fields, so one exercise can set one type flag
                    // and one muscle flag; codes other than those tested set nothing.
                    if (foundExercise){

                        // can update the cardio/strength status here
                        if (lExerciseToInflate.getmType().equals("C")){
                            hasCardio = true;
                        }else if (lExerciseToInflate.getmType().equals("S")){
                            hasStrength = true;
                        }

                        if (lExerciseToInflate.getmMuscle().equals("L")){
                            hasLegs = true;
                        }else if (lExerciseToInflate.getmMuscle().equals("C")){
                            hasCore = true;
                        }else if (lExerciseToInflate.getmMuscle().equals("A")){
                            hasArms = true;
                        }
                    }

                    // add the wod to the outer exercise queue
                    new RepositoryUserExerciseActivity(lUserId, lTag.getmExerciseId()).addActivity(lPostId, appWOD.getCompoundId());
                }

                // overall exercise count
                RepositoryUserSummary lSummary = new RepositoryUserSummary(lUserId);
                if (hasCardio) lSummary.incrementNumberCardio();
                if (hasArms) lSummary.incrementNumberArms();
                if (hasLegs) lSummary.incrementNumberLegs();
                if (hasStrength) lSummary.incrementNumberStrength();
                if (hasCore) lSummary.incrementNumberCore();

            }
            // The daily queue is keyed by the daily detail and the author id, which was set to the
            // current user above; the daily leaderboard uses the same selected box.
            if (appWOD.ismIsDaily()){
                new RepositoryDailyWODUserActivity(appWOD.getmDailyDetail(), appWOD.getmAuthorId()).addActivity(lPostId, appWOD.getCompoundId());
                new FirebaseLeaderBoardsDailyWodsGateway().addActivityToWod(lBoxId, appWOD.getmDailyDetail());
            }
            // Independent of the daily branch: a WOD that is both daily and benchmark is written
            // to both sets of queues.
            if (appWOD.ismIsBenchmark()){
                // benchmark workouts
                new RepositoryUserSummary(lUserId).incrementNumberBenchmarkWODs();
                new RepositoryUserBenchmarkActivity(lUserId, appWOD.getmBenchmarkId()).addActivity(lPostId, appWOD.getCompoundId());
                new FirebaseLeaderBoardsBenchmarkWodsGateway().addActivityToWod(lBoxId, appWOD.getmBenchmarkId());
            }

            return lPostId;

        }else{
            return null;
        }
    }

    /**
     * Writes the WOD's fields through RepositoryWOD only; no queue, counter or leaderboard is
     * touched.
     */
    public void updateWOD(AppWOD appWOD){
        new RepositoryWOD().updateWOD(appWOD);
    }

    /**
     * Undoes the per-user counters and queues postWOD created for postId, clears the shared
     * queues, deletes the comments and image, then the WOD itself. appWOD must still carry the
     * sharing option, box id, benchmark id and daily detail it had when shared, since these choose
     * and key the queues to clear.
     */
    public void deleteWOD(final AppWOD appWOD, final String postId){

        // decrement the number of workouts
        new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid()).decrementNumberWODs();

        // Category flags are worked out as in postWOD, so each counter drops by the one it gained,
        // as long as the global exercise list still resolves the tags the same way.
        if (appWOD.getmExercises() != null){

            boolean hasCardio = false;
            boolean hasStrength = false;
            boolean hasArms = false;
            boolean hasLegs = false;
            boolean hasCore = false;

            // fetch the global exercises
            ArrayList<Exercise> lExercises = ManagerExercises.getInstance().getmExercises(false);

            // Exercise-queue entries are removed under the current profile's uid, the same id
            // postWOD used when adding them.
            for (ExerciseTag lTag : appWOD.getmExercises()){

                // find the tagged exercise among the global ones
                boolean foundExercise = false;
                Exercise lExerciseToInflate = null;
                for (Exercise lExercise : lExercises){
                    if (Integer.parseInt(lExercise.getmId()) == Integer.valueOf(lTag.getmExerciseId())){
                        foundExercise = true;
                        lExerciseToInflate = lExercise;
                        break;
                    }
                }

                if (foundExercise){

                    // can update the cardio/strength status here
                    if (lExerciseToInflate.getmType().equals("C")){
                        hasCardio = true;
                    }else if (lExerciseToInflate.getmType().equals("S")){
                        hasStrength = true;
                    }

                    if (lExerciseToInflate.getmMuscle().equals("L")){
                        hasLegs = true;
                    }else if (lExerciseToInflate.getmMuscle().equals("C")){
                        hasCore = true;
                    }else if (lExerciseToInflate.getmMuscle().equals("A")){
                        hasArms = true;
                    }

                }

                // delete the activity
                new RepositoryUserExerciseActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), lTag.getmExerciseId()).deleteActivity(postId);
             }


            // overall exercise count
            RepositoryUserSummary lSummary = new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid());
            if (hasCardio) lSummary.decrementNumberCardio();
            if (hasArms) lSummary.decrementNumberArms();
            if (hasLegs) lSummary.decrementNumberLegs();
            if (hasStrength) lSummary.decrementNumberStrength();
            if (hasCore) lSummary.decrementNumberCore();

        }

        // Only a non-empty URL triggers deletion; the work goes to ServicePostImageDeletion with
        // the URL as intent data, so it runs outside this call.
        if (appWOD.getmImageUrl() != null && !appWOD.getmImageUrl().equals("")){
            // need to delete the image
            Intent lIntent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
            lIntent.setData(Uri.parse(appWOD.getmImageUrl()));
            ApplicationWODFire.getInstance().startService(lIntent);
        }

        // Benchmark cleanup: the user counter and user queue always, the box queue for sharing
        // option 2 or 3, and the public queue only for 3, matching what postWodToBox and
        // postWodToPublic added.
        if (appWOD.ismIsBenchmark()){

            // delete from summary
            new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid()).decrementNumberBenchmarkWODs();

            // remove from benchmark user queue
            new RepositoryUserBenchmarkActivity(appWOD.getmAuthorId(), appWOD.getmBenchmarkId()).deleteActivity(postId);

            if (appWOD.getmSharingOption() == 2 || appWOD.getmSharingOption() == 3){
                // if box or public remove the extra
                if (appWOD.ismIsDaily()){
                    // remove from whiteboard
                    new RepositoryWhiteboardActivity(appWOD.getmDailyDetail()).deleteActivity(postId);
                }

                // remove from box benchmark queue
                new RepositoryBoxBenchmarkActivity(appWOD.getmBoxId(), appWOD.getmBenchmarkId()).deleteActivity(postId);
                if (appWOD.getmSharingOption() == 3){
                    // remove from public queue
                    new RepositoryPublicBenchmarkActivity(appWOD.getmBenchmarkId()).deleteActivity(postId);
                }
            }

        }

        // remove the whiteboard entry added when sharing a daily WOD; the caller clears the feeds
        if ((appWOD.getmSharingOption() == 2 || appWOD.getmSharingOption() == 3) && appWOD.ismIsDaily()){
            new RepositoryWhiteboardActivity(appWOD.getmDailyDetail()).deleteActivity(postId);
        }

        // Keyed by daily detail and author id, the same pair postWOD used.
        if (appWOD.ismIsDaily()){
            // remove the daily workout from the feed
            new RepositoryDailyWODUserActivity(appWOD.getmDailyDetail(), appWOD.getmAuthorId()).deleteActivity(postId);
        }

        // Final so the anonymous callback below can use it.
        final RepositoryComment lCommentMaster = new RepositoryComment();

        // remove all the comments
        new RepositoryWODResultComments(appWOD.getmId()).getComments(null, 1000, new ICommentsCallback() {
            @Override
            public void commentsFetched(ArrayList<Comment> comments) {

                // Each fetched comment, up to 1000, is deleted by id through the comment
                // repository. The WOD delete below is issued right after the request, not from
                // this callback.
                for (Comment lComment : comments){
                    lCommentMaster.deleteById(lComment.getmId());
                }
            }

            // Fetch errors are ignored, so the comments stay if the fetch fails.
            @Override
            public void errorFetchingComments() {

            }
        });

        // remove the WOD itself
        new RepositoryWOD().deleteWOD(appWOD.getmId());

    }

    /**
     * Shares an already posted WOD with a box: persists sharing option 2 first, then adds postId
     * to the box feed, the box calendar, the whiteboard for a daily WOD and the box benchmark
     * queue for a benchmark. boxId keys the queues only and is not written to appWod.
     */
    public void postWodToBox(String boxId, String postId, AppWOD appWod){
        // set up post to the box

        // set the sharing option
        appWod.setmSharingOption(2);

        // update the database to reflect sharing option
        new RepositoryWOD().updateSharingOption(appWod);

        // add to the box queue
        new RepositoryBoxActivity(boxId).addActivity(postId, appWod.getCompoundId());

        // add to the calendar
        new RepositoryCalendarBoxActivity(boxId, appWod.getCompoundId()).addActivity(postId, appWod.getCompoundId());

        if (appWod.ismIsDaily()){
            new RepositoryWhiteboardActivity(appWod.getmDailyDetail()).addActivity(postId, appWod.getCompoundId());
        }

        if (appWod.ismIsBenchmark()){
            new RepositoryBoxBenchmarkActivity(boxId, appWod.getmBenchmarkId()).addActivity(postId, appWod.getCompoundId());
        }
    }

    /**
     * Mirrors postWodToBox, removing postId from the same box feed, calendar, whiteboard and box
     * benchmark queue.
     */
    public void removeWodFromBox(String boxId, String postId, AppWOD appWod){

        // remove from box queue
        new RepositoryBoxActivity(boxId).deleteActivity(postId);

        // remove from the box calendar
        new RepositoryCalendarBoxActivity(boxId, appWod.getCompoundId()).deleteActivity(postId, appWod.getCompoundId());

        if (appWod.ismIsDaily()){
            new RepositoryWhiteboardActivity(appWod.getmDailyDetail()).deleteActivity(postId);
        }

        if (appWod.ismIsBenchmark()){
            new RepositoryBoxBenchmarkActivity(boxId, appWod.getmBenchmarkId()).deleteActivity(postId);
        }
    }

    /**
     * Persists sharing option 3, then adds postId to the public feed, the public calendar and, for
     * a benchmark, the public benchmark queue; unlike the box path, no whiteboard entry is added.
     */
    public void postWodToPublic(String postId, AppWOD appWod){
        // set up post to the public

        // set the sharing option
        appWod.setmSharingOption(3);

        // update the database to reflect sharing option
        new RepositoryWOD().updateSharingOption(appWod);

        // add to the public queue
        new RepositoryPublicActivity().addActivity(postId, appWod.getCompoundId());

        // add to the calendar
        new RepositoryCalendarPublicActivity(appWod.getCompoundId()).addActivity(postId, appWod.getCompoundId());

        if (appWod.ismIsBenchmark()){
            new RepositoryPublicBenchmarkActivity(appWod.getmBenchmarkId()).addActivity(postId, appWod.getCompoundId());
        }
    }

    /**
     * Mirrors postWodToPublic, removing postId from the public feed, calendar and benchmark queue.
     */
    public void removeWodFromPublic(String postId, AppWOD appWod){

        // remove from public queue
        new RepositoryPublicActivity().deleteActivity(postId);

        // remove from calendar
        new RepositoryCalendarPublicActivity(appWod.getCompoundId()).deleteActivity(postId, appWod.getCompoundId());

        if (appWod.ismIsBenchmark()){
            new RepositoryPublicBenchmarkActivity(appWod.getmBenchmarkId()).deleteActivity(postId);
        }
    }

}
