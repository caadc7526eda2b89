/*
 * Works like the JSON wrapper but for plain-text replies: Volley's string result or error goes to
 * the StringsResponse, along with the tag given at construction.
 */
package mobile.twit.twitapp.Services;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import mobile.twit.twitapp.activities.StringsResponse;
import mobile.twit.twitapp.activities.VolleyResponse;

public class CustomStringObjectRequest implements  Response.Listener<String>,Response.ErrorListener {
    private final int MY_SOCKET_TIMEOUT_MS = 100000;
    private StringRequest stringRequest;
    private VolleyResponse volleyResponse;
    private StringsResponse stringsResponse;
    private String tag;

    public CustomStringObjectRequest(int method, String url, String tag, StringsResponse stringsResponse){
        this.stringsResponse=stringsResponse;
        this.tag=tag;
        stringRequest=new StringRequest(method,url,this,this);
        // Allows 100 seconds per attempt with no retries. With -1 as the retry limit, the first
        // failure goes straight to onErrorResponse.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS,-1, 1));
    }
    @Override
    public void onErrorResponse(VolleyError error) {
        stringsResponse.onError(error, tag);
    }

    @Override
    public void onResponse(String response) {
        // The tag lets one StringsResponse tell several requests in flight apart.
        stringsResponse.onResponse(response, tag);
    }
}
