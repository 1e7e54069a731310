/*
 * Wraps the server's JSON HTTP API: each public method builds a URL, or a JSON body, and runs it
 * as a RequestTask on the AsyncTask thread pool. All tasks share one HttpClient and one
 * HttpContext, whose cookie store carries cookies from one call to the next. Most URLs embed
 * mAuthToken, so the token must be set before those calls. A task reads the body as text in the
 * background, then on the main thread wraps it in Response and calls onResponse only for status
 * OK, otherwise onError. Per-call wrapper callbacks turn Response.result into typed objects
 * through the private responseGet helpers.
 */
package com.zallatra.centinel.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.util.Base64InputStream;
import android.util.Log;

import app.api.RequestRunner;
import app.ui2.NumericConstants;
import app.util.text.Strings;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.zallatra.centinel.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance owns its own client, cookie store and token, so two instances never share a
 * session.
 */
public class ApiClient {

    public static final String TAG = "CarCentinel-ApiClient";

    // The server's address; the system property of the same name points it elsewhere.
    public static final String API_URL = System.getProperty("api.example", "https://api.example");

    /**
     * Values the server's status field is compared against; CONNECT_ERROR is also produced locally
     * whenever a request throws before a body is read.
     */
    public static final String STATUS_OK = "OK";
    public static final String STATUS_FAILED = "FAILED";
    public static final String STATUS_ALREADY_EXISTS = "ALREADY_EXISTS";
    public static final String STATUS_TEMP_ERROR = "TEMP_ERROR";
    public static final String STATUS_CONNECT_ERROR = "CONNECT_ERROR";
    public static final String STATUS_FORBIDDEN = "FORBIDDEN";
    public static final String STATUS_ECO_MODE_ERROR = "ECO_MODE_ERROR";
    public static final String STATUS_EXPIRED_SERVICE = "EXPIRED_SERVICE";
    public static final String STATUS_TIMEOUT_ERROR = "TIMEOUT_ERROR";
    public static final String STATUS_WAITING = "WAITING";
    public static final String STATUS_UNKNOWN_ERROR = "UNKNOWN_ERROR";
    public static final String STATUS_PERMISSION_DENIED = "PERMISSION_DENIED";

    /**
     * Read each time a URL is built, not when the task runs. If __setAuthToken has not been
     * called, String.format writes the text null into the query.
     */
    public String mAuthToken;
    /**
     * Shared by every RequestTask and by getURL; the thread-safe connection manager from
     * getNewHttpClient lets parallel tasks use it at the same time.
     */
    public HttpClient mHttpClient = null;
    public CookieStore mCookieStore  = null;
    /**
     * Supplies mCookieStore to each execute call. Requests sent through this client without this
     * context use the client's own store instead.
     */
    public HttpContext mHttpContext = null;

    /**
     * Runs one HTTP call. doInBackground returns the raw body, or null and sets errorStatus.
     * onPostExecute then runs on the main thread and chooses between onResponse, onError and a
     * delayed retry. An AsyncTask instance runs only once, so a retry needs a new task.
     */
    public class RequestTask extends AsyncTask<String, Void, String> {

        public String url;
        public Callback<Response> callback = null;
        /**
         * Set only when doInBackground throws. Null means a body was read, which lets
         * onPostExecute tell transport failures apart from server statuses.
         */
        public String errorStatus = null;
        public String method = null;
        public HttpEntity entity;
        /**
         * True only for DeleteTask calls that ask for it; when set, a CONNECT_ERROR is retried
         * instead of being reported.
         */
        public boolean retryOnConnectError;
        // The client that sends this request, so a retry can build a new task on it.
        public ApiClient apiClient = ApiClient.this;

