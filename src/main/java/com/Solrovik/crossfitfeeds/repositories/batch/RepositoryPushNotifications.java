package com.Solrovik.crossfitfeeds.repositories.batch;

import android.util.Log;

import com.Solrovik.crossfitfeeds.interfaces.repositories.IFollowersCallback;
import com.Solrovik.crossfitfeeds.model.AuthorUser;
import com.Solrovik.crossfitfeeds.repositories.master.RepositoryBox;
import com.android.volley.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class interfaces with the Batch API to provide
 * an entry point for allowing push notifications to be sent
 */
public class RepositoryPushNotifications {

    public RepositoryPushNotifications() {}

    /**
     * Sends a push notification to the followers of a box
     * @param title title of the push notification to be sent
     * @param content content of the push notification to be sent
     * @param boxId id of the box whose followers receive the notification
     */
    public void sendNotification(final String title, final String content, final String boxId) {

        // We need to send the push notifications to the followers of the box
        new RepositoryBox().getFollowers(boxId, null, 1000, new IFollowersCallback() {
            // The notification is built and sent only from inside this callback, after followers
            // arrive.
            @Override
            public void followersFetched(ArrayList<AuthorUser> followers) {

                try {
                    // Create the parameters of our API call adding many subfields
                    final JSONObject params = new JSONObject();
                    params.put("group_id", boxId);
                    params.put("push_time", "now");

                    JSONObject message = new JSONObject();
                    message.put("body", content);
                    message.put("title", title);
                    params.put("message", message);

                    JSONArray customIds = new JSONArray();
                    // Each follower's id becomes a custom id. With no followers, the recipients
                    // array is sent empty.
                    for (AuthorUser user : followers) {
                        customIds.put(user.getmId());
                    }

                    JSONObject recipients = new JSONObject();
                    recipients.put("custom_ids", customIds);
                    params.put("recipients", recipients);

                    // Complete url needed for connection to be performed
                    String url = "https://api.batch.com/1.0/YOUR_BATCH_API_KEY/transactional/send";

                    // We must make the API call from the Android side
                    new WBApiConnection().performApiCall(url, Request.Method.POST, params, new NetworkInterface() {
                        @Override
                        public void onFinished(JSONObject response) {
                            // Just process this result
                            Log.d("TAG", "PUSH NOTIFICATION SENT");
                        }

                        @Override
                        public void onError(Error e) {
                            // Log, but return
                            Log.d("TAG", "ERROR SENDING NOTIFICATION");
                        }
                    });
                } catch (JSONException e) {}
            }

            // If followers cannot be loaded, no notification is sent and nothing is reported.
            @Override
            public void errorFetchingFollowers() {}
        });
    }
}
