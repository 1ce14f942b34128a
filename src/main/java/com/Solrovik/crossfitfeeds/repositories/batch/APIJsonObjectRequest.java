/*
 * Volley JSON request whose headers are fixed by getHeaders. Each call builds a new map holding
 * only the JSON content type and the API key. Headers the superclass would supply are therefore
 * not sent. Method, URL, body and listeners pass unchanged to JsonObjectRequest.
 */
package com.Solrovik.crossfitfeeds.repositories.batch;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request to the push API, carrying the API's key and content type headers.
 */
public class APIJsonObjectRequest extends JsonObjectRequest {

    public APIJsonObjectRequest(int method, String url, JSONObject jsonRequest,
                                Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("X-Authorization", "YOUR_BATCH_REST_KEY");
        return headers;
    }
}