        public RequestTask(String method, HttpEntity entity, Callback<Response> callback, boolean retryOnConnectError) {
            super();
            this.entity = entity;
            this.method = method;
            this.callback = callback;
            this.retryOnConnectError = retryOnConnectError;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {

            // Kept on the task, where RequestRunner, which receives this task on a retry, can
            // reach it.
            url = params[0];

            String content = null;

            try {

                HttpRequestBase request = null;

                // Method names match without regard to case. Only POST carries a body and the JSON
                // content type, so GET and DELETE parameters travel in the URL.
                if ("GET".equalsIgnoreCase(method)) {
                    request = new HttpGet(url);
                } else if ("POST".equalsIgnoreCase(method)) {
                    request = new HttpPost(url);
                    request.setHeader("Content-type","application/json");
                    ((HttpPost)request).setEntity(entity);
                } else if ("DELETE".equalsIgnoreCase(method)) {
                    request = new HttpDelete(url);
                }


                // Passing mHttpContext attaches the shared cookie store, so cookies set by one
                // reply are sent on later calls.
                HttpResponse response = mHttpClient.execute(request, mHttpContext);
                HttpEntity responseEntity = response.getEntity();

                InputStream is = responseEntity.getContent();

                // The HTTP status code is never checked here; any body is read as text, and only
                // its JSON status field decides success later.
                content = getContent(is);

                is.close();
                // Marks the entity as fully consumed so the pooled connection can be reused.
                responseEntity.consumeContent();

            } catch (Exception e) {

                Log.getStackTraceString(e);

                e.getMessage();
                e.hashCode();

                // Any failure, including a timeout after the 40000 ms limits, becomes
                // CONNECT_ERROR with a null body.
                errorStatus = STATUS_CONNECT_ERROR;

            }

            return content;
        }

        @Override
        public void onPostExecute(String content) {

            // Runs on the main thread, so every Callback method is invoked there.
            String status = errorStatus;

            // A body that is not a JSON object, or has no status, leaves response.status null and
            // falls through to onError(null). For example, a body with status FAILED gives
            // onError("FAILED").
            if (status == null) {
                Response response = new Response(content);
                status = response.status;
                if (STATUS_OK.equals(status)) {
                    callback.onResponse(response);
                    return;
                }
            }
            else {
                // No callback runs when a retry is scheduled; the caller hears only from a later
                // attempt. The Handler is created on the main thread, so the 30000 ms (30 s) delay
                // runs on that looper.
                if (STATUS_CONNECT_ERROR.equals(status) && retryOnConnectError) {

                    // retry the same request later
                    new Handler().postDelayed(new RequestRunner(this) , 30000);

                    return;
                }
            }

            callback.onError(status);
        }

        @Override
        public void onCancelled() {

        }
    }

    /**
     * POST with a JSON body; retryOnConnectError is always false.
     */
    public class PostTask extends RequestTask {

        public PostTask(HttpEntity entity, Callback<Response> callback) {
            super("POST",entity,callback,false);
        }
    }

    /**
     * Used by every query: parameters go in the URL, there is no body, and it is never retried.
     */
    public class GetTask  extends RequestTask{

        public GetTask(Callback<Response> callback) {
            super("GET",null, callback,false);
        }
    }

    /**
     * DELETE with no body; the caller decides whether a connection failure is retried.
     */
    public class DeleteTask extends RequestTask {

        public DeleteTask(Callback<Response> callback,boolean retryOnConnectError) {
            super("DELETE",null, callback,retryOnConnectError);
        }
    }

    /**
     * THREAD_POOL_EXECUTOR lets requests run in parallel, whereas plain execute() on newer Android
     * runs AsyncTasks one at a time. The URL arrives in doInBackground as params[0].
     */
    @SuppressLint("NewApi")
    private void executeTask(RequestTask task, String url) {

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);

    }

    /**
     * onResponse receives the converted result. onError receives a status string: a STATUS_
     * constant, another server status, a message, or null when the reply had no status.
     */
    public static interface Callback<T> {

        public void onResponse(T result);

        public void onError(String message);
    }

    /**
     * Builds the shared client, then binds a new cookie store to the context that every request
     * passes, so cookies are scoped to this instance.
     */
    public ApiClient(Context context) {

        mHttpClient = getNewHttpClient(context);
        mCookieStore = new BasicCookieStore();
        mHttpContext = new BasicHttpContext();
        mHttpContext.setAttribute(ClientContext.COOKIE_STORE, mCookieStore);

    }

