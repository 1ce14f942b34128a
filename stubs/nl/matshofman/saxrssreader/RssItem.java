/*
 * Stand-in for the SAX RSS reader library's RssItem (served by no package registry): one <item>
 * of an RSS 2.0 feed, filled by RssReader. Only the members the app and RssReader use.
 */
package nl.matshofman.saxrssreader;

import java.util.Date;

public class RssItem {

    private String mTitle;
    private String mLink;
    private Date mPubDate;
    private String mDescription;
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    void setTitle(String title) {
        mTitle = title;
    }

    public String getLink() {
        return mLink;
    }

    void setLink(String link) {
        mLink = link;
    }

    /**
     * @return the item's pubDate, or null when it has none or it can not be read
     */
    public Date getPubDate() {
        return mPubDate;
    }

    void setPubDate(Date pubDate) {
        mPubDate = pubDate;
    }

    /**
     * @return the text of <description>, or null when the item has none
     */
    public String getDescription() {
        return mDescription;
    }

    void setDescription(String description) {
        mDescription = description;
    }

    /**
     * @return the text of <content:encoded>, or null when the item has none
     */
    public String getContent() {
        return mContent;
    }

    void setContent(String content) {
        mContent = content;
    }
}
