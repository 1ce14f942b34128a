/*
 * Links a personal record, by id, to a header id and keeps a count of its posts.
 */
package com.Solrovik.crossfitfeeds.model;

/*
* Header referencing a personal record and counting its posts.
* */
public class RecordHeader {

    private String mRecordId, mHeaderId;
    private int mNumPosts;

    public RecordHeader(){}

    /**
     * Copies only the record's id and starts the count at 0; mHeaderId stays null until
     * setmHeaderId is called.
     */
    public RecordHeader(PersonalRecord record){
        mRecordId = record.getmId();
        mNumPosts = 0;
    }

    public int getmNumPosts() {
        return mNumPosts;
    }

    public void setmNumPosts(int mNumPosts) {
        this.mNumPosts = mNumPosts;
    }

    public String getmRecordId() {
        return mRecordId;
    }

    public void setmRecordId(String mRecordId) {
        this.mRecordId = mRecordId;
    }

    public String getmHeaderId() {
        return mHeaderId;
    }

    public void setmHeaderId(String mHeaderId) {
        this.mHeaderId = mHeaderId;
    }
}
