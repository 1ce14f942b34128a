package com.Solrovik.crossfitfeeds.helpers;

import android.content.Intent;
import android.net.Uri;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsBoxesGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseLeaderBoardsUsersGateway;
import com.Solrovik.crossfitfeeds.Services.ServicePostImageDeletion;
import com.Solrovik.crossfitfeeds.interfaces.IBooleanCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.interfaces.repositories.INumberCallback;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.RecordHeader;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.calendar.RepositoryCalendarUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryBoxExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exerciseByType.RepositoryPublicExerciseByTypeActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryBoxExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryPublicExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryUserExerciseActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.exercises.RepositoryUserExerciseRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryBoxActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryPublicActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.main.RepositoryUserActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryBoxRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.activity.personalRecords.RepositoryPublicRecordsActivity;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryPost;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecordHeader;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryRecords;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryUserSummary;
import com.Solrovik.crossfitfeeds.repositories.records.RepositoryPersonalRecordsUser;

/**
 * Records Workers
 */
public class RecordsHelper {

	/**
	 * Posts the score of a Record
	 * @param record Record with corresponding Score
	 * @return PostId Returns the id of the post
	 */
	public String postRecordScore(PersonalRecord record){
		// Delegates with no callback, so callers that only need the post id never learn when the
		// header step ends.
		return postRecordScore(record, null);
	}
	/**
	 * Posts the score of a Score
	 * @param record Record with corresponding Score
	 * @param callback Fired once the RecordHeader of the record has been created or updated
	 * @return PostId Returns the id of the post
	 */
	public String postRecordScore(final PersonalRecord record, final INumberCallback callback){
		// The current profile's user owns every row written below; the same id is stamped on the
		// record as its author.
		final String userId = ManagerUserProfile.getInstance().getUserProfile().getmUid();

		//Records start private; the user has to explicitly share them to box or public
		record.setmAuthorId(ManagerUserProfile.getInstance().getUserProfile().getmUid());
		// 1 is the private level; publishRecordToBox raises it to 2 and publishRecordToPublic to
		// 3.
		record.setmSharingOption(1);

		//Post Record
		final String recordId = new RepositoryRecords().createRecord(record);
		// The record id keys every later write, so nothing else is written if the record can't be
		// created.
		if(recordId == null) return null;
		//Add record to UserProfile
		new RepositoryPersonalRecordsUser(userId).add(recordId);

		Post post = new Post();
		post.setmPostType(2);
		post.setmExtras("");
		post.setmTimeStamp(System.currentTimeMillis());
		// The post carries only a reference to the record; the score lives in the record itself.
		post.setmDetailRef(recordId);
		final String postId = new RepositoryPost().add(post);

		//Save to user activies
		new RepositoryUserActivity(userId).addActivity(postId, record.getCompoundId());
		//Count it on the leaderboards, under the user's selected box
		String boxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
		new FirebaseLeaderBoardsUsersGateway().addActivityToUser(boxId, userId);
		new FirebaseLeaderBoardsBoxesGateway().addActivityToBox(boxId);

		// Exercise feeds need an exercise id, so records without one skip them.
		if(record.getmExerciseId() != null){
			new RepositoryUserExerciseRecordsActivity(userId, record.getmExerciseId()).addActivity(postId, record.getCompoundId());

			new RepositoryUserExerciseActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), record.getmExerciseId())
					.addActivity(postId, record.getCompoundId());
		}

		// Calendar activity is keyed by the record's compound id, like the other activity entries.
		new RepositoryCalendarUserActivity(userId, record.getCompoundId()).addActivity(postId, record.getCompoundId());

		//Increment PB
		new RepositoryUserSummary(userId).incrementNumberPersonalBests();

		//Check for Record Header
		new RepositoryPersonalRecordsUser(userId).getHeaderForRecord(record, new ISingleObjectCallback() {
			// Runs once the lookup resolves; the method may already have returned postId, since
			// that id doesn't depend on the header.
			@Override
			public void objectFetched(Object object) {
				final RecordHeader recordHeader = (RecordHeader) object;
				if(recordHeader == null){
					//Create & Post a RHeader
					RecordHeader newHeader = new RecordHeader();
					// A new header starts from this record, which the record needs saved first for
					// its id.
					newHeader.setmRecordId(recordId);
					String headerId = new RepositoryRecordHeader().post(newHeader);
					new RepositoryRecordHeader().addPostToHeader(postId, headerId);
					new RepositoryPersonalRecordsUser(userId).addHeader(headerId);
					new RepositoryPersonalRecordsUser(userId).addHeaderForRecord(headerId, record);
					// The record is saved a second time so it points back to its header; without
					// it the record couldn't find its header later.
					record.setmHeaderId(headerId);
					new RepositoryRecords().updateRecord(record);

					if(callback != null){
						// Both branches pass -1, so the value tells callers only that the header
						// work is done.
						callback.numFetched(-1);
					}
				}else{
				//Update Records List
					new RepositoryRecordHeader().update(recordHeader.getmHeaderId(), recordId);
					record.setmHeaderId(recordHeader.getmHeaderId());
					new RepositoryRecords().updateRecord(record);
					new RepositoryRecordHeader().addPostToHeader(postId, recordHeader.getmHeaderId());
				if(callback != null){
					callback.numFetched(-1);
				}
				}
			}
		});

		return postId;
	}

	/**
	 * Deletes a Record from the Database, also cleans up corresponding Posts, Header information and Images
	 * @param personalRecord The Record to delete
	 * @param postId PostId of the Record to delete
	 * @param callback Called when the record is deleted
	 */
	public void deleteRecord(final PersonalRecord personalRecord, String postId, final IBooleanCallback callback){
		//Remove Record from UserPersonalRecords
		new RepositoryPersonalRecordsUser(personalRecord.getmAuthorId()).delete(personalRecord.getmId());

		//Remove from UserActivity for Exercise
		new RepositoryUserExerciseRecordsActivity(personalRecord.getmAuthorId(), personalRecord.getmExerciseId())
				.deleteActivity(postId);
		//Remove from UserExercises Activity
		new RepositoryUserExerciseActivity(ManagerUserProfile.getInstance().getUserProfile().getmUid(), personalRecord.getmExerciseId())
				.deleteActivity(postId);
		//Reduce PB total
		new RepositoryUserSummary(ManagerUserProfile.getInstance().getUserProfile().getmUid()).decrementNumberPersonalBests();

		//Delete Corresponding Image
		if(personalRecord.getmImageUrl() != null && !personalRecord.getmImageUrl().equals("")){
			// Only records with a non-empty image URL start the deletion service; the URL travels
			// as the intent data.
			Intent intent = new Intent(ApplicationWODFire.getInstance(), ServicePostImageDeletion.class);
			intent.setData(Uri.parse(personalRecord.getmImageUrl()));
			ApplicationWODFire.getInstance().startService(intent);
		}

		//Delete associated information to Sharing Options
		if(personalRecord.getmSharingOption() == 2 ||
				personalRecord.getmSharingOption() == 3){
			// Options 2 and 3 both put the post on box boards, so both clean them; only 3 also
			// clears the public boards.
			new RepositoryBoxExerciseRecordsActivity(personalRecord.getmBoxId(), personalRecord.getmExerciseId())
					.deleteActivity(postId);
			new RepositoryBoxRecordsActivity(personalRecord.getmBoxId()).deleteActivity(postId);
			new RepositoryBoxExerciseByTypeActivity(personalRecord.getmBoxId(), personalRecord).deleteActivity(postId);

			if(personalRecord.getmSharingOption() == 3){
				//Remove from Public Exercise Records
				new RepositoryPublicExerciseRecordsActivity(personalRecord.getmExerciseId()).deleteActivity(postId);
				//Remove from Public PB Type
				new RepositoryPublicExerciseByTypeActivity(personalRecord).deleteActivity(postId);
				//Remove from Public Records List
				new RepositoryPublicRecordsActivity().deleteActivity(postId);
				}
		}

		//Remove from RecordHeader
		new RepositoryRecordHeader().deleteRecordFromHeader(postId, personalRecord, new IBooleanCallback() {
			@Override
			public void resultFetched(boolean result) {
			// The record is deleted only after the header no longer refers to it. The header
			// result is not checked, and the callback always gets true.
			new RepositoryRecords().deleteRecord(personalRecord.getmId());
				if(callback != null){
					callback.resultFetched(true);
				}
			}
		});

	}

	/**
	 * Updates a Record
	 * @param record The record to Update
	 */
	public void updateRecord(PersonalRecord record){
		// Writes the whole record as given, including sharing option and header id.
		new RepositoryRecords().updateRecord(record);
	}

	/**
	 * Posts a Record to the box
	 * @param boxId BoxId of box to post to
	 * @param postId PostId of the post to post to the box
	 * @param record The record for the post
	 */
	public void publishRecordToBox(String boxId, String postId, PersonalRecord record){
		//Change to box
		record.setmSharingOption(2);
		// The sharing level is saved before the post is added to any box board.
		updateRecord(record);
		//Save to box PB Records Board
		new RepositoryBoxRecordsActivity(boxId).addActivity(postId, record.getCompoundId());
		new RepositoryCalendarBoxActivity(boxId, record.getCompoundId()).addActivity(postId, record.getCompoundId());
		new RepositoryBoxExerciseByTypeActivity(boxId, record).addActivity(postId, record.getCompoundId());
		new RepositoryBoxExerciseRecordsActivity(boxId, record.getmExerciseId()).addActivity(postId, record.getCompoundId());
		new RepositoryBoxActivity(boxId).addActivity(postId, record.getCompoundId());
	}

	/**
	 * Removes a card from the box
	 * @param boxId BoxId of the box to remove from
	 * @param postId PostId of the Post to remove from the box
	 * @param record The Record object for the post
	 */
	public void removeRecordFromBox(String boxId, String postId, PersonalRecord record){
		//Remove from Box PB boards
		new RepositoryBoxRecordsActivity(boxId).deleteActivity(postId);
		// The calendar entry needs the compound id both to locate the day and to remove the post.
		new RepositoryCalendarBoxActivity(boxId, record.getCompoundId()).deleteActivity(postId, record.getCompoundId());
		new RepositoryBoxExerciseByTypeActivity(boxId, record).deleteActivity(postId);
		new RepositoryBoxExerciseRecordsActivity(boxId, record.getmExerciseId()).deleteActivity(postId);
		new RepositoryBoxActivity(boxId).deleteActivity(postId);
	}

	/**
	 * Posts a record to the public
	 * @param postId PostId of the card
	 * @param record The Record Object corresponding to the card
	 */
	public void publishRecordToPublic(String postId, PersonalRecord record){
		//Change sharing option
		record.setmSharingOption(3);
		// Saved before the public boards get the post, matching publishRecordToBox.
		updateRecord(record);
		//Save to Public PR Board
		new RepositoryPublicRecordsActivity().addActivity(postId, record.getCompoundId());
		//Save to Public PR Types Board
		new RepositoryPublicExerciseByTypeActivity(record).addActivity(postId, record.getCompoundId());
		//Save to Public PR Exercise Board
		new RepositoryPublicExerciseRecordsActivity(record.getmExerciseId()).addActivity(postId, record.getCompoundId());
		new RepositoryPublicActivity().addActivity(postId, record.getCompoundId());
		new RepositoryCalendarPublicActivity(record.getCompoundId()).addActivity(postId, record.getCompoundId());
	}

	/**
	 * Removes a post from the Public Board
	 * @param postId PostId of the record
	 * @param record Record POJO of the record
	 */
	public void removeRecordFromPublic(String postId, PersonalRecord record){
		//remove from Public PR Board
		new RepositoryPublicRecordsActivity().deleteActivity(postId);
		//Remove from Public PR Exercise Types Board
		new RepositoryPublicExerciseByTypeActivity(record).deleteActivity(postId);
		//Remove from Public PR Exercise Board
		new RepositoryPublicExerciseRecordsActivity(record.getmExerciseId()).deleteActivity(postId);
		new RepositoryPublicActivity().deleteActivity(postId);
		// Calendar removal mirrors publishRecordToPublic and needs the same compound id.
		new RepositoryCalendarPublicActivity(record.getCompoundId()).deleteActivity(postId, record.getCompoundId());
	}

}
