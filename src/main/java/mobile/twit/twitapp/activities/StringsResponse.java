package mobile.twit.twitapp.activities;

import com.android.volley.VolleyError;

/**
 * Callback for a plain-text reply; the request's tag is passed along with either the response or the error.
 */
public interface StringsResponse {
    public void onResponse(String response, String tag);
    public void onError(VolleyError error, String tag);
}
