/*
 * Callback for a JSON reply; the request's tag is passed along with either the parsed object or
 * the error.
 */
package mobile.twit.twitapp.activities;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface VolleyResponse {
    public void onResponse(JSONObject response, String tag);
    public void onError(VolleyError error, String tag);
}
