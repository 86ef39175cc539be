/*
 * Sends a request through a single static OkHttpClient and blocks until the response arrives.
 */
package cn.melvarex.kxys.update;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs update downloads synchronously on one shared OkHttpClient.
 */
public class OkHttpUtil {

    /**
     * Connecting may take up to 30 s, and up to 60 s is allowed between reads.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * This blocks the caller, so it belongs off the main thread. The caller closes the returned
     * Response.
     */
    public static Response execute(Request request) throws IOException {
        return client.newCall(request).execute();
    }
}
