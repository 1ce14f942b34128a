/*
 * Coordinates feed posts across repositories: it finds who wrote a post, changes who can see it,
 * and deletes it. Author lookups answer from the signed-in profile and the selected box held by
 * ManagerUserProfile and ManagerBoxes when they can. Otherwise they fetch the user and, if needed,
 * that user's box before calling back. Sharing changes and deletions switch on the post type, cast
 * the wrapped object to the matching model and hand it to the matching helper. Activity entries
 * are then cleared according to the sharing option. mUseCache is the only instance state and
 * decides which path getAuthorUser takes.
 */
package com.Solrovik.crossfitfeeds.helpers;

import com.Solrovik.crossfitfeeds.interfaces.IBooleanCallback;
import com.Solrovik.crossfitfeeds.interfaces.IBoxCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostObject;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.AppWOD;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.model.BenchmarkWOD;
import com.Solrovik.crossfitfeeds.model.Box;
import com.Solrovik.crossfitfeeds.model.Message;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.UserPublic;
import com.Solrovik.crossfitfeeds.model.managers.ManagerBoxes;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBenchmark;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUser;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryWOD;

public class PostHelpers {

    /**
     * Starts true, and only getAuthorUserNoCache ever sets it, to false. Once it is cleared, every
     * later getAuthorUser call on the same instance takes the uncached path.
     */
    private boolean mUseCache = true;

    /**
     * Clears the flag before delegating, so the user is fetched from RepositoryUser even when uid
     * belongs to the signed-in user.
     */
    public void getAuthorUserNoCache(String uid, int authorType, final ISingleObjectCallback callback) {
        mUseCache = false;
        getAuthorUser(uid, authorType, callback);
    }

