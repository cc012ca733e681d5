/*
 * Sends form-encoded HTTP POST requests and returns the response body as a string; postSigned adds
 * an account id and an HMAC-SHA1 signature to the parameters and then delegates to post. Every
 * request carries the userAgent, which is computed once when the class loads. In post, I/O
 * failures and non-200 codes come back as strings ("httpStatus:<code>" or "httpUnknown error"),
 * while postSigned returns an empty string when it refuses to sign.
 */
package app.network;

import android.util.Base64;
import android.util.Log;

import app.gamestate.GameState2;

import storage.SettingsStore;

import util.HashUtil;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class HttpRequest {
    /**
     * Built once when the class loads, so GameState2.activity must already be set; a null activity
     * makes class initialization fail.
     */
    public static final String userAgent;

    static {
        var activity = GameState2.activity;
        var activityClass = activity.getClass();
        userAgent = "pwa-" + HashUtil.digest(activity, activityClass);
    }

    public static String post(String url, ArrayList<NameValue> params) {
        // The system property pwars.host (e.g. http://127.0.0.1:8080) stands for both web hosts.
        String host = System.getProperty("pwars.host");
        if (host != null) url = url.replaceFirst("^https://(game-server|scores)\\.example", host);
        HttpURLConnection conn = null;

        try {
            StringBuilder postData = new StringBuilder();

            byte[] body;
            // Names and values are URL-encoded as UTF-8 and joined with & only between pairs, so
            // [a=1, b=x y] gives a=1&b=x+y, and an empty list sends an empty body.
            for(var index = 0; index < params.size(); ++index) {
                NameValue param = params.get(index);
                if(index > 0) {
                    postData.append("&");
                }

                postData.append(URLEncoder.encode(param.name, "UTF-8"));
                postData.append("=");
                postData.append(URLEncoder.encode(param.value, "UTF-8"));
            }

            body = postData.toString().getBytes("UTF-8");
            var myurl = new URL(url);

            conn = (HttpURLConnection) myurl.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", userAgent);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Content-Length is the UTF-8 byte count of exactly the bytes written below.
            conn.setRequestProperty("Content-Length", String.valueOf(body.length));
            conn.setDoOutput(true);
            // Connect and read each time out after 15 seconds; a timeout is an IOException and so
            // ends as the httpUnknown error result.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);

            // try-with-resources closes the output stream before the response code is read.
            try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
                out.write(body);
            }

            int responseCode = conn.getResponseCode();
            if(responseCode == HttpURLConnection.HTTP_OK) {
                InputStream responseStream = conn.getInputStream();
                return SettingsStore.readAll(responseStream);
            } else {
                // Any status other than 200, including other 2xx codes, is reported as
                // httpStatus:<code> without reading the body.
                return "httpStatus:" + responseCode;
            }
        } catch (IOException e) {
            Log.w("HttpRequest", "I/O error while retrieving data from " + url, e);
            return "httpUnknown error";
        } finally {
            // conn stays null if the URL or connection could not be created, so disconnect is only
            // called on a created connection.
            if(conn != null) {
                conn.disconnect();
            }

        }
    }

    public static String postSigned(String url, ArrayList<NameValue> params) {
        // -1 means no id is set yet; the request is refused with an empty string instead of being
        // sent.
        if(GameState2.settings.useId == -1L) {
            Log.e("HttpRequest", "secure request is only possible after id exchange!");
            return "";
        } else {
            StringBuilder signData = new StringBuilder();
            Iterator iterator = params.iterator();

            String ret;
            // Reserved keys are checked before params is changed, so a refused call leaves the
            // list as it was given.
            while(iterator.hasNext()) {
                NameValue param = (NameValue)iterator.next();
                ret = param.name;
                if(ret.equals("__check")) {
                    Log.e("HttpRequest", "__check is a reserved key!");
                    return "";
                }

                if(ret.equals("__id")) {
                    Log.e("HttpRequest", "__id is a reserved key!");
                    return "";
                }

                // The signed string uses the raw, unencoded names and values in list order, each
                // pair followed by &.
                signData.append(ret);
                signData.append("=");
                signData.append(param.value);
                signData.append("&");
            }

            String idString = Long.toString(GameState2.settings.useId);
            // params is modified in place: the caller's list gains __id here and __check below, so
            // passing the same list again is refused for using a reserved key.
            params.add(new NameValue("__id", idString));
            signData.append("__id=").append(idString).append("&");
            String id = GameState2.settings.ID;
            // The HMAC key is the bytes of HashUtil.hash applied to the settings ID.
            SecretKeySpec key = new SecretKeySpec(HashUtil.hash(id).getBytes(), "HmacSHA1");
            Mac mac = null;

            try {
                mac = Mac.getInstance("HmacSHA1");
                mac.init(key);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (InvalidKeyException e) {
                e.printStackTrace();
            }

            // If Mac setup failed, __id has already been added to params.
            if(mac == null) {
                Log.e("HttpRequest", "could not get generator");
                return "";
            } else {
                // For params [a=1] and useId 42, the signed bytes are a=1&__id=42&, trailing &
                // included.
                byte[] signBytes = signData.toString().getBytes();
                ret = Base64.encodeToString(mac.doFinal(signBytes), Base64.NO_WRAP);
                // __check goes in as the last parameter and is not part of the signed string.
                params.add(new NameValue("__check", ret));
                return post(url, params);
            }
        }
    }
}
