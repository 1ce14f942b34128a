package com.Solrovik.crossfitfeeds.repositories.batch;

import com.Solrovik.crossfitfeeds.ApplicationWODFire;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class sets up an internet connection to the provided
 * API gateway in order to perform an operation to some backend
 */

public class WBApiConnection {


    public WBApiConnection() { }

    /**
     * Performs an API call to the given API endpoint
     * @param url absolute url of the API endpoint
     * @param requestMethod can be GET, POST, PUT, PATCH, DELETE. Use Request.Method.X to determine
     * @param params object holding all the parameters needed for the call to be made
     * @param networkInterface interface for returning data or error
     */
    public void performApiCall(String url, int requestMethod, JSONObject params, final NetworkInterface networkInterface) {

        // Listener for successful JSON object
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A successful HTTP reply is not final. processResponse can still turn it into
                // onError.
                WBApiConnection.this.processResponse(response, networkInterface);
            }
        };

        // Process error response
        Response.ErrorListener error = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // error1 takes the string "message" when the error message is JSON holding one.
                // Otherwise it carries the raw error, so onError is still called.
                Error error1 = new Error(error.getMessage(), error);
                if (error.getMessage() != null) {
                    try {
                        JSONObject errorJSON = new JSONObject(error.getMessage());
                        error1 = new Error(errorJSON.getString("message"));
                    } catch (JSONException e){}
                }
                // Send result
                if (networkInterface != null && error1 != null) {
                    networkInterface.onError(error1);
                }
            }
        };

        // Create a request and add to Queue for execution after use of Application Context singleton
        APIJsonObjectRequest objectRequest = new APIJsonObjectRequest(requestMethod,
                url,
                params,
                listener,
                error);
        // The call is queued on the application-wide request queue and returns before any response
        // arrives.
        ApplicationWODFire.getInstance().addToRequestQueue(objectRequest);
    }

    /**
     * Parses the response from the server and identifies if we have indeed
     * been successful or not with the request that we made
     * @param response JSON response from the server
     * @param networkInterface interface for returning data or error
     */
    private void processResponse(JSONObject response, NetworkInterface networkInterface) {
        // With no listener there is nothing to report, so the response is dropped.
        if (networkInterface == null)
            return;
        try {
            // getJSONObject throws when "responseStatus" is absent or not an object. The outer
            // catch then treats the reply as a success.
            JSONObject responseObj = response.getJSONObject("responseStatus");

            if (responseObj != null) {
                try {
                    // Any status holding a string "message" is a failure. Example:
                    // {"responseStatus":{"message":"x"}} gives onError("x"), while
                    // {"responseStatus":{}} gives onFinished.
                    String error = responseObj.getString("message");
                    networkInterface.onError(new Error(error));
                } catch (JSONException e) {
                    // No error message in the status, so we can
                    // safely process the response here as valid
                    networkInterface.onFinished(response);
                }
            } else {
                networkInterface.onFinished(response);
            }

        } catch (JSONException e1) {
            // No status object means we haven't erred, process it as valid
            networkInterface.onFinished(response);
        }
    }

}