    /**
     * Builds a client with HTTP/1.1, a UTF-8 content charset, 40000 ms (40 s) connect and read
     * timeouts, and a direct route with no proxy. Plain http uses port 80; https uses port 443
     * with the platform's default SSL socket factory. If any step throws, a DefaultHttpClient with
     * library defaults is returned instead.
     */
    public static HttpClient getNewHttpClient(Context context) {

        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpConnectionParams.setConnectionTimeout(params, 40000);
            HttpConnectionParams.setSoTimeout(params, 40000);

            // no proxy
            ConnRouteParams.setDefaultProxy(params, ConnRouteParams.NO_HOST);
            ConnRouteParams.setForcedRoute(params, ConnRouteParams.NO_ROUTE);

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            if (Build.VERSION.SDK_INT < 21) {
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }
            else {
                registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            }

            // ThreadSafeClientConnManager pools connections, so parallel AsyncTasks can share this
            // one client.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

            return new DefaultHttpClient(ccm, params);

        } catch (Exception e) {

            e.getMessage();

            return new DefaultHttpClient();

        }

    }

    /**
     * Walks the asset tree depth first from path, recursing into every name that lists children.
     * Returns false as soon as any listing throws IOException, true otherwise. A plain file lists
     * as empty, which ends that branch.
     */
    private boolean listAssetFiles(Context ctx, String path) {

        String [] list;
        try {
            list = ctx.getAssets().list(path);
            if (list.length > 0) {
                // This is a folder
                for (String file : list) {
                    if (!listAssetFiles(ctx,path + "/" + file))
                        return false;
                }
            }
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    /**
     * Builds an SSLSocketFactory whose trust store holds a single X.509 certificate read from a
     * raw resource, and applies strict hostname checking. Any failure is rethrown as
     * AssertionError, so callers get an unchecked error instead of a checked one.
     */
    public static SSLSocketFactory newSslSocketFactory(Context ctx) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream caInput = new BufferedInputStream(ctx.getResources().openRawResource(R.raw.geotrustintermediate));

            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closed in finally so the resource stream is released even when the certificate
                // fails to parse.
                caInput.close();
            }

            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // load(null, null) initializes an empty store; setting an entry on a KeyStore that was
            // never loaded throws.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // The single KeyStore argument is the trust store, so server chains must lead to this
            // certificate.
            SSLSocketFactory sf = new SSLSocketFactory(keyStore);

            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            return sf;
        }
        catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Decodes result.data, Base64 text of gzip-compressed JSON, into TrackData by streaming it
     * through Gson's JsonReader. The JSON object holds arrays t, lat, lng and gpsSpeed, appended
     * to the lists TrackData already holds. Null entries are kept as placeholders rather than
     * dropped, so each list keeps the length the server sent. Gzip errors and malformed JSON
     * syntax surface as IOException.
     */
    private TrackData responseGetTrackData(Response response) throws IOException {

        String dataGZ = response.result.optString("data");

        TrackData trackData = new TrackData();

        if (dataGZ != null) {


            InputStream in = new ByteArrayInputStream(dataGZ.getBytes());

            // the payload is gzipped JSON wrapped in Base64
            Base64InputStream b64is = new Base64InputStream(in, Base64.DEFAULT);
            // The layers decode lazily: Base64 text, then gzip, then characters for the JSON
            // reader. Nothing is expanded in full up front.
            GZIPInputStream gis = new GZIPInputStream(b64is);

            BufferedReader br = new BufferedReader(new InputStreamReader(gis));
            JsonReader reader = new JsonReader(br);

            reader.toString();
            SimpleDateFormat sdf;

            // Top-level keys may come in any order; each known key consumes one whole array.
            reader.beginObject();
            while (reader.hasNext()) {

                String name = reader.nextName();
                if (name.equals("t")) {
                    ArrayList<Date> times = trackData.t;
                    reader.beginArray();
                    while (reader.hasNext()) {

                        // A null time is added as null rather than skipped, keeping this list the
                        // same length as the server's array.
                        if (reader.peek() == JsonToken.NULL) {
                            times.add(null);
                            reader.nextNull();
                            continue;
                        }

                        Date time;
                        String str = reader.nextString();
                        try {
                            // A string that fits neither pattern is stored as null. Neither
                            // pattern has a zone field, so times are read in the device's default
                            // time zone.
                            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                            time = sdf.parse(str);
                        } catch (ParseException pe) {
                            pe.getMessage();
                            try {
                                // fall back to the form with a 'T' separator
                                sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                time = sdf.parse(str);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                                e.getMessage();
                                time = null;
                            }
                        }
                        times.add(time);
                    }
                } else if (name.equals("lat")) {
                    ArrayList<Double> dts = trackData.lat;
                    reader.beginArray();
                    while (reader.hasNext()) {

                        if (reader.peek() == JsonToken.NULL) {
                            dts.add(null);
                            reader.nextNull();
                            continue;
                        }

                        // Gson's nextDouble also accepts a number sent as a JSON string.
                        double d = reader.nextDouble();
                        dts.add(d);
                    }
                } else if (name.equals("lng")) {
                    ArrayList<Double> dts = trackData.lng;
                    reader.beginArray();
                    while (reader.hasNext()) {

                        if (reader.peek() == JsonToken.NULL) {
                            dts.add(null);
                            reader.nextNull();
                            continue;
                        }
                        double d = reader.nextDouble();
                        dts.add(d);
                    }
                } else if (name.equals("gpsSpeed")) {
                    ArrayList<Double> dts = trackData.speed;
                    reader.beginArray();
                    while (reader.hasNext()) {

                        if (reader.peek() == JsonToken.NULL) {
                            // A missing speed becomes -1 rather than null, unlike lat and lng, so
                            // the speed list holds a number at every index.
                            dts.add(-1D);
                            reader.nextNull();
                            continue;
                        }
                        double d = reader.nextDouble();
                        dts.add(d);
                    }
                } else {
                    // Unknown keys are skipped whole. continue bypasses the endArray below, which
                    // only the four array branches need.
                    reader.skipValue();
                    continue;
                }
                // Closes whichever array the matching branch opened.
                reader.endArray();
            }
            reader.endObject();

            // Closing the reader closes the whole stream chain down to the byte array.
            reader.close();

        }

        return trackData;
    }

    /**
     * Builds one Device per object in result.devices. Non-object entries are skipped, and missing
     * fields take org.json defaults: an empty string for strings, 0 for ints. Requires
     * response.result to be non-null. The list is sorted by deviceId ascending, and is empty when
     * there is no devices array.
     */
    private List<Device> responseGetDevices(Response response) {

        List<Device> devices = new ArrayList<Device>();

        JSONArray devRes = response.result.optJSONArray("devices");
        if (null != devRes) {
            for (int ii = 0; ii < devRes.length(); ++ii) {
                JSONObject sDevice = devRes.optJSONObject(ii);

                if (null != sDevice) {
                    Device device = new Device();
                    device.name = sDevice.optString("name");
                    device.deviceId = sDevice.optInt("deviceId");
                    device.serial = sDevice.optString("serial");
                    device.disabled = sDevice.optInt("disabled");
                    device.paymentExpired = sDevice.optInt("paymentExpired");
                    device.expirationTime = sDevice.optString("expirationTime");
                    device.brand = sDevice.optString("brand");
                    device.model = sDevice.optString("model");
                    device.plate = sDevice.optString("plate");
                    device.renewUrl = sDevice.optString("renewUrl");
                    device.urlAutoPay = sDevice.optString("urlAutoPay");
                    device.autoPay = sDevice.optInt("autoPay");
                    device.renewable = sDevice.optInt("renewable");
                    // isCRA is assigned only when services.cra exists; it is true when cra.status
                    // is 1 and otherwise keeps Device's own default.
                    try {
                        JSONObject serv = sDevice.optJSONObject("services");
                        if (null != serv) {
                            JSONObject cra = serv.optJSONObject("cra");
                            if (null != cra) {
                                int status = cra.optInt("status");
                                device.isCRA = status == 1;
                            }
                        }
                    }catch (Exception ex) {
                        ex.printStackTrace();
                        device.isCRA = false;
                    }
                    devices.add(device);
                }
            }
            Collections.sort(devices, new Comparator() {
                            @Override
                            public int compare(Object lhs, Object rhs) {
                                Device device = (Device)lhs;
                                Device device2 = (Device)rhs;
                                // Ascending by deviceId. For example, ids 7 and 3 give 7 - 3 = 4,
                                // which is positive, so 3 sorts first.
                                return device.deviceId - device2.deviceId;
                            }
            });
        }

        return devices;
    }

    /**
     * Same shape as responseGetDevices, for result.renewInfo. Each entry fills itself through
     * RenewInfo.fromJSON, and an entry whose fromJSON throws is dropped. The rest are sorted by
     * deviceId ascending.
     */
    private List<RenewInfo> responseGetRenewInfo(Response response) {

        List<RenewInfo> results = new ArrayList<RenewInfo>();

        JSONArray devRes = response.result.optJSONArray("renewInfo");
        if (null != devRes) {
            for (int ii = 0; ii < devRes.length(); ++ii) {
                JSONObject sDevice = devRes.optJSONObject(ii);

                if (null != sDevice) {
                    try {
                        RenewInfo info = new RenewInfo();
                        info.fromJSON(sDevice);
                        results.add(info);
                    } catch (JSONException e) {
                    }
                }
            }
            Collections.sort(results, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    RenewInfo v1 = (RenewInfo)lhs;
                    RenewInfo v2 = (RenewInfo)rhs;
                    return v1.deviceId - v2.deviceId;
                }
            });
        }

        return results;
    }

    /**
     * One Track per object in result.tracks; entries that are not objects, or that Track.fromJSON
     * rejects, are dropped.
     */
    private List<Track> responseGetTracks(Response response) {

        List<Track> tracks = new ArrayList<Track>();

        JSONArray tracksRes = response.result.optJSONArray("tracks");
        if (null != tracksRes) {
            for (int ii = 0; ii < tracksRes.length(); ++ii) {
                JSONObject sTrack = tracksRes.optJSONObject(ii);

                if (null != sTrack) {
                    Track newTrack = new Track();
                    try {
                        newTrack.fromJSON(sTrack);
                        tracks.add(newTrack);
                    } catch (JSONException e) {
                    }
                }
            }
            // newest track first
            Collections.sort(tracks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    Track track = (Track)lhs;
                    Track newTrack = (Track)rhs;
                    // Subtracting in reverse order gives descending trackId. For example, ids 10
                    // and 12 give 12 - 10 = 2, so 12 comes first.
                    return newTrack.trackId - track.trackId;
                }
             });
        }

        return tracks;
    }

    /**
     * Must run before any method whose URL carries auth_token, because each of them reads
     * mAuthToken when it builds the URL.
     */
    public void __setAuthToken(String token) {
        mAuthToken = token;
    }

    /**
     * Splits a reply body into its status string and result object. Either stays null when its key
     * is absent, when result is not an object, or when the body is not a JSON object; the
     * constructor swallows JSONException.
     */
    public static class Response {

        public String status;
        public JSONObject result = null;

        public Response(String responseString) {

            try {
                JSONObject jsonObject = new JSONObject(responseString);

                if (jsonObject.has("status")) {
                    status = jsonObject.optString("status");
                }

                if (jsonObject.has("result")) {
                    result = jsonObject.optJSONObject("result");
                }


            } catch (JSONException ex) {

            }
        }

    }

    /**
     * Returns null when result has no tos object. If ToS.fromJSON throws partway, the partly
     * filled ToS is still returned.
     */
    private ToS responseGetToS(Response response) {

        JSONObject tosRes = response.result.optJSONObject("tos");
        if (null != tosRes) {

            ToS res = new ToS();
            try {
                res.fromJSON(tosRes);
            } catch (JSONException ex) {

            }

            return res;
        }

        return null;
    }

    /**
     * Sends the map as one JSON object in a UTF-8 POST body. If the entity cannot be built, the
     * method returns without calling the callback.
     */
    public void registerAccount(Map<?, ?> data, Callback<Response> callback) {

        String url = String.format("%s/api/register/account", API_URL);
        HttpEntity entity;

        JSONObject jsonObject = new JSONObject(data);
        String jsonText = jsonObject.toString();

        try {
            entity = new StringEntity(jsonText, "UTF-8");
        }
        catch (UnsupportedCharsetException e) {
            return;
        }

        String entityText="-->Entity :"+entity;
        executeTask(this.new PostTask(entity, callback), url);

    }

    /**
     * The login is URL-encoded before going into the query, so characters such as @ or + survive;
     * if encoding threw, the raw value would be sent.
     */
    public void resetAccountPassword(String login, Callback<Response> callback) {

        try {
            login = URLEncoder.encode(login, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        String url = String.format("%s/api/register/account/request_reset_password?login=%s", API_URL, login);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * Locale.ROOT keeps %d in ASCII digits whatever the device locale. forceLogin maps to plain=1
     * or plain=0.
     */
    public void login(String login, String password, boolean forceLogin, Callback<Response> callback) {

        try {
            login = URLEncoder.encode(login, "utf-8");
            password = URLEncoder.encode(password, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        String url = String.format(Locale.ROOT, "%s/api/login?login=%s&pass=%s&plain=%d", API_URL, login, password, forceLogin ? 1 : 0);

        executeTask(this.new GetTask(callback), url);

    }

    /**
     * The callback receives the raw Response; this client does not interpret the answer beyond the
     * OK check.
     */
    public void isAccountAvailable(String login, Callback<Response> callback) {

        try {
            login = URLEncoder.encode(login, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        String url = String.format("%s/api/register/account/available?login=%s", API_URL, login);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * Sends Build.BRAND and Build.MODEL, encoded, along with the credentials. The callback
     * receives the raw Response; getAuthTokenSync reads result.token from the same endpoint.
     */
    public void getAuthToken(String login, String password, Callback<Response> callback) {

        String model = Build.MODEL;
        String brand = Build.BRAND;

        try {
            login = URLEncoder.encode(login, "utf-8");
            password = URLEncoder.encode(password, "utf-8");
            brand = URLEncoder.encode(brand, "utf-8");
            model = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        String url = String.format("%s/api/token?login=%s&pass=%s&brand=%s&model=%s", API_URL, login, password, brand, model);

        executeTask(this.new GetTask(callback), url);

    }

    /**
     * Blocking form of getAuthToken that requests through getURL on the calling thread, so it must
     * not run on the main thread, where Android rejects network I/O. Returns result.token only for
     * status OK, otherwise null. synchronized lets one caller at a time run it on this instance.
     */
    public synchronized String getAuthTokenSync(String login, String password) {

        String model = Build.MODEL;
        String brand = Build.BRAND;

        try {
            login = URLEncoder.encode(login, "utf-8");
            password = URLEncoder.encode(password, "utf-8");
            brand = URLEncoder.encode(brand, "utf-8");
            model = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        String url = String.format("%s/api/token?login=%s&pass=%s&brand=%s&model=%s", API_URL, login, password, brand, model);

        String result = getURL(url);
        if (null != result) {

            Response response = new Response(result);

            if (STATUS_OK.equals(response.status)) {
                return response.result.optString("token");
            }
        }
        return null;
    }

    /**
     * Turns the OK reply into a sorted Device list; transport and status errors reach the caller
     * unchanged.
     */
    public void getUserDevices(Callback<List<Device>> callback) {

        String url = String.format("%s/api/devices?auth_token=%s", API_URL, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                List<Device> devices = responseGetDevices(response);

                callback.onResponse(devices);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * The callback receives null when the reply has no deviceStatus object.
     */
    public void getDeviceStatus(int deviceId, Callback<DeviceStatus> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/status?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {
                DeviceStatus status = responseGetDeviceStatus(response);
                callback.onResponse(status);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * The command becomes a path segment: command x on device 5 requests /api/devices/5/command/x.
     */
    public void sendCommandToDevice(int deviceId, String command, Callback<Response> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/command/%s?auth_token=%s", API_URL, deviceId, command, mAuthToken);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * extra is appended after auth_token as raw query text, so it must already be encoded
     * name=value pairs. For example, extra a=1&b=2 gives ?auth_token=T&a=1&b=2.
     */
    public void sendCommandToDevice(int deviceId, String command, String extra, Callback<Response> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/command/%s?auth_token=%s&%s", API_URL, deviceId, command, mAuthToken, extra);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * Sends NumericConstants.VERSION_CODE as version and the package's versionName as app_version;
     * app_version is sent empty if the package is not found. On OK, the integer result.action goes
     * to onResponse.
     */
    public void checkAppNeedUpdate(Context context, Callback<Integer> callback) {

        String version;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }

        String url = String.format(Locale.getDefault(), "%s/api/version/check?platform=ANDROID&version=%s&auth_token=%s&app_version=%s", API_URL, NumericConstants.VERSION_CODE, mAuthToken, version);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                String errorMessage;

                if (response.status.equalsIgnoreCase(STATUS_OK)) {
                    try {
                        // getInt, unlike optInt, throws when action is missing or not a number.
                        // The failure then becomes an onError message starting with JSON PARSE
                        // ERROR instead of a silent 0.
                        int value = response.result.getInt("action");
                        callback.onResponse(value);
                        return;
                    } catch (JSONException e) {
                        errorMessage = Strings.newBuilderWith("JSON PARSE ERROR: ").append(e.getMessage()).toString();
                    }
                } else {
                    errorMessage = response.status;
                }

                callback.onError(errorMessage);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * Looks up terms by device serial and needs no auth token. The callback receives null when the
     * reply has no tos object.
     */
    public void getToS(String serial, Callback<ToS> callback) {

        String url = String.format("%s/api/tos/get?serial=%s", API_URL, serial);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                ToS tos = responseGetToS(response);

                callback.onResponse(tos);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);
    }

    /**
     * Same conversion as getToS, keyed by the session token instead of a serial.
     */
    public void checkToS(Callback<ToS> callback) {

        String url = String.format("%s/api/tos/check?auth_token=%s", API_URL, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                ToS tos = responseGetToS(response);

                callback.onResponse(tos);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);
    }

    /**
     * %s formats the int through Integer.toString, so version is sent in ASCII digits.
     */
    public void acceptToS(int version, Callback<Response> callback) {

        String url = String.format("%s/api/tos/accept?auth_token=%s&version=%s", API_URL, mAuthToken, version);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * isPlate picks the query name: checkDevice("AB12", true, cb) requests
     * check_device?plate=AB12, while false gives serial=AB12.
     */
    public void checkDevice(String search, boolean isPlate, Callback<Response> callback) {

        String url = String.format("%s/api/register/device/check_device?%s=%s", API_URL, isPlate ? "plate" : "serial", search);

        executeTask(this.new GetTask(callback), url);

    }

    /**
     * The callback receives the raw Response for the serial check; no auth token is sent.
     */
    public void checkDeviceSerial(String serial,Callback<Response> callback){

        String url = String.format("%s/api/register/device/check_serial?serial=%s", API_URL,  serial);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * The five free-text fields are URL-encoded; serial and the token go in as given.
     */
    public void addNewDevice(String serial, String name, String brand, String model, String year, String licencePlate, Callback<Response> callback) {

        try {
            name = URLEncoder.encode(name, "utf-8");
            brand = URLEncoder.encode(brand, "utf-8");
            model = URLEncoder.encode(model, "utf-8");
            year = URLEncoder.encode(year, "utf-8");
            licencePlate = URLEncoder.encode(licencePlate, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        String url = String.format("%s/api/devices/add_new?auth_token=%s&serial=%s&name=%s&brand=%s&model=%s&year=%s&plate=%s", API_URL, mAuthToken, serial, name, brand, model, year, licencePlate);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * All four values are URL-encoded. Both copies of the new password are sent, and this method
     * does not compare them.
     */
    public void changePassword(String login, String oldPassword, String newPassword, String newPassword2,  Callback<Response> callback) {

        try {
            login = URLEncoder.encode(login, "utf-8");
            oldPassword = URLEncoder.encode(oldPassword, "utf-8");
            newPassword = URLEncoder.encode(newPassword, "utf-8");
            newPassword2 = URLEncoder.encode(newPassword2, "utf-8");
        } catch (UnsupportedEncodingException e) {}

        String url = String.format("%s/api/login/change?login=%s&pass=%s&new_pass=%s&new_pass2=%s", API_URL, login, oldPassword, newPassword, newPassword2);

        executeTask(this.new GetTask(callback), url);

    }

    /**
     * Registers a push token for this session; token and version go into the query as given.
     */
    public void registerGCMId(String pushToken, String version, Callback<Response> callback) {

        String url = String.format("%s/api/gcm/register?auth_token=%s&token=%s&version=%s", API_URL, mAuthToken, pushToken, version);

        executeTask(this.new GetTask(callback), url);
    }

    /**
     * Only the login is URL-encoded; version and the session token go in as given.
     */
    public void registerCloudifyId(String login, String version, Callback<Response> callback) {
        try {
            login = URLEncoder.encode(login, "utf-8");
        }
        catch (UnsupportedEncodingException e) {}

        String url = String.format("%s/api/pcloud/register?auth_token=%s&login=%s&version=%s", API_URL, mAuthToken, login, version);
        executeTask(this.new GetTask(callback), url);
    }

    /**
     * Exposes the shared client. Requests executed on it without mHttpContext use the client's own
     * cookie store, not mCookieStore.
     */
    public HttpClient getHttpClient() {
        return mHttpClient;
    }

    /**
     * Turns the OK reply into RenewInfo entries sorted by deviceId ascending.
     */
    public void getRenewInfo(Callback<List<RenewInfo>> callback) {

        String url = String.format("%s/api/devices/renew_info?auth_token=%s", API_URL, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                List<RenewInfo> infos = responseGetRenewInfo(response);

                callback.onResponse(infos);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * Delivers every track of the device, highest trackId first.
     */
    public void getAllTracks(int deviceId, Callback<List<Track>> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/tracks?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

               List<Track> tracks = responseGetTracks(response);

                callback.onResponse(tracks);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * Same conversion and order as getAllTracks, for the /tracks/{firstTrackID}/sync path.
     */
    public void getNextTracks(int deviceId, int firstTrackID, Callback<List<Track>> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/tracks/%d/sync?auth_token=%s", API_URL, deviceId, firstTrackID, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                List<Track> tracks = responseGetTracks(response);

                callback.onResponse(tracks);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * An IOException while decoding is not reported as an error: the caller receives an empty
     * TrackData through onResponse.
     */
    public void getTrackDataGZ(int deviceId, int trackId, final Callback<TrackData> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/tracks/%d/data/gzip?auth_token=%s", API_URL, deviceId, trackId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                try {
                    TrackData trackData = responseGetTrackData(response);

                    callback.onResponse(trackData);
                } catch (IOException e) {

                    e.getMessage();

                    callback.onResponse(new TrackData());
                }
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * Joins the ids into one comma-separated path segment, so [4, 9, 15] gives /tracks/4,9,15. A
     * null or empty array returns at once without calling the callback. The DeleteTask has retry
     * on, so a connection failure is sent again after 30 s instead of reported.
     */
    public void deleteTracks(int deviceId, Integer[] trackIds, final Callback<Response> callback) {

        if (null == trackIds || trackIds.length == 0)
            return;

        StringBuilder str = new StringBuilder();
        int count = trackIds.length;
        str.append(trackIds[0]);
        for(int ii = 1; ii < count; ii ++) {
            str.append(',').append(trackIds[ii]);
        }
        String trackIdList = str.toString();

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/tracks/%s?auth_token=%s", API_URL, deviceId, trackIdList, mAuthToken);

        executeTask(new DeleteTask(callback,true), url);

    }

    /**
     * Same retrying DELETE as deleteTracks, against the device's whole /tracks path.
     */
    public void deleteAllTracks(int deviceId, final Callback<Response> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/tracks?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(new DeleteTask(callback,true), url);
    }

    /**
     * Passes the OK Response through unchanged; the caller reads the position from result.
     */
    public void getReloadPosition(int deviceId, final Callback<Response> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/location?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                callback.onResponse(response);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * Delivers the raw result object for the serial and needs no auth token.
     */
    public void getRenewAutoPayInfoBySerial(String serial,final Callback<JSONObject> callback){
        String url = String.format(Locale.getDefault(), "%s/api/devices/auto_pay_info_serial?serial=%s", API_URL, serial);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                String errorMessage;

                if (response.status.equalsIgnoreCase(STATUS_OK)) {

                    callback.onResponse(response.result);
                    return;
                } else {
                    errorMessage = response.status;
                }

                callback.onError(errorMessage);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    /**
     * Delivers the raw result object for the device, keyed by the session token.
     */
    public void getRenewAutoPayInfo(int deviceId, final Callback<JSONObject> callback) {

        String url = String.format(Locale.getDefault(), "%s/api/devices/%d/auto_pay_info?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                String errorMessage;

                if (response.status.equalsIgnoreCase(STATUS_OK)) {

                    callback.onResponse(response.result);
                    return;
                } else {
                    errorMessage = response.status;
                }

                callback.onError(errorMessage);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);
    }

    /**
     * Same handling as getRenewAutoPayInfo, for the auto_pay_not_remember path.
     */
    public void sendServerAutoPayNotRemember(int deviceId, final Callback<JSONObject> callback) {

        String url = String.format(Locale.getDefault(), "%s/api/devices/%d/auto_pay_not_remember?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                String errorMessage;

                if (response.status.equalsIgnoreCase(STATUS_OK)) {

                    callback.onResponse(response.result);
                    return;
                } else {
                    errorMessage = response.status;
                }

                callback.onError(errorMessage);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);
    }

    /**
     * The callback receives null when the reply has no deviceSettings object or it fails to parse.
     */
    public void getDeviceSettings(int deviceId, final Callback<DeviceSettings> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/settings?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {
            @Override
            public void onResponse(Response result) {

                DeviceSettings deviceSettings = responseGetDeviceSettings(result);

                callback.onResponse(deviceSettings);
            }

            @Override
            public void onError(String error) {

                callback.onError(error);

            }

        }),url);

    }


    /**
     * POSTs settings.toJSON() to the same URL that getDeviceSettings reads, and converts the reply
     * the same way. If toJSON throws, no request is sent and neither callback method runs.
     */
    public void setDeviceSettings(int deviceId,DeviceSettings settings, final Callback<DeviceSettings> callback) {

        String url = String.format(Locale.ROOT, "%s/api/devices/%d/settings?auth_token=%s", API_URL, deviceId, mAuthToken);

        HttpEntity entity;

        try {
            JSONObject json = settings.toJSON();
            String jsonString = json.toString();
            entity = new StringEntity(jsonString, "UTF-8");

            executeTask(this.new PostTask(entity, new Callback<Response>() {
                        @Override
                        public void onResponse(Response result) {

                            DeviceSettings deviceSettings = responseGetDeviceSettings(result);

                            callback.onResponse(deviceSettings);
                        }

                        @Override
                        public void onError(String error) {
                            callback.onError(error);
                        }

                    }
            ), url);
        }
        catch (UnsupportedCharsetException | JSONException e) {
            Log.getStackTraceString(e);
        }

    }

    /**
     * Returns null both for a missing deviceSettings object and for one that fromJSON rejects, so
     * callers never receive a partly filled object.
     */
    private DeviceSettings responseGetDeviceSettings(Response response) {

        JSONObject devSettings = response.result.optJSONObject("deviceSettings");
        if (null == devSettings) {
            return null;
        }

        DeviceSettings deviceSettings = new DeviceSettings();
        try {
            deviceSettings.fromJSON(devSettings);
        } catch (JSONException e) {
            return null;
        }

        return deviceSettings;
    }

    /**
     * Unlike the settings helper, a fromJSON failure still returns the partly filled DeviceStatus;
     * null means only that deviceStatus was absent.
     */
    private DeviceStatus responseGetDeviceStatus(Response response) {

        JSONObject devStatus = response.result.optJSONObject("deviceStatus");
        if (null == devStatus) {
            return null;
        }

        DeviceStatus deviceStatus = new DeviceStatus();
        try {
            deviceStatus.fromJSON(devStatus);
        } catch (JSONException e) {
        }

        return deviceStatus;
    }

    /**
     * getJSONObject throws for a non-object entry, so that entry is skipped, as is any entry
     * fromJSON rejects. Order follows the server's array with no sort, and a missing services
     * array yields an empty list.
     */
    private ArrayList<DeviceService> responseGetDeviceServices(Response response) {

        ArrayList<DeviceService> results = new ArrayList<DeviceService>();

        JSONArray servicesRes = response.result.optJSONArray("services");
        if (null != servicesRes) {
            for (int ii = 0; ii < servicesRes.length(); ++ii) {
                try {
                    JSONObject sService = servicesRes.getJSONObject(ii);
                    DeviceService service = new DeviceService();
                    service.fromJSON(sService);
                    results.add(service);
                } catch (JSONException e) {
                }
            }
        }

        return results;
    }

    /**
     * Delivers the parsed services list; errors pass through unchanged.
     */
    public void getDeviceServices(int deviceId, final Callback<ArrayList<DeviceService>> callback) {

        String url = String.format(Locale.ROOT, "%s/api/services/%d?auth_token=%s", API_URL, deviceId, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {
            @Override
            public void onResponse(Response result) {

                ArrayList<DeviceService> deviceServices = responseGetDeviceServices(result);

                callback.onResponse(deviceServices);
            }

            @Override
            public void onError(String error) {

                callback.onError(error);

            }

        }),url);

    }

    /**
     * Delivers the raw result object of the user request.
     */
    public void getUserData(Callback<JSONObject> callback) {

        String url = String.format(Locale.getDefault(), "%s/api/user?auth_token=%s", API_URL, mAuthToken);

        executeTask(this.new GetTask(new Callback<Response>() {

            @Override
            public void onResponse(Response response) {

                String errorMessage;

                if (response.status.equalsIgnoreCase(STATUS_OK)) {

                    callback.onResponse(response.result);
                    return;
                } else {
                    errorMessage = response.status;
                }

                callback.onError(errorMessage);
            }

            @Override
            public void onError(String errorMessage) {

                callback.onError(errorMessage);
            }
        }), url);

    }

    // synchronous GET, returns null on any failure
    public String getURL(String url) {

        // Runs on the calling thread with the shared client and cookie context, unlike the task
        // methods, and returns the body whatever the HTTP status code.
        InputStream inputStream = null;
        String content = null;

        try {

            HttpRequestBase request = null;

            request = new HttpGet(url);

            HttpResponse response = mHttpClient.execute(request, mHttpContext);
            HttpEntity entity = response.getEntity();
            inputStream = entity.getContent();

            content = getContent(inputStream);

            inputStream.close();
            entity.consumeContent();

        } catch (Exception e) {

            return null;
        }
        return content;
    }

    /**
     * Reads the stream to its end in 512-char chunks and returns it as one String. It does not
     * close the stream; callers do. Bytes are decoded with the platform default charset, UTF-8 on
     * Android.
     */
    public String getContent(InputStream is) throws IOException {

        char[] chars = new char[512];
        int read = 0;

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));

        StringBuilder total = new StringBuilder();

        // read returns -1 at the end of the stream, which ends the loop.
        while ((read = reader.read(chars)) > 0) {
            total.append(chars,0, read);
        }
        return total.toString();
    }
}
