/*
 * Extends Box with a contact email and a created flag; the copy constructor takes Box's id, name,
 * URLs and follower count.
 */
package com.Solrovik.crossfitfeeds.model;

public class BoxToCreate extends Box {

    public String mContactEmailAddress;
    public boolean mCreated = false;

    public BoxToCreate() {
        super();
    }

    public BoxToCreate(Box box) {
        super(box.getmId(), box.getmBoxName(), box.getmFeedUrl(), box.getmImageUrl(), (long) box.getmFollowersNum());

    }
}
