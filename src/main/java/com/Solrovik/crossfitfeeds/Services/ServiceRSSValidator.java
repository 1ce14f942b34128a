package com.Solrovik.crossfitfeeds.Services;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssReader;

import org.xml.sax.SAXException;

/**
 * Checks in background that the URL in the intent data is a readable RSS feed, and answers
 * through the Messenger in the "MESSENGER" extra
 */
public class ServiceRSSValidator extends IntentService {

    public ServiceRSSValidator() {
        super("RssValidator");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This is a worker thread, so we can do normal IO here
        if (intent == null) {
            return;
        }
        // RESULT_OK only once the feed was read and parsed; any failure leaves RESULT_CANCELED.
        int result = Activity.RESULT_CANCELED;
        // Get the intent url string
        String iUrl = intent.getDataString();
        // A missing, empty or scheme-only URL is not a feed.
        if (iUrl != null && !iUrl.equals("") && !iUrl.equals("http://")) {
            try {
                // Read the RSS from the string url; a feed that parses, even with no items, is
                // valid.
                URL url = new URL(iUrl);
                RssFeed feed = RssReader.read(url);
                if (feed != null && feed.getRssItems() != null) {
                    result = Activity.RESULT_OK;
                }
            } catch (MalformedURLException e) {
                // URL, network and parse failures all leave the result canceled.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            }
        }
        // Get the data of the intent
        Bundle bBundle = intent.getExtras();
        if (bBundle != null) {
            // in this case we send back the result as a message
            Messenger messenger = (Messenger) bBundle.get("MESSENGER");
            if (messenger == null) {
                return;
            }
            // arg1 holds RESULT_OK or RESULT_CANCELED
            Message msg = Message.obtain();
            msg.arg1 = result;
            try {
                // A RemoteException means the receiving side is gone, and the reply is dropped.
                messenger.send(msg);
            } catch (RemoteException e1) {
            }
        }
    }
}
