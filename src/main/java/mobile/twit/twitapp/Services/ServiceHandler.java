/*
 * Performs blocking HTTP GET or POST calls with Apache HttpClient and returns the response body as
 * a string, or null when the call fails. For POST, parameters are form-encoded into the body; for
 * GET, they are appended as a query string. makeServiceCallIMAGE does the same after first
 * checking for a connected Wi-Fi or mobile network, and shows a toast when offline. The context
 * given to the one-argument constructor is used for toasts and the connectivity check.
 */
package mobile.twit.twitapp.Services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {
    static String response = null;
    /**
     * Only these two method codes are handled by the makeServiceCall variants.
     */
    public final static int GET = 1;
    public final static int POST = 2;
    Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    public ServiceHandler() {
        // Switches the calling thread's StrictMode policy to permitAll, so network calls can run
        // on it, including the main thread. This constructor sets no context.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);


        }

    }


    public String makeServiceCall(String url, int method) {
        // Same as the three-argument form with no parameters, so the URL is used unchanged.
        return this.makeServiceCall(url, method, null);
    }


    public String makeServiceCall(String url, int method,
                                  List<NameValuePair> params) {
        // This local shadows the static field. It stays null if a caught exception occurs before
        // the body is read.
        String response = null;

        try {

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpEntity httpEntity = null;
            HttpResponse httpResponse = null;

            if (method == POST) {

                HttpPost httpPost = new HttpPost(url);


                if (params != null) {
                    // Parameters are sent as an application/x-www-form-urlencoded UTF-8 body.
                    httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                }

                httpResponse = httpClient.execute(httpPost);

            } else if (method == GET) {

                if (params != null) {
                    String paramString = URLEncodedUtils
                            .format(params, "utf-8");
                    // Example: params a=1 and b="x y" turn url into url?a=1&b=x+y. The URL must
                    // not already carry a query string.
                    url += "?" + paramString;

                }
                Log.e("url with param", url);
                HttpGet httpGet = new HttpGet(url);

                httpResponse = httpClient.execute(httpGet);

            }
            httpEntity = httpResponse.getEntity();
            response = EntityUtils.toString(httpEntity);
            // Shuts down the client's connections after the body has been read into a string. This
            // step is skipped when an exception jumps to a catch.
            httpClient.getConnectionManager().shutdown();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

            // Only I/O failures, such as timeouts or no route, reach the user as a toast, after
            // which the method returns null.
            Toast.makeText(context, "Internet Connection is Slow.Please Check Connection" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return response;
    }

    public String makeServiceCallIMAGE(String url, int method,
                                       List<NameValuePair> params) {
        String response = null;

        try {

            // Checks connectivity before creating a client, so no request is attempted while
            // offline.
            if (isConnected()) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpEntity httpEntity = null;
                HttpResponse httpResponse = null;

                if (method == POST) {

                    HttpPost httpPost = new HttpPost(url);

                    if (params != null) {
                        // Unlike makeServiceCall, this form body is built without naming a
                        // charset.
                        httpPost.setEntity(new UrlEncodedFormEntity(params));
                    }

                    httpResponse = httpClient.execute(httpPost);

                } else if (method == GET) {

                    if (params != null) {
                        String paramString = URLEncodedUtils
                                .format(params, "utf-8");
                        url += "?" + paramString;
                    }

                    HttpGet httpGet = new HttpGet(url);

                    httpResponse = httpClient.execute(httpGet);

                }
                httpEntity = httpResponse.getEntity();
                response = EntityUtils.toString(httpEntity);
                httpClient.getConnectionManager().shutdown();

            } else {

                // The offline case returns null, the same as a failed request. I/O failures in
                // this method are only logged.
                Toast.makeText(context, "Internet Connection is Slow.Please Check Connection", Toast.LENGTH_SHORT).show();
            }


        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        } catch (ClientProtocolException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        }

        return response;
    }


    private boolean isConnected() {
        boolean connectedwifi = false;
        boolean connectedmobile = false;
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] networksInfo = conMgr.getAllNetworkInfo();
        // Any connected network of type WIFI or MOBILE counts. Other types, such as Ethernet, are
        // ignored.
        for (NetworkInfo networkInfo : networksInfo) {


            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (networkInfo.isConnected()) {

                    connectedwifi = true;
                }
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (networkInfo.isConnected()) {

                    connectedmobile = true;
                }
            }
        }


        return connectedwifi || connectedmobile;

    }


}
