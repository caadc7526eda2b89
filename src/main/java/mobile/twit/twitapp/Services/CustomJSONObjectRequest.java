/*
 * Wraps a Volley JsonObjectRequest so its success and error callbacks go to one VolleyResponse,
 * together with a tag chosen by the caller. Callers queue the request returned by
 * getJsonObjectRequest.
 */
package mobile.twit.twitapp.Services;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import mobile.twit.twitapp.activities.VolleyResponse;

import org.json.JSONObject;

public class CustomJSONObjectRequest implements Response.Listener<JSONObject>, Response.ErrorListener {
    private final int MY_SOCKET_TIMEOUT_MS = 100000;
    private JsonObjectRequest jsonObjectRequest;
    private VolleyResponse volleyResponse;
    private String tag;


    public CustomJSONObjectRequest(int method, String url, JSONObject jsonRequest, String tag, VolleyResponse volleyResponse) {
        this.volleyResponse = volleyResponse;
        this.tag = tag;
        jsonObjectRequest = new JsonObjectRequest(method, url, jsonRequest, this, this);
        // Each attempt waits up to 100000 ms (100 s). A retry limit of -1 means Volley gives up
        // after the first failure, so the backoff multiplier of 1 never comes into play.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, -1, 1));
    }

    @Override
    public void onResponse(JSONObject response) {
        volleyResponse.onResponse(response, tag);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        volleyResponse.onError(error, tag);
    }

    public JsonObjectRequest getJsonObjectRequest() {
        return jsonObjectRequest;
    }
}
