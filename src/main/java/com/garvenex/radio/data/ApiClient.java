/*
 * Sends signed HTTP requests to an API and returns the response body as a string, or null when
 * every attempt fails. request passes through doSync to sendRequest, which may redirect the host
 * from a system property. It then copies the caller's params, adds platform, key, version,
 * timestamp and a hash signature over the sorted pairs, and makes up to two attempts. Each attempt
 * takes a 12-character token from a random slice of the signature and sends it in a Token header.
 * The request is either a GET with the params in the query or a POST with them as a form body.
 * Exceptions are logged and turned into null rather than thrown, and the only shared state is the
 * lazily created singleton.
 */
package com.garvenex.radio.data;

import android.os.Bundle;

import lib.utils.hash.HashUtil;
import lib.util.log.Logger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public final class ApiClient {

    private final static String TAG = ApiClient.class.getSimpleName();

    /**
     * Created by getInstance on first use and then reused; the class holds no other state, so
     * every call builds its own bundles and HTTP client.
     */
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Returns a new Bundle with the caller's entries plus platform, appkey, version 1 and a
     * millisecond timestamp. The signature is added last, so the hash covers every other key but
     * not itself. A null params gives null, and an exception after the copy returns the bundle as
     * filled so far.
     */
    private Bundle attachParams(final Bundle params) {

        Bundle bundle = null;
        try {
            if (params != null) {
                bundle = new Bundle(params);
                bundle.putString("platform", "android");
                bundle.putString("appkey", "YOUR_APP_KEY");
                bundle.putString("version", String.valueOf(1));
                bundle.putString("timestamp", String.valueOf(System.currentTimeMillis()));
                bundle.putString("signature", signParams(bundle));
            }
        } catch (Exception e) {
            Logger.error(TAG, "attachParams", e);
        }
        return bundle;
    }

    /**
     * Builds a string from the keys in ascending String order, each pair written as key=value with
     * no separator, and hashes it; for example b=2 and a=1 in any insertion order give a=1b=2.
     * Sorting makes the result independent of Bundle iteration order, and a null value is written
     * as null. Returns null for a null bundle or on failure.
     */
    private String signParams(final Bundle params) {

        String signature = null;
        try {
            if (params != null) {
                final TreeSet<String> sortedSet = new TreeSet<>(params.keySet());
                final StringBuilder data = new StringBuilder();
                for (final String key : sortedSet) {
                    data.append(key).append("=").append(params.get(key));
                }

                signature = HashUtil.hash(data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }

    /**
     * Take a 12-character token from the signature at a random offset.
     *
     * @param params
     */
    private String getToken(final Bundle params) {

        String token = null;

        try {
            if (params != null) {
                final String signature = params.getString("signature");
                if (signature == null || signature.length() == 0) {
                    return null;
                }

                // nextInt(10) picks an offset from 0 to 9, so the slice ends at most at 21 and
                // needs a signature of at least 21 characters; with offset 4 the token is
                // characters 4 through 15. A shorter signature makes substring throw, which is
                // logged and yields null.
                int startPos = new Random().nextInt(10);
                token = signature.substring(startPos, startPos + 12);
            }
        } catch (Exception e) {
            Logger.error(TAG, "getToken", e);
        }

        return token;
    }

    /**
     * Send a GET okhttp request
     * @param apiUrl
     * @param params
     * @param token
     */
    private String sendOkHttpRequest(final String apiUrl, final Bundle params, final String token) {
        String result = null;
        try {
            // Each value is turned into text with String.valueOf and added as a query parameter,
            // which HttpUrl encodes; a malformed apiUrl throws here and the method returns null.
            HttpUrl.Builder urlBuilder = HttpUrl.get(apiUrl).newBuilder();
            if (params != null) {
                final Set<String> keys = params.keySet();
                for (final String key : keys) {
                    urlBuilder.addQueryParameter(key, String.valueOf(params.get(key)));
                }
            }

            String url = urlBuilder.build().toString();

            final Request.Builder builder = new Request.Builder();
            // A missing token is sent as an empty header value rather than left out.
            builder.addHeader("Token", (token != null? token: ""));
            builder.url(url);
            final Request request = builder.build();

            Logger.debug(TAG, request.url().url().toString());

            // A new client with 5-second connect, read and write timeouts is built for each call.
            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
            clientBuilder.readTimeout(5, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(5, TimeUnit.SECONDS);
            final OkHttpClient httpClient = clientBuilder.build();

            // execute blocks the calling thread until a response or a timeout; only a 2xx status
            // yields the body, read fully by string(), and any other status gives null.
            final Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
            } else if (response != null) {
                // An unread body keeps its pooled connection until it is closed.
                response.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "sendOKHTTPRequest", e);
        }

        return result;
    }

    /**
     * Send a POST okhttp request
     * @param apiUrl
     * @param params
     * @param token
     */
    private String sendPostOkHttpRequest(final String apiUrl, final Bundle params, final String token) {
        String result = null;
        try {
            final FormBody.Builder builder = new FormBody.Builder();

            // A null params bundle throws here, so unlike the GET path this one returns null
            // without sending anything.
            final Set<String> keys = params.keySet();
            for (final String key : keys) {
                builder.add(key, String.valueOf(params.get(key)));
            }
            final FormBody requestBody = builder.build();

            final Request.Builder requestBuilder = new Request.Builder();
            // The token is passed as given, with no empty-string fallback.
            requestBuilder.addHeader("Token", token);
            requestBuilder.url(apiUrl);
            requestBuilder.post(requestBody);
            final Request request = requestBuilder.build();

            // Only the URL is logged, since the parameters travel in the form body.
            Logger.debug(TAG, request.url().url().toString());

            final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(5, TimeUnit.SECONDS);
            clientBuilder.readTimeout(5, TimeUnit.SECONDS);
            clientBuilder.writeTimeout(5, TimeUnit.SECONDS);
            final OkHttpClient httpClient = clientBuilder.build();

            final Response response = httpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                result = response.body().string();
            } else if (response != null) {
                // An unread body keeps its pooled connection until it is closed.
                response.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, "sendPostOKHTTPRequest", e);
        }

        return result;
    }

    /**
     * Send a basic request, trying twice until a non-empty response arrives.
     * Type 2 sends a GET request, any other type a POST request.
     */

    private String sendRequest(final String apiUrl, final Bundle params, final int type) {

        String response = null;
        try {
            String url = apiUrl;
            // -Dradio.api.server=http://127.0.0.1:8123 sends every request (API hosts and IP
            // look-ups alike) to that server, keeping path and query.
            final String server = System.getProperty("radio.api.server");
            // An unset or empty property leaves apiUrl unchanged; a malformed one throws, is
            // logged, and no request is sent.
            if (server != null && server.length() != 0) {
                final HttpUrl serverUrl = HttpUrl.get(server);
                url = HttpUrl.get(apiUrl).newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build().toString();
            }
            // The parameters are signed once before the loop, so both attempts carry the same
            // timestamp and signature; only the token, drawn again by getToken, can differ.
            final Bundle bundle = attachParams(params);
            // i runs 2 then 1, giving at most two attempts. If both fail the last result is
            // returned: null, or an empty string when the server answered 2xx with an empty body.
            for (int i = 2; i > 0; i--) {
                if (type == 2) {
                    response = sendOkHttpRequest(url, bundle, getToken(bundle));
                } else {
                    response = sendPostOkHttpRequest(url, bundle, getToken(bundle));
                }
                if (response != null && response.length() != 0) {
                    break;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "sendRequest", e);
        }
        return response;
    }

    /**
     * Do sync
     *
     * @param apiUrl
     * @param params
     * @param type
     */
    private String doSync(final String apiUrl, final Bundle params, final int type) {

        String response = null;
        try {
            // Adds one more catch around sendRequest and runs on the caller's thread, which waits
            // through both attempts in the worst case.
            response = sendRequest(apiUrl, params, type);
        } catch (Exception e) {
            Logger.error(TAG, "doSync", e);
        }

        return response;
    }

    /**
     * Request data from server
     *
     * @param apiUrl
     * @param params
     * @param type
     */
    public String request(final String apiUrl, final Bundle params, final int type) {
        // Returns the body text or null; exceptions caught below are not passed on to the caller.
        return doSync(apiUrl, params, type);
    }
}
