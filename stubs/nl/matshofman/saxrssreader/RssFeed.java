/*
 * Stand-in for the SAX RSS reader library's RssFeed (served by no package registry): the items
 * RssReader read from a feed. Only the members the app and RssReader use.
 */
package nl.matshofman.saxrssreader;

import java.util.ArrayList;

public class RssFeed {

    private final ArrayList<RssItem> mRssItems = new ArrayList<>();

    void addRssItem(RssItem item) {
        mRssItems.add(item);
    }

    /**
     * @return the feed's items, in the order of the feed
     */
    public ArrayList<RssItem> getRssItems() {
        return mRssItems;
    }
}
