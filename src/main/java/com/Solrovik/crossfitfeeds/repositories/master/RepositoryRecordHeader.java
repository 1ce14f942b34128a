/*
 * Manages record headers through the Firebase record-header gateway: creating, reading and
 * updating them, attaching post ids, and detaching the post of a deleted record.
 * deleteRecordFromHeader is the main flow. It removes the post id from the header and finds the
 * header through the author's records repository. When no posts remain, it deletes the header in
 * every place it is stored; otherwise it repoints the header's detail to another remaining post.
 * Several methods create their own gateway instances instead of using the field.
 */
package com.Solrovik.crossfitfeeds.repositories.master;

import com.Solrovik.crossfitfeeds.Firebase.FirebaseRecordsHeaderMasterGateway;
import com.Solrovik.crossfitfeeds.Firebase.FirebaseUsersGateway;
import com.Solrovik.crossfitfeeds.interfaces.IBooleanCallback;
import com.Solrovik.crossfitfeeds.interfaces.IPostsConcreteCallback;
import com.Solrovik.crossfitfeeds.interfaces.ISingleObjectCallback;
import com.Solrovik.crossfitfeeds.model.PersonalRecord;
import com.Solrovik.crossfitfeeds.model.Post;
import com.Solrovik.crossfitfeeds.model.RecordHeader;
import com.Solrovik.crossfitfeeds.repositories.RepositoryBase;
import com.Solrovik.crossfitfeeds.repositories.records.RepositoryPersonalRecordsUser;

import java.util.ArrayList;

public class RepositoryRecordHeader extends RepositoryBase{

    public RepositoryRecordHeader(){}

    private FirebaseRecordsHeaderMasterGateway mFirebaseGateway = new FirebaseRecordsHeaderMasterGateway();

    /**
     * Returns the string postRecordHeader produces for the new header.
     */
    public String post(RecordHeader header){
        return mFirebaseGateway.postRecordHeader(header);
    }

    /**
     * The second argument goes to updateRecordHeader; deleteRecordFromHeader passes a post's
     * detail ref in this position.
     */
    public void update(String headerId, String postId){
        mFirebaseGateway.updateRecordHeader(headerId, postId);
    }

    public void get(String headerId, ISingleObjectCallback iSingleObjectCallback, boolean uniqueType){
        mFirebaseGateway.getRecordHeaderById(headerId, iSingleObjectCallback, uniqueType);
    }

    /**
     * Attaches a post id to an existing header.
     */
    public void addPostToHeader(String headerId, String postId){
        mFirebaseGateway.addPostIdToRecordHeader(headerId, postId);
    }

    /**
     * Removes the header in three places, in this order: the user's entry for this record, the
     * user's header list, then the master header. record must be non-null and carry its author id.
     */
    private void delete(String headerId, PersonalRecord record){
        FirebaseUsersGateway fbUsersGtw = new FirebaseUsersGateway();
        fbUsersGtw.deleteHeaderForRecord(record.getmAuthorId(), headerId, record);

        //delete header from user's record headers list
        fbUsersGtw.deleteHeaderForUserId(record.getmAuthorId(), headerId);

        //Delete header
        FirebaseRecordsHeaderMasterGateway fbRecHeadersGtw = new FirebaseRecordsHeaderMasterGateway();
        fbRecHeadersGtw.deleteRecordHeader(headerId);
    }

    //If no. of posts is 0, delete header. If the header's detail is the deleted record, update it with the newest remaining post
    public void deleteRecordFromHeader(String postId, final PersonalRecord record, final IBooleanCallback iBooleanCallback){
        //Get the header for the record through the user's records repository
        RepositoryPersonalRecordsUser recordsUser = new RepositoryPersonalRecordsUser(record.getmAuthorId());
        // When the record already knows its header, the post id is detached before the lookup.
        // When it does not, detaching waits until the lookup supplies the header id.
        if(record.getmHeaderId() != null){
            FirebaseRecordsHeaderMasterGateway fbRecHeadersGtw = new FirebaseRecordsHeaderMasterGateway();
            fbRecHeadersGtw.deletePostIdFromRecordHeader(postId, record.getmHeaderId());
        }
        // The header is found through a RepositoryPersonalRecordsUser built for the record's
        // author.
        recordsUser.getHeaderForRecord(record, new ISingleObjectCallback() {
            @Override
            public void objectFetched(Object object) {
                //If header is null, do nothing
                final RecordHeader headerObject = (RecordHeader)object;
                // A missing header ends the flow without calling iBooleanCallback, so a caller
                // waiting on it gets no answer.
                if(headerObject == null){
                    return;
                }
                int numPosts = headerObject.getmNumPosts();
                //Set header ID in the record object
                if(record.getmHeaderId() == null){
                    // Only on this path is the local count lowered, because the detaching happens
                    // after the count was read. Example: numPosts 1 and a record with no header id
                    // gives 0, so the header is deleted.
                    record.setmHeaderId(headerObject.getmHeaderId());
                    FirebaseRecordsHeaderMasterGateway fbRecHeadersGtw = new FirebaseRecordsHeaderMasterGateway();
                    fbRecHeadersGtw.deletePostIdFromRecordHeader(postId, record.getmHeaderId());
                    numPosts--;
                }
                //If no. posts is 0, delete header
                if(numPosts == 0){
                    // No posts are left, so the header is removed everywhere and the caller gets
                    // true.
                    delete(headerObject.getmHeaderId(), record);
                    if(iBooleanCallback != null){
                        iBooleanCallback.resultFetched(true);
                    }
                }
                else{
                    //Get the new detail for the header from the next post (if we need to), and update it
                    FirebaseRecordsHeaderMasterGateway fbGateway = new FirebaseRecordsHeaderMasterGateway();
                    fbGateway.getPostsForRecordHeader(record.getmHeaderId(), new IPostsConcreteCallback() {
                        @Override
                        public void postsFetched(ArrayList<Post> posts) {
                            // The detail is repointed only when the header currently points at the
                            // deleted record; otherwise only the callback fires.
                            if(posts.size() > 0 && headerObject.getmRecordId().equals(record.getmId())){
                                String newDetailRecord = "";
                                // Scans from the last post to the first and takes the first one
                                // whose detail ref is not the deleted record. Example: posts A, B,
                                // C with C referring to the deleted record gives B's detail ref.
                                // If every post refers to it, the header is updated with an empty
                                // string.
                                for(int i = posts.size()-1; i >= 0; i--){
                                    Post p = posts.get(i);
                                    if(!p.getmDetailRef().equals(record.getmId())){
                                        newDetailRecord = p.getmDetailRef();
                                        break;
                                    }
                                }
                                FirebaseRecordsHeaderMasterGateway fbRecHeadersGtw = new FirebaseRecordsHeaderMasterGateway();
                                fbRecHeadersGtw.updateRecordHeader(headerObject.getmHeaderId(), newDetailRecord);
                            }
                            // Reports true whether or not the detail was repointed.
                            if(iBooleanCallback != null){
                                iBooleanCallback.resultFetched(true);
                            }
                        }

                        // On a fetch error iBooleanCallback is never called.
                        @Override
                        public void errorFetchingPosts() {
                            //Do nothing
                        }
                    });
                }
            }
        });
    }

    /**
     * Releases only the gateway held in the field; the gateways built inside methods are local to
     * those calls.
     */
    @Override
    public void cleanRepository() {
        if(mFirebaseGateway != null){
            mFirebaseGateway.removeAllListeners();
            mFirebaseGateway.clearData();
        }
    }
}
