package com.nhncorp.nelo2.android;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * One send to the collector: the batch (a JSON array of events) as an HTTP POST body; any answer but 200 fails.
 */
public class Nelo2Connector {
    private final String url;
    private final Charset charset;
    private final int timeout;
    private HttpURLConnection connection;

    Nelo2Connector(String url, Charset charset, int timeout) {
        this.url = url;
        this.charset = charset;
        this.timeout = timeout;
    }

    public void sendMessage(String batch) throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeout);
        connection.setReadTimeout(timeout);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/json; charset=" + charset.name());
        connection.setDoOutput(true);
        OutputStream out = connection.getOutputStream();
        out.write(batch.getBytes(charset));
        out.close();
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("collector answered " + status);
        }
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
