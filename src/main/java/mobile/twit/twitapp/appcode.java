package mobile.twit.twitapp;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley queue that the screens and the background service send
 * their requests through.
 */
public class appcode extends Application {

    private static appcode mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized appcode getInstance() {
        return mInstance;
    }

    public synchronized <T> void addToRequestQueue(Request<T> req, String tag) {
        if (mRequestQueue == null) {
            // Some URLs carry a raw SQL condition ("MasterID>3", spaces); Android's own HTTP stack
            // escapes such characters, a plain HttpURLConnection does not.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    return originalUrl.replace(" ", "%20").replace(">", "%3E").replace("<", "%3C");
                }
            }));
        }
        req.setTag(tag);
        mRequestQueue.add(req);
    }
}
