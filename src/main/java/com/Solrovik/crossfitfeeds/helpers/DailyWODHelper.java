/*
 * Publishes a box's feed item as a daily WOD post, but only once per item. postDailyWodIfNeeded
 * checks two content hashes in sequence through asynchronous callbacks. Only when neither hash is
 * stored does it record both, create the WOD with exercise tags, wrap it in a post and fan the
 * post out to the box, calendar and daily-WOD streams. Public items also go to the per-exercise
 * and public daily-WOD streams. Box ids come partly from the boxId argument and partly from the
 * ManagerBoxes singleton, so a selected box must be loaded.
 */
package com.Solrovik.crossfitfeeds.helpers;

import com.Solrovik.crossfitfeeds.interfaces.IBooleanCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.DailyWOD;
import com.Solrovik.crossfitfeeds.model.Exercise;
import com.Solrovik.crossfitfeeds.model.ExerciseTag;
import com.Solrovik.crossfitfeeds.model.FeedItem;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerExercises;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.dailyWods.RepositoryDailyWODsPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.favorites.RepositoryDailyWODUserFavorites;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryDailyWOD;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryDailyWODHashes;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryWODByExercise;
import com.Solrovik.crossfitfeeds.utils.UtilsExerciseTags;

import java.util.ArrayList;
import java.util.Locale;

public class DailyWODHelper {

    /**
     * Returns before anything is posted; all of the work happens later in the hash-check
     * callbacks.
     */
    public void postDailyWodIfNeeded(final FeedItem item, final String boxId) {
        final RepositoryDailyWODHashes repoHash = new RepositoryDailyWODHashes(boxId);
        // Both hash formats are checked because either one may already have been stored. Finding
        // either hash stops the posting, so an item already recorded under either hash is not
        // posted again.
        repoHash.checkHashExists(String.valueOf(item.generateUniqueHash()), new IBooleanCallback() {
            @Override
            public void resultFetched(boolean exists) {
                if (!exists) {
                    repoHash.checkHashExists(item.generateiOSHash(), new IBooleanCallback() {
                        @Override
                        public void resultFetched(boolean exists) {
                            if (!exists) {
                                //Insert Hash (for both hashing algorithms)
                                repoHash.addHash(String.valueOf(item.generateUniqueHash()));
                                // Storing both hashes means a later check in either format will
                                // find this item.
                                repoHash.addHash(item.generateiOSHash());

                                //Post new DailyWOD since neither hash is stored yet
                                DailyWOD dailyWOD = new DailyWOD(item);

                                //Look and assign daily exercises.
                                ArrayList<Exercise> exercises = ManagerExercises.getInstance().getmExercises(false);
                                String containerContent = item.getContent();
                                // Locale.US gives a fixed lowercase mapping, so matching does not
                                // change with the device language (for example, the Turkish
                                // dotless i).
                                String lowerCaseContent = containerContent.toLowerCase(Locale.US);
                                ArrayList<ExerciseTag> tags = UtilsExerciseTags.getTagsFromDescription(lowerCaseContent, exercises);
                                dailyWOD.setmExercises(tags);

                                RepositoryDailyWOD dailyWODRepository = new RepositoryDailyWOD();
                                // The WOD id is needed as the post's detail reference, so the WOD
                                // must be created before the post.
                                final String wodId = dailyWODRepository.createDailyWod(dailyWOD);

                                //Add the daily wod to your post stream.
                                final Post post = new Post();
                                // Type 7 marks a daily-WOD post; LikesHelper checks this value to
                                // route likes to the daily leaderboard.
                                post.setmPostType(7);
                                post.setmExtras("");
                                post.setmTimeStamp(System.currentTimeMillis());
                                post.setmDetailRef(wodId);

                                RepositoryPost postRepository = new RepositoryPost();
                                final String postId = postRepository.add(post);

                                // The post id and sharing option are set only on the local object
                                // until updateDailyWod below writes them back.
                                dailyWOD.setmPostId(postId);

                                boolean publicWOD = item.ismIsPublic();

                                if (publicWOD) {
                                    // Each matched exercise tag adds the post to that exercise's
                                    // WOD stream; if no tags match, nothing is added here.
                                    for (ExerciseTag tag : tags) {
                                        //Add to WOD by exercise stream
                                        RepositoryWODByExercise wodByExercise = new RepositoryWODByExercise(tag.getmExerciseId());
                                        // These per-exercise entries are given an empty compound
                                        // id, unlike the other streams, which receive the WOD's
                                        // compound id.
                                        wodByExercise.addActivity(postId, "");
                                    }

                                    //Add to public daily WODs page also.
                                    dailyWOD.setmSharingOption(3);

                                    RepositoryDailyWODsPublicActivity repoPublic = new RepositoryDailyWODsPublicActivity();
                                    repoPublic.addActivity(postId, dailyWOD.getCompoundId());
                                } else {
                                    // Option 2 keeps the WOD within the box, matching the box-only
                                    // value used for custom WODs.
                                    dailyWOD.setmSharingOption(2);
                                }

                                // This second write stores the post id and sharing option on the
                                // WOD record.
                                dailyWODRepository.updateDailyWod(dailyWOD);

                                // The box activity and calendar use the selected box from
                                // ManagerBoxes, while the daily-WOD box stream below uses the
                                // boxId argument.
                                RepositoryBoxActivity activityRepository = new RepositoryBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId());
                                activityRepository.addActivity(postId, dailyWOD.getCompoundId());

                                RepositoryCalendarBoxActivity calendarRepository = new RepositoryCalendarBoxActivity(ManagerBoxes.getInstance().getmUserSelectedBox().getmId(), dailyWOD.getCompoundId());
                                calendarRepository.addActivity(postId, dailyWOD.getCompoundId());

                                RepositoryDailyWODsBoxActivity dailyWODsActivity = new RepositoryDailyWODsBoxActivity(boxId);
                                dailyWODsActivity.addActivity(postId, dailyWOD.getCompoundId());
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Overwrites the stored WOD only; stream entries and hashes stay unchanged.
     */
    public void updateDailyWod(DailyWOD wod) {
        RepositoryDailyWOD dailyWODRepository = new RepositoryDailyWOD();
        dailyWODRepository.updateDailyWod(wod);
    }

    /**
     * Unlike the benchmark version, favorites here also take the compound id, which is passed
     * through to the repository.
     */
    public void toggleFavorite(String wodId, String compoundId, INumberCallback callback) {
        RepositoryDailyWODUserFavorites userFavorites = new RepositoryDailyWODUserFavorites(ManagerUserProfile.getInstance().getUserProfile().getmUid());
        userFavorites.toggleFavorite(wodId, compoundId, callback);
    }
}
