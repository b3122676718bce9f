/*
 * Sends asynchronous GET, POST and DELETE calls through an OkHttpClient and passes each parsed
 * reply to a ResponseHandler. Every URL comes from ObsaliaAPI.buildUrl. Every request goes through
 * newRequestBuilder, which lets ObsaliaAPI.prepareRequest adjust it and marks it with this
 * instance's tag, so cancelAll can cancel only these calls. OkHttp reports each call to a
 * ResponseCallback, which reads the body through a JsonConverter into an APIResponse. A 2xx reply
 * with a parsed body reaches onSuccess, and anything else reaches the handler's onFailure on the
 * main thread. applyTimeouts and reset replace httpClient with a configured clone, which later
 * calls use.
 */
package com.obsalia.infra.network;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsalia.App;
import com.obsalia.Settings;
import com.obsalia.infra.api.APIResponse;
import com.obsalia.infra.api.APIStatus;
import com.obsalia.infra.api.ObsaliaAPI;
import com.obsalia.infra.api.RequestParams;
import com.obsalia.infra.module.NetworkHandlerOkHttpClient;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.video2brain.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;

public class WebClient {

    /**
     * The Application given at construction. It builds requests, reaches the app component and is
     * handed to each ResponseCallback.
     */
    public final Context context;

    public final Settings settings;

    // Tag attached to every request of this client so they can be cancelled together
    private final Object requestTag;
    /**
     * Not final because applyTimeouts swaps in a clone, so code must read this field at call time
     * rather than keep an earlier reference.
     */
    public OkHttpClient httpClient;

    @Inject
    public WebClient(@NonNull final Application application,
                     @NetworkHandlerOkHttpClient @NonNull final OkHttpClient client, @NonNull Settings settings) {
        this.context = application;
        // A new Object for each instance makes the tag unique, so cancelAll on one WebClient does
        // not match calls tagged by another.
        this.requestTag = new Object();
        this.httpClient = client;
        this.settings = settings;

        Timber.d("New webclient: %s", requestTag);
    }

    /**
     * ObsaliaAPI.buildUrl puts params into the URL. A null cacheOverride leaves the client's default
     * caching in place.
     */
    public final void getAsync(@NonNull final String relativePath, @Nullable final RequestParams params, @NonNull final ResponseHandler callback,
                               @Nullable CacheOverrideInfo cacheOverride) {
        String fullUrl = ObsaliaAPI.buildUrl(relativePath, params, settings);
        Request request = this.buildGetRequest(fullUrl, cacheOverride);
        // enqueue returns at once, and OkHttp later calls the ResponseCallback on one of its
        // worker threads, not the caller's thread.
        httpClient.newCall(request).enqueue(new ResponseCallback(context, callback));
    }

    public final void postAsync(@NonNull final String relativePath, @NonNull final RequestParams params, @NonNull final ResponseHandler callback) {
        // For POST the params travel in the form body, which is why buildUrl below gets null
        // instead of params.
        Map<String, String> paramMap = params.map;

        String fullUrl = ObsaliaAPI.buildUrl(relativePath, null, settings);

        Request request = this.buildPostRequest(fullUrl, paramMap);

        httpClient.newCall(request).enqueue(new ResponseCallback(this.context, callback));
    }

    public final void deleteAsync(@NonNull final String relativePath, @NonNull final ResponseHandler callback) {
        String fullUrl = ObsaliaAPI.buildUrl(relativePath, null, settings);

        Timber.d("DELETE: %s, %s", fullUrl, requestTag);

        // Attaches an empty body with no media type, so the DELETE carries zero bytes of content.
        Request request = newRequestBuilder(fullUrl)
                .method("DELETE", RequestBody.create(null, new byte[0]))
                .build();

        httpClient.newCall(request).enqueue(new ResponseCallback(context, callback));
    }

    public final Request buildGetRequest(@NonNull final String fullUrl, @Nullable CacheOverrideInfo cacheOverride) {
        Request.Builder builder = this.newRequestBuilder(fullUrl);

        // Only a non-null override with noCache set adds the header; otherwise caching is left to
        // how httpClient is configured.
        if (cacheOverride != null && cacheOverride.noCache) {
            builder.addHeader("Cache-Control", "no-cache");
        }

        Timber.d("GET: %s, %s", fullUrl, requestTag);

        return builder.method("GET", null).build();
    }

    /**
     * Builds the form body with FormEncodingBuilder.add from the map's entries, in the map's
     * iteration order. An empty map gives an empty body. A null key or value throws at length().
     */
    public final Request buildPostRequest(@NonNull final String fullUrl, @NonNull final Map<String, String> params) {
        Timber.d("POST: %s, %s, %s", fullUrl, params, requestTag);

        FormEncodingBuilder formBody = new FormEncodingBuilder();
        for (Map.Entry<String, String> pair : params.entrySet()) {
            // add separates the pairs with '&', joins name and value with '=' and form-encodes
            // both with the same character set.
            formBody.add(pair.getKey(), pair.getValue());
        }

        return this.newRequestBuilder(fullUrl)
                .method("POST", formBody.build())
                .build();
    }

    /**
     * Steps run in a set order: the URL is set first, prepareRequest gets the builder plus the
     * same URL and its returned builder replaces ours, and the tag is set last so it sits on
     * whatever builder came back.
     */
    private Request.Builder newRequestBuilder(@NonNull final String fullUrl) {
        Request.Builder builder = new Request.Builder()
                .url(fullUrl);
        builder = ObsaliaAPI.prepareRequest(context, builder, fullUrl);
        builder.tag(requestTag);

        // touch the app's database on each request
        App.from(context).appComponent.database();

        return builder;
    }

