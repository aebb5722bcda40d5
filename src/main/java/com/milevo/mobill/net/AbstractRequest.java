package com.milevo.mobill.net;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

/**
 * One HTTP request built by {@link Builder}: parameters go into the query of a GET, and into the
 * body of a POST, as JSON when enableJsonBody is set and form-encoded otherwise.
 */
public abstract class AbstractRequest {
    private static final int TIMEOUT_MILLIS = 10000;

    public static class Builder {
        final String url;
        HttpMethod method = HttpMethod.GET;
        boolean jsonBody;
        JSONObject params = new JSONObject();

        public Builder(String url) {
            this.url = url;
        }

        public Builder method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder addParameter(String key, Object value) {
            try {
                params.put(key, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        public Builder enableJsonBody(boolean enable) {
            this.jsonBody = enable;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }
    }

    /**
     * Sends the request and returns the reply body; a status other than 2xx throws IOException.
     */
    static String execute(Builder builder) throws IOException {
        String url = builder.url;
        String form = formEncode(builder.params);
        if (builder.method == HttpMethod.GET && form.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod(builder.method.name());
            connection.setRequestProperty("Accept", "application/json");
            if (builder.method == HttpMethod.POST) {
                byte[] body = (builder.jsonBody ? builder.params.toString() : form).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", builder.jsonBody
                        ? "application/json; charset=utf-8" : "application/x-www-form-urlencoded; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String formEncode(JSONObject params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(params.opt(key)), "UTF-8"));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