    /**
     * Resolves uid to an AuthorUser and passes it to callback, which may be null. With caching on,
     * authorType 1 returns the signed-in user without reading uid. Types 2 and 3 return the
     * signed-in user when uid matches the profile and fetch otherwise. Any other authorType with
     * caching on never invokes the callback. A user the repository does not find is reported as
     * null.
     */
    public void getAuthorUser(final String uid, final int authorType, final ISingleObjectCallback callback) {
        if (mUseCache) {
            switch (authorType) {
                case 1:
                    if (callback != null) {
                        callback.objectFetched(getMySelf());
                    }
                    break;
                case 2:
                    // uid must be non-null here, because equals is called on it.
                    if (uid.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                        if (callback != null) {
                            callback.objectFetched(getMySelf());
                        }
                    } else {
                        RepositoryUser repositoryUser = new RepositoryUser();

                        repositoryUser.getUserById(uid, new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                final UserPublic userPublic = (UserPublic) object;

                                if (userPublic == null) {
                                    if (callback != null) {
                                        callback.objectFetched(null);
                                    }
                                } else {
                                    // When the author has the same selected box as the viewer, the
                                    // box already in memory is reused and no box fetch is made.
                                    Box usersBox = ManagerBoxes.getInstance().getmUserSelectedBox();

                                    if (userPublic.getmSelectedBoxId().equals(usersBox.getmId())) {
                                        AuthorUser author = new AuthorUser(userPublic.getmUid(), userPublic.getmName(),
                                                userPublic.getmImageUrl(), usersBox, userPublic.ismUsesImperial());

                                        if (callback != null) {
                                            callback.objectFetched(author);
                                        }
                                    } else {
                                        // For a different box, the AuthorUser is built inside the
                                        // box callback, so the caller hears back only after this
                                        // second fetch completes.
                                        RepositoryBox repositoryBox = new RepositoryBox();
                                        repositoryBox.getById(userPublic.getmSelectedBoxId(), new IBoxCallback() {
                                            @Override
                                            public void boxInfoFetched(Box box) {
                                                AuthorUser author = new AuthorUser(userPublic.getmUid(), userPublic.getmName(),
                                                        userPublic.getmImageUrl(), box, userPublic.ismUsesImperial());

                                                if (callback != null) {
                                                    callback.objectFetched(author);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                    break;
                case 3:
                    // Follows the same flow as type 2, except that it reads the selected box from
                    // ManagerBoxes again at each use instead of keeping it in a local.
                    if (uid.equals(ManagerUserProfile.getInstance().getUserProfile().getmUid())) {
                        if (callback != null) {
                            callback.objectFetched(getMySelf());
                        }
                    } else {
                        RepositoryUser repositoryUser = new RepositoryUser();

                        repositoryUser.getUserById(uid, new ISingleObjectCallback() {
                            @Override
                            public void objectFetched(Object object) {
                                final UserPublic userPublic = (UserPublic) object;

                                if (userPublic == null) {
                                    if (callback != null) {
                                        callback.objectFetched(null);
                                    }
                                } else {
                                    if (userPublic.getmSelectedBoxId().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmId())) {
                                        AuthorUser author = new AuthorUser(userPublic.getmUid(), userPublic.getmName(),
                                                userPublic.getmImageUrl(), ManagerBoxes.getInstance().getmUserSelectedBox(), userPublic.ismUsesImperial());

                                        if (callback != null) {
                                            callback.objectFetched(author);
                                        }
                                    } else {
                                        RepositoryBox repositoryBox = new RepositoryBox();
                                        repositoryBox.getById(userPublic.getmSelectedBoxId(), new IBoxCallback() {
                                            @Override
                                            public void boxInfoFetched(Box box) {
                                                AuthorUser author = new AuthorUser(userPublic.getmUid(), userPublic.getmName(),
                                                        userPublic.getmImageUrl(), box, userPublic.ismUsesImperial());

                                                if (callback != null) {
                                                    callback.objectFetched(author);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                    break;
            }
        } else {
            // On the uncached path the user is always fetched, even for the signed-in uid, and the
            // box is then reused or fetched as in the cached branches.
            RepositoryUser repositoryUser = new RepositoryUser();

            repositoryUser.getUserById(uid, new ISingleObjectCallback() {
                @Override
                public void objectFetched(Object object) {
                    final UserPublic userPublic = (UserPublic) object;

                    if (userPublic == null) {
                        if (callback != null) {
                            callback.objectFetched(null);
                        }
                    } else {
                        if (userPublic.getmSelectedBoxId().equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmId())) {
                            AuthorUser author = new AuthorUser(userPublic.getmUid(), userPublic.getmName(),
                                    userPublic.getmImageUrl(), ManagerBoxes.getInstance().getmUserSelectedBox(), userPublic.ismUsesImperial());

                            if (callback != null) {
                                callback.objectFetched(author);
                            }
                        } else {
                            RepositoryBox repositoryBox = new RepositoryBox();
                            repositoryBox.getById(userPublic.getmSelectedBoxId(), new IBoxCallback() {
                                @Override
                                public void boxInfoFetched(Box box) {
                                    AuthorUser author = new AuthorUser(userPublic.getmUid(), userPublic.getmName(),
                                            userPublic.getmImageUrl(), box, userPublic.ismUsesImperial());

                                    if (callback != null) {
                                        callback.objectFetched(author);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the author entirely from the profile and selected box held in memory, with no
     * repository call, so any callback that uses it runs synchronously.
     */
    private AuthorUser getMySelf() {
        UserPublic userProfile = ManagerUserProfile.getInstance().getUserProfile();
        return new AuthorUser(userProfile.getmUid(), userProfile.getmName(),userProfile.getmImageUrl(),
                ManagerBoxes.getInstance().getmUserSelectedBox(), userProfile.ismUsesImperial());
    }

    /**
     * When boxId matches the selected box, the answer comes synchronously from memory. Otherwise
     * callback is handed straight to RepositoryBox. boxId must be non-null.
     */
    public void getBoxAuthor(String boxId, IBoxCallback callback) {
        if (boxId.equals(ManagerBoxes.getInstance().getmUserSelectedBox().getmId())) {
            if (callback != null) {
                callback.boxInfoFetched(ManagerBoxes.getInstance().getmUserSelectedBox());
            }
        } else {
            RepositoryBox repositoryBox = new RepositoryBox();
            repositoryBox.getById(boxId, callback);
        }
    }

    public void changeSharingOption(IPostObject post) {
        // The sharing option is read from the post wrapper and passed down, and each helper
        // applies that value.
        int sharingOption = post.getSharingOption();
        String postId = post.getPost().getmId();

        // Post types: 0, 1 and 5 are WOD results, 2 a record, 6 a custom WOD
        switch (post.getPost().getmPostType()) {
            // Any post type not listed here, such as 8 for messages, falls through the switch and
            // changes nothing.
            case 0:
                // The cast relies on the type code matching the wrapped object, and a mismatch
                // throws ClassCastException.
                AppWOD rxWod = (AppWOD) post.getObject();
                changeWODResultSharingOption(rxWod, postId, sharingOption);
                break;
            case 1:
                AppWOD scaledWod = (AppWOD) post.getObject();
                changeWODResultSharingOption(scaledWod, postId, sharingOption);
                break;
            case 2:
                PersonalRecord record = (PersonalRecord) post.getObject();
                changeRecordResultSharingOption(record, postId, sharingOption);
                break;
            case 5:
                AppWOD externalWod = (AppWOD) post.getObject();
                changeWODResultSharingOption(externalWod, postId, sharingOption);
                break;
            case 6:
                BenchmarkWOD customWod = (BenchmarkWOD) post.getObject();
                changeCustomWODSharingOption(customWod, postId, sharingOption);
                break;
        }
    }

    private void changeRecordResultSharingOption(PersonalRecord record, String postId, int sharingOption) {
        // Sharing options: 1 = only me, 2 = box, 3 = box and public
        switch (sharingOption) {
            // Going private removes the public entry, then the box entry, and then saves the
            // record through updateRecord. Options 2 and 3 make no updateRecord call in this
            // method.
            case 1:
                new RecordsHelper().removeRecordFromPublic(postId, record);
                new RecordsHelper().removeRecordFromBox(record.getmBoxId(), postId, record);
                new RecordsHelper().updateRecord(record);
                break;
            // Each option states both outcomes, box and public, so the result does not depend on
            // the previous option: 2 always means the box entry is published and the public entry
            // is removed.
            case 2:
                new RecordsHelper().publishRecordToBox(record.getmBoxId(), postId, record);
                new RecordsHelper().removeRecordFromPublic(postId, record);
                break;
            case 3:
                new RecordsHelper().publishRecordToBox(record.getmBoxId(), postId, record);
                new RecordsHelper().publishRecordToPublic(postId, record);
                break;
        }
    }

    private void changeWODResultSharingOption(AppWOD wod, String postId, int sharingOption) {
        switch (sharingOption) {
            case 1:
                new WODsHelper().removeWodFromBox(wod.getmBoxId(), postId, wod);
                new WODsHelper().removeWodFromPublic(postId, wod);
                break;
            case 2:
                new WODsHelper().postWodToBox(wod.getmBoxId(), postId, wod);
                new WODsHelper().removeWodFromPublic(postId, wod);
                break;
            case 3:
                new WODsHelper().postWodToBox(wod.getmBoxId(), postId, wod);
                new WODsHelper().postWodToPublic(postId, wod);
                break;
        }
        // Saved after the switch for every option value, including values outside 1 to 3 that
        // change no feed.
        new RepositoryWOD().updateSharingOption(wod);
    }

    private void changeCustomWODSharingOption(BenchmarkWOD wod, String postId, int sharingOption) {
        switch (sharingOption) {
            case 1:
                // All calls pass both the model id and the compound id, so the helper can locate
                // the WOD and its calendar entries.
                new BenchmarkWODHelper().removeWODFromBox(wod.getmBoxId(), postId, wod.getmId(), wod.getmCompoundId());
                new BenchmarkWODHelper().removeWODFromEveryone(postId, wod.getmId(), wod.getmCompoundId());
                break;
            case 2:
                new BenchmarkWODHelper().removeWODFromEveryone(postId, wod.getmId(), wod.getmCompoundId());
                new BenchmarkWODHelper().publishWODToBox(wod.getmBoxId(), postId, wod.getmId(), wod.getmCompoundId());
                break;
            case 3:
                // Option 3 calls publishWODToEveryone with the box id and makes no separate
                // publishWODToBox call.
                new BenchmarkWODHelper().publishWODToEveryone(wod.getmBoxId(), postId, wod.getmId(), wod.getmCompoundId());
                break;
        }
        // Saved after the switch, whichever option was chosen.
        new RepositoryBenchmark().updateBenchmarkWodSharingOption(wod);
    }

    /**
     * Deletes according to post type and reports through callback, which must be non-null here.
     * Most types call actionFinished(true) straight after their delete calls return. Records show
     * the loader first and finish only when RecordsHelper reports back, always with true whatever
     * changeEnacted is. Unlisted types call neither method.
     */
    public void deletePost(IPostObject post, final LoaderInterface callback) {
        final String postId = post.getPost().getmId();

        switch (post.getPost().getmPostType()) {
            case 0:
                deleteWodResultPost(post);
                callback.actionFinished(true);
                break;
            case 1:
                deleteWodResultPost(post);
                callback.actionFinished(true);
                break;
            case 2:
                callback.displayLoader();

                PersonalRecord record = (PersonalRecord) post.getObject();
                // The record's own sharing option decides which feeds lose the post id, and this
                // cleanup runs before deleteRecord is called.
                deletePost(record.getmSharingOption(), postId, record.getmBoxId(), record.getCompoundId());

                new RecordsHelper().deleteRecord(record, postId, new IBooleanCallback() {
                    @Override
                    public void resultFetched(boolean changeEnacted) {
                        callback.actionFinished(true);
                    }
                });
                break;
            case 5:
                deleteWodResultPost(post);
                callback.actionFinished(true);
                break;
            case 6:
                deleteCustomWodPost(post);
                callback.actionFinished(true);
                break;
            case 8:
                deleteMessagePost(post);
                callback.actionFinished(true);
                break;
        }
    }

    private void deleteCustomWodPost(IPostObject post) {
        BenchmarkWOD wod = (BenchmarkWOD) post.getObject();
        // The post id comes from the model's mPostId, not from the post wrapper as in the other
        // delete paths.
        String postId = wod.getmPostId();

        new BenchmarkWODHelper().deleteCustomWod(wod);
        deletePost(wod.getmSharingOption(), postId, wod.getmBoxId(), wod.getmCompoundId());
    }

    private void deleteMessagePost(IPostObject post) {
        String postId = post.getPost().getmId();
        Message message = (Message) post.getObject();

        new MessageHelper().deleteMessage(message, postId);
        // Messages are always handled as box-shared (option 2). Example: the user, user calendar,
        // box and box calendar entries and the post record are removed, and no public entries are
        // touched.
        deletePost(2, postId, message.getmBoxId(), message.getmCompoundId());
    }

    private void deleteWodResultPost(IPostObject post) {
        String postId = post.getPost().getmId();
        AppWOD wod = (AppWOD) post.getObject();

        new WODsHelper().deleteWOD(wod, postId);
        deletePost(wod.getmSharingOption(), postId, wod.getmBoxId(), wod.getCompoundId());
    }

    /**
     * The first parameter is compared against sharing options, not post types. User feed entries
     * are removed under the signed-in user's uid, not the post author's. Example: option 3 removes
     * six activity entries (user, user calendar, box, box calendar, public and public calendar)
     * and then the post record. Option 1 removes only the two user entries and the post.
     */
    private void deletePost(int postType, String postId, String boxId, String compoundId) {
        new RepositoryUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid()).deleteActivity(postId);
        new RepositoryCalendarUserActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), compoundId).deleteActivity(postId, compoundId);

        // Shared with the box (2) or with the box and the public (3)
        if (postType == 2 || postType == 3) {
            new RepositoryBoxActivity(boxId).deleteActivity(postId);
            new RepositoryCalendarBoxActivity(boxId, compoundId).deleteActivity(postId, compoundId);

            if (postType == 3) {
                new RepositoryPublicActivity().deleteActivity(postId);
                new RepositoryCalendarPublicActivity(compoundId).deleteActivity(postId, compoundId);
            }
        }

        // The post record is deleted last, after every feed entry that references its id.
        new RepositoryPost().delete(postId);
    }

    /**
     * Lets deletePost show a loader before a slower deletion and report when it is done.
     */
    public interface LoaderInterface {
        public void displayLoader();
        public void actionFinished(boolean success);
    }

}
