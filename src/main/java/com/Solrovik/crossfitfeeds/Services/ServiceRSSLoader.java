package com.Solrovik.crossfitfeeds.Services;

import android.app.IntentService;
import android.content.Intent;

import com.Solrovik.crossfitfeeds.Parsers.ParserDailyWODs;
import com.Solrovik.crossfitfeeds.helpers.DailyWODHelper;
import com.Solrovik.crossfitfeeds.model.FeedItem;
import com.Solrovik.crossfitfeeds.model.managers.ManagerUserProfile;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssReader;

import org.xml.sax.SAXException;

/**
 * RSS loader in background
 */
public class ServiceRSSLoader extends IntentService {

    private String mBoxId;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public ServiceRSSLoader() {
        super("RssService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, startId, startId);
        // START_STICKY can redeliver a null intent after a restart, and onHandleIntent returns
        // early on it.
        return START_STICKY;
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // This is a worker thread, so we can do normal IO here
        if (intent == null) {
            return;
        }
        // Get the box id
        mBoxId = ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId();
        // Get the intent url string
        String iUrl = intent.getDataString();
        // Empty or scheme-only URLs are ignored. The intent must carry data, because a null data
        // string throws here, outside the try.
        if (iUrl.equals("") || iUrl.equals("http://")) {
            return;
        }
        // Read the RSS from the string url
        RssFeed feed;
        try {
            URL url = new URL(iUrl);
            feed = RssReader.read(url);
            // Parsing the items of the feed
            ArrayList<FeedItem> mFeedItemList = ParserDailyWODs.parseFeedIntoWODs(feed.getRssItems(), getApplicationContext());
            // Now we post the new items if needed
            DailyWODHelper mDailyWODHelper = new DailyWODHelper();
            ArrayList<FeedItem> mFeedItemListTimed = new ArrayList<>();
            // Reverse the order of the items
            for (int i = mFeedItemList.size() - 1; i >= 0; i--) {
                mFeedItemListTimed.add(mFeedItemList.get(i));
            }

            // Only if we are still in the same Box we post the daily WODs
            if (!ManagerUserProfile.getInstance().getUserProfile().getmSelectedBoxId().equals(mBoxId))
                return;
            // The check above compares against the box read before the download. If the user
            // switched boxes meanwhile, nothing is posted for the old box.
            for (FeedItem mItem : mFeedItemListTimed) {
                mDailyWODHelper.postDailyWodIfNeeded(mItem, mBoxId);
            }
        } catch (MalformedURLException e) {
            // URL, network and parse failures are only printed, and nothing is posted.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }
}
