package mobile.twit.twitapp.activities;

import com.android.volley.VolleyError;

/**
 * Callback for a plain-text reply; status is passed along with either the response or the error.
 */
public interface StringsResponse {
    public void onResponse(String response, String status);
    public void onError(VolleyError error, String status);
}
