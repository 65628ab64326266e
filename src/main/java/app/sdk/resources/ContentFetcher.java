package app.sdk.resources;

import java.io.IOException;
import java.util.Map;

import app.sdk.util.AppContext;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a page as text, one request at a time.
 */
public class ContentFetcher {

    private Call call;

    /**
     * The body of the page at the address, sent with the given headers; null when the request
     * fails or is answered with an error.
     */
    public String getContent(String url, Map<String, String> headers) {
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        // The call is recorded under the lock so that cancel on another thread reaches this
        // request; execute runs outside it so that cancel is not kept waiting.
        Call call;
        synchronized (this) {
            call = AppContext.getHttpClient().newCall(request.build());
            this.call = call;
        }
        // A cancelled or failed call throws IOException and gives null.
        try (Response response = call.execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Cancels the request that runs, if any. */
    public synchronized void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
