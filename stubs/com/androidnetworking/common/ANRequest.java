// Stand-in for Fast Android Networking's request and its builders
// (com.amitshekhar.android:android-networking), which no registry serves. Requests run
// synchronously on the caller's thread through OkHttp.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ANRequest {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static OkHttpClient defaultClient;

    private final Request request;
    private final OkHttpClient client;

    private ANRequest(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client;
    }

    public ANResponse<JSONObject> executeForJSONObject() {
        return execute(true);
    }

    public ANResponse<String> executeForString() {
        return execute(false);
    }

    @SuppressWarnings("unchecked")
    private <T> ANResponse<T> execute(boolean json) {
        OkHttpClient http = client;
        if (http == null) {
            synchronized (ANRequest.class) {
                if (defaultClient == null) {
                    defaultClient = new OkHttpClient();
                }
                http = defaultClient;
            }
        }
        try (Response response = http.newCall(request).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                ANError error = new ANError(response.message());
                error.setErrorCode(response.code());
                error.setErrorBody(text);
                error.setErrorDetail("responseFromServerError");
                return new ANResponse<>(null, error, response);
            }
            try {
                Object result = json ? new JSONObject(text) : text;
                return new ANResponse<>((T) result, null, response);
            } catch (Exception e) {
                ANError error = new ANError(e);
                error.setErrorDetail("parseError");
                return new ANResponse<>(null, error, response);
            }
        } catch (Exception e) {
            ANError error = new ANError(e);
            error.setErrorDetail("connectionError");
            return new ANResponse<>(null, error, null);
        }
    }

    private static void addAll(Request.Builder request, Map<String, String> headers) {
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.addHeader(header.getKey(), header.getValue());
        }
    }

    public static class GetRequestBuilder {
        private final HttpUrl.Builder url;
        private final Request.Builder request = new Request.Builder();
        private OkHttpClient client;

        public GetRequestBuilder(String url) {
            this.url = HttpUrl.get(url).newBuilder();
        }

        public GetRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public GetRequestBuilder addHeaders(Map<String, String> headers) {
            addAll(request, headers);
            return this;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            url.addQueryParameter(key, value);
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.url(url.build()).get().build(), client);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private final String method;
        private final Request.Builder request = new Request.Builder();
        private OkHttpClient client;
        /**
         * A POST or PUT with no JSON body sends "{}" as JSON. The library builds a form body from
         * its body parameters instead.
         */
        private String body = "{}";

        public PostRequestBuilder(String url, String method) {
            this.url = url;
            this.method = method;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public PostRequestBuilder addHeaders(Map<String, String> headers) {
            addAll(request, headers);
            return this;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject json) {
            body = json.toString();
            return this;
        }

        public ANRequest build() {
            return new ANRequest(request.url(url).method(method, RequestBody.create(body, JSON)).build(), client);
        }
    }

    public static class PutRequestBuilder extends PostRequestBuilder {
        public PutRequestBuilder(String url) {
            super(url, "PUT");
        }
    }
}