    public final void cancelAll() {
        try {
            Timber.d("Cancel requests %s", requestTag);
            // Any exception is caught and printed, so cancelAll never throws to its caller.
            httpClient.cancel(requestTag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void applyTimeouts() {
        this.httpClient = this.httpClient.clone();
        // 100000 ms is 100 seconds, used for all three settings. The reassignment comes first so
        // the values apply to the client that clone() returns.
        final long timeout = 100000;
        this.httpClient.setConnectTimeout(timeout, TimeUnit.MILLISECONDS);
        this.httpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
        this.httpClient.setWriteTimeout(timeout, TimeUnit.MILLISECONDS);
    }

    /**
     * Cancels this client's pending calls, then applies the timeouts again to a copy of the
     * current httpClient, so a client assigned since is set up the same way.
     */
    public final void reset() {
        cancelAll();
        applyTimeouts();
    }

    /**
     * Bridges OkHttp's Callback to a ResponseHandler, parsing bodies with its Converter and
     * keeping a context for the Toast shown on a rejected token.
     */
    public static final class ResponseCallback implements Callback {

        private ResponseHandler handler;
        private Converter converter;
        private Context context;

        public ResponseCallback(@NonNull final Context context, @NonNull final ResponseHandler handler) {
            // Each callback gets its own JsonConverter built on the app component's ObjectMapper.
            final Converter converter = new JsonConverter(App.from(context).appComponent.objectMapper());

            // Keeps the application context, which lives as long as the process, since the Toast
            // may be shown after the caller's context is gone.
            this.context = context.getApplicationContext();
            this.handler = handler;
            this.converter = converter;
        }

        @Override
        public final void onFailure(Request request, @NonNull final IOException exception) {
            // The outer try prints any exception, so this method never throws back into OkHttp.
            try {
                Timber.d("onFailure: exception: %s, request: %s", exception, request);

                if (handler != null) {
                    // cancel the handler's pending task
                    if (handler.pendingTask != null && !handler.pendingTask.isCancelled()) {
                        handler.pendingTask.cancel(false);
                    }
                    handler.pendingTask = null;
                }

                // cancelled calls are not reported to the handler
                if (exception.getMessage() != null && exception.getMessage().contains("Canceled"))
                    return;

                try {
                    // Posts the handler call to the main looper; exceptions thrown inside it are
                    // printed. If posting itself throws, the fallback below calls the handler on
                    // the current thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onFailure(exception);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch(Exception e){
                    handler.onFailure(exception);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onResponse(@NonNull final Response response) throws IOException {
            // The whole body is read before the status is checked, so error replies are parsed
            // too. A null result, from a read or parse error, is reported as API_ERROR.
            APIResponse result = this.converter.convert(response.body().byteStream());

            if (result == null) {
                onFailure(response.request(), new IOException("API_ERROR"));
            } else if (!response.isSuccessful()) {
                // a failed call is reported to the handler as an IOException
                try {
                    // log the status of the failed call
                    APIStatus status = result.getStatus();
                    Timber.d("call failed but we got response. Status: %s", status);
                    // Only a failed status whose message equals "Invalid Token", ignoring case,
                    // shows the Toast, posted to the main thread because a Toast needs a looper
                    // thread. A null message throws here, and the catch below swallows it.
                    if (!status.success && status.message.equalsIgnoreCase("Invalid Token")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, context.getString(R.string.invalid_time_settings), Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                    Timber.d("data: %s", result.data.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sits after the try, so the handler is told of the failure even when logging or
                // the Toast step threw.
                onFailure(response.request(), new IOException("API_ERROR"));
            } else {
                // Unlike onFailure, onSuccess is called directly on OkHttp's worker thread.
                handler.onSuccess(result);
            }
        }

        /**
         * Turns a response body into an APIResponse, returning null when it can't be read or
         * parsed.
         */
        public interface Converter {

            @Nullable
            APIResponse convert(InputStream content);
        }

        /**
         * Reads the stream fully into memory in 8192-byte chunks, then parses the text with
         * APIResponse.parse. An IOException is printed and yields null.
         */
        public static class StringConverter implements Converter {

            @Override
            @Nullable
            public final APIResponse convert(final InputStream stream) {
                APIResponse result = null;
                try {
                    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                    final byte[] buffer = new byte[8192];
                    int readCount;

                    while ((readCount = stream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, readCount);
                    }
                    outputStream.flush();

                    // ByteArrayOutputStream.toString() decodes with the platform's default
                    // character set.
                    final String content = outputStream.toString();

                    result = APIResponse.parse(content);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }

        public static final class JsonConverter implements Converter {

            private final ObjectMapper mapper;

            /**
             * Private, but the enclosing ResponseCallback can still call it.
             */
            private JsonConverter(@NonNull final ObjectMapper mapper) {
                this.mapper = mapper;
            }

            @Override
            @Nullable
            public final APIResponse convert(final InputStream stream) {
                APIResponse result = null;
                try {
                    final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                    final byte[] buffer = new byte[8192];
                    int readCount;
                    while ((readCount = stream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, readCount);
                    }
                    outputStream.flush();

                    // Jackson's parse errors extend IOException, so invalid JSON is caught below
                    // and the method returns null.
                    final JsonNode node = mapper.readTree(outputStream.toByteArray());
                    result = APIResponse.fromJson(node);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
    }

}
