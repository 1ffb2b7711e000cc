/* Part of the Fast Android Networking stand-in (see AndroidNetworking): a POST sent on a worker thread, answered on the main thread. */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private final PostRequestBuilder builder;

    ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        WORKERS.execute(() -> {
            String body = null;
            ANError error = null;
            try (Response response = builder.client.newCall(builder.request()).execute()) {
                body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) error = new ANError(response.code(), body, "responseFromServerError", null);
            } catch (Exception e) {
                error = new ANError(0, null, "connectionError", e);
            }
            final String reply = body;
            final ANError failure = error;
            main.post(() -> {
                if (failure != null) listener.onError(failure);
                else listener.onResponse(reply);
            });
        });
    }

    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] bytes;
        private final FormBody.Builder form = new FormBody.Builder();
        private boolean hasForm;
        private OkHttpClient client = AndroidNetworking.getClient();

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value == null ? "" : value);
            hasForm = true;
            return this;
        }

        /**
         * The tag is ignored in this stub; the library keeps it so that
         * AndroidNetworking.cancel(tag) can cancel the request.
         */
        public PostRequestBuilder setTag(Object tag) {
            return this;
        }

        /**
         * The priority is ignored here; the library uses it to order queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            if (okHttpClient != null) client = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }

        Request request() {
            RequestBody body = hasForm && bytes == null ? form.build()
                    : RequestBody.create(contentType == null ? null : MediaType.parse(contentType), bytes == null ? new byte[0] : bytes);
            return new Request.Builder().url(AndroidNetworking.target(url)).post(body).build();
        }
    }
}
