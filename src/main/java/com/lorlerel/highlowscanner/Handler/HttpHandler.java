/*
 * Fetches a URL's response body as text with a GET request, after priming a shared cookie store
 * from a fixed page. makeServiceCall first calls getCookies, which requests that page and saves
 * the first cookie parsed from each Set-Cookie header into the static CookieManager. It then sends
 * those cookies as one cookie header on the real request and reads the body through
 * convertStreamToString. Any exception along the way is logged and turns into a null result. The
 * cookie store and header fields are static, so every instance and call shares them and cookies
 * persist between calls.
 */
package com.lorlerel.highlowscanner.Handler;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpHandler {

    /**
     * Holds the header map of the latest priming response; because it is static, each getCookies
     * call from any instance overwrites it.
     */
    private static Map<String, List<String>> headerFields;
    private static List<String> cookiesHeader;
    private static final String TAG = "HttpHandler";
    /**
     * Shared by all instances; no code here removes cookies from its store, so they persist until
     * the process ends.
     */
    static CookieManager msCookieManager = new CookieManager();
    static final String COOKIE_REQUEST_HEADER = "cookie";
    static final String COOKIES_HEADER = "Set-Cookie";

    public HttpHandler() {
        super();
    }



    public String makeServiceCall(String requestUrl) {
        String response = null;
        try {

            // Runs before every data request; if it throws, the generic catch logs it and the
            // method returns null without fetching requestUrl.
            getCookies("https://www.nseindia.com/market-data/live-equity-market");
            URL url = new URL(requestUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.addRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/86.0.4240.75 Safari/537.36");
            connection.addRequestProperty("Accept", "application/json, */*");
            connection.addRequestProperty("Accept-Language", "en-IN,en-GB;q=0.9,en-US;q=0.8,en;q=0.7");
            // A redirect answer is not followed to its target, so the caller gets the redirect
            // response itself.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");
            if (msCookieManager != null) {
                List<HttpCookie> cookies = msCookieManager.getCookieStore().getCookies();
                if (cookies != null && cookies.size() > 0) {
                    // TextUtils.join uses each cookie's toString, so two stored cookies a=1 and
                    // b=2 give the header "a=1;b=2".
                    connection.setRequestProperty(COOKIE_REQUEST_HEADER, TextUtils.join(";", cookies));
                }
            }
            // HttpURLConnection throws an IOException here for error status codes such as 404, so
            // those responses also end as a logged null.
            InputStream in = new BufferedInputStream(connection.getInputStream());
            response = convertStreamToString(in);
            connection.disconnect();
            in.close();
            return response;
        } catch (MalformedURLException ex) {
            Log.e(TAG, "MalformedURLException: " + ex.getMessage());
            return null;
        } catch (ProtocolException ex) {
            Log.e(TAG, "ProtocolException: " + ex.getMessage());
            return null;
        } catch (IOException ex) {
            Log.e(TAG, "IOException: " + ex.getMessage());
            return null;
        } catch (Exception ex) {
            Log.e(TAG, "Exception: " + ex.getMessage());
            return null;
        }
    }

    /**
     * Converts the InputStream from the connection into a String.
     */
    private String convertStreamToString(InputStream is) throws IOException {
        // Uses the platform default charset and appends '\n' after every line, so "a\r\nb" becomes
        // "a\nb\n"; a read error is printed and the text read so far is returned.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public void getCookies(String strURL) throws Exception{
        // initiate the connection
        URL siteUrl = new URL(strURL);
        HttpURLConnection connection = (HttpURLConnection) siteUrl.openConnection();
        connection.setRequestMethod("GET");
        // store the first cookie of each Set-Cookie header
        headerFields = connection.getHeaderFields();
        cookiesHeader = headerFields.get(COOKIES_HEADER);
        if(cookiesHeader != null){
            for (String cookie : cookiesHeader) {

                try {
                    List<HttpCookie> cookies = HttpCookie.parse(cookie);
                    if(cookies != null) {
                        if(cookies.size() > 0){
                            // Only the first parsed cookie is kept, and the null URI leaves it
                            // unbound to any host, so the store returns it for every later
                            // request.
                            msCookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
                        }
                    }

                } catch (NullPointerException e) {
                }
            }
        }
        connection.disconnect();
    }



}
