/*
 * Builds one shared OkHttpClient and, on top of it, the Retrofit ApiService, plus a callback-based
 * form POST that uses the same client. Both objects are created lazily under the class lock and
 * reused afterwards. Every request passes through BackendInterceptor, so the backend override
 * applies to Retrofit calls and to post alike. Retrofit replies are parsed by
 * GsonResponseBodyConverter through ResultConverterFactory. post instead checks only the
 * envelope's code and hands the raw body to an SWCallback on the main thread.
 */
package cn.melvarex.kxys.http;

import android.os.Handler;
import android.os.Looper;

import cn.melvarex.kxys.api.ApiService;
import cn.melvarex.kxys.api.UrlDefinition;

import com.google.gson.Gson;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * http请求入口: the Retrofit ApiService and a plain form POST.
 * <p>
 * When the system property "kxys.backend" holds a URL such as "http://127.0.0.1:8089", every
 * request is sent to that scheme, host and port instead, keeping its path and query.
 */
public class HttpCall {

    /**
     * Read on every request by BackendInterceptor, so setting or clearing it takes effect without
     * rebuilding the client.
     */
    private static final String BACKEND_PROPERTY = "kxys.backend";

    private static final Gson gson = new Gson();
    /**
     * OkHttp calls back on its own worker threads. Posting through this main-looper handler lets
     * SWCallback implementations touch views.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static OkHttpClient client;
    private static ApiService apiService;

    /**
     * Synchronized so that two threads calling this first still build a single Retrofit and
     * ApiService.
     */
    public static synchronized ApiService getApiService() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(UrlDefinition.baseUrl)
                    .client(getClient())
                    .addConverterFactory(new ResultConverterFactory(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }

    /**
     * Form POST to UrlDefinition.baseUrl + path (path starts with "/"). The callback runs on the
     * main thread: succeedCallback with success = (errcode is "0") and the raw body, or
     * failedCallback when the request fails or the status is not 2xx.
     */
    public static void post(String path, Map params, final SWCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        // A null map sends an empty form. Entries with a null key or value are skipped, and other
        // values become text through String.valueOf, e.g. Integer 5 → "5".
        if (params != null) {
            for (Object item : params.entrySet()) {
                Map.Entry entry = (Map.Entry) item;
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        // A leading slash is dropped before appending, so "/order/list" and "order/list" produce
        // the same URL. path must not be null.
        String url = UrlDefinition.baseUrl + (path.startsWith("/") ? path.substring(1) : path);
        Request request = new Request.Builder().url(url).post(form.build()).build();
        // enqueue returns at once; the callbacks below run later on an OkHttp thread.
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.failedCallback();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // The body is read completely before the response is closed. A missing body is
                // treated as "".
                final String body = responseBody == null ? "" : responseBody.string();
                response.close();
                // A non-2xx status, e.g. HTTP 500, goes through onFailure, so the caller sees only
                // failedCallback and never the error body.
                if (!response.isSuccessful()) {
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                boolean ok = false;
                try {
                    // An empty body parses to null and a non-JSON body throws; both leave ok
                    // false. The body is still delivered through succeedCallback(false, body).
                    HttpResultBase result = gson.fromJson(body, HttpResultBase.class);
                    ok = result != null && "0".equals(result.getCode());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the anonymous Runnable can capture it.
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.succeedCallback(success, body);
                    }
                });
            }
        });
    }

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            // Timeouts are 30 s to connect, 30 s between reads and 60 s for writes. The
            // interceptor is added here, so every caller of getClient gets the backend override.
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new BackendInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * Sends the request to the host named by the "kxys.backend" property, when it is set.
     */
    private static class BackendInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String backend = System.getProperty(BACKEND_PROPERTY);
            // An unset, empty or unparseable property (HttpUrl.parse returns null) leaves the
            // request untouched.
            HttpUrl target = backend == null || backend.isEmpty() ? null : HttpUrl.parse(backend);
            if (target != null) {
                HttpUrl url = request.url().newBuilder()
                        .scheme(target.scheme())
                        .host(target.host())
                        .port(target.port())
                        .build();
                request = request.newBuilder().url(url).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Parses every reply with GsonResponseBodyConverter into the declared HttpResultBase type.
     */
    private static class ResultConverterFactory extends Converter.Factory {
        private final Gson gson;

        ResultConverterFactory(Gson gson) {
            this.gson = gson;
        }

        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // Hands back a Gson converter for every declared response type; annotations are not
            // checked.
            return new GsonResponseBodyConverter(gson, type);
        }
    }

    /**
     * post calls exactly one of these methods per request, always on the main thread.
     */
    public interface SWCallback {
        void succeedCallback(Boolean success, String data);

        void failedCallback();
    }
}
