package com.Solrovik.crossfitfeeds.Parsers;

import android.content.Context;

import com.Solrovik.crossfitfeeds.model.FeedItem;
import com.Solrovik.crossfitfeeds.utils.UtilsFeeds;

import java.util.ArrayList;
import java.util.List;

import nl.matshofman.saxrssreader.RssItem;

/**
 * Parser to transform rss items into a list of WODs or FeedItems
 */
public class ParserDailyWODs {

    /**
     * This list is static and is replaced on every call. The list returned is the one held here
     * until the next call.
     */
    private static ArrayList<FeedItem> items;

    /**
     * Parse the rss items to get the feed items
     *
     * @param rss     list with the readed rss items
     * @param context the calling context
     * @return all the available feed items found
     */
    public static ArrayList<FeedItem> parseFeedIntoWODs(List<RssItem> rss, Context context) {
        items = new ArrayList<>();
        // For each item in the rss
        for (RssItem item : rss) {
            String description = "";
            String content = "";
            // if it does not have content just the description
            if (item.getContent() == null) {
                description = item.getDescription();
                content = description;
            } else if (item.getDescription() == null) {
                if (item.getContent().length() > 0) {
                    content = item.getContent();
                }
                description = content;
            } else if (item.getDescription().equals("")) {
                if (item.getContent().length() > 0) {
                    content = item.getContent();
                }
                description = content;
            } else {
                // other case both description and content
                description = item.getDescription();
                if (item.getContent().length() > 0) {
                    content = item.getContent();
                } else {
                    content = description;
                }
            }
            // getting the image src from the unformatted content
            String imageSrc = UtilsFeeds.getImageSrcFromContent(content);
            // we format the feed's description
            description = UtilsFeeds.formatFeedDescription(description);
            content = UtilsFeeds.formatFeedDescription(content);
            FeedItem feed = new FeedItem(item.getTitle(), item.getPubDate(), description, content, imageSrc);
            items.add(feed);
        }
        return items;
    }

}
