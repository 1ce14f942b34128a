/*
 * Common read view of any feed item (title, counts, flags, author, image, result and backing
 * Post), plus setters for the wrapped object and the sharing option.
 */
package com.Solrovik.crossfitfeeds.interfaces;

import com.Solrovik.crossfitfeeds.model.Author;
import com.Solrovik.crossfitfeeds.model.Post;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "@type")
@JsonIgnoreProperties("type")
public interface IPostObject {

    int getType();
    String getTitle();
    String getDescription();
    long getTimeStamp();
    Object getObject();
    int getNumLikes();
    int getNumComments();
    boolean isRx();
    boolean isPb();
    String getNotes();
    String getCompounId();
    String getResult();
    Author getAuthor();
    String getImageUrl();
    Post getPost();

    void setObject(Object object);

    int getSharingOption();

    void setSharingOption(int sharingOption);

}
