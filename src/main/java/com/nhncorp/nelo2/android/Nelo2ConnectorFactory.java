package com.nhncorp.nelo2.android;

import java.nio.charset.Charset;

/**
 * Makes connectors to the collector. The host is the collector address ("http://host:port/v2/log"); a bare host
 * name gets http, the port and "/v2/log". The transport name ("thrift") is not used: the wire is JSON over HTTP.
 */
public class Nelo2ConnectorFactory {
    private final String url;
    private final Charset charset;
    private final int timeout;

    public Nelo2ConnectorFactory(String host, int port, Charset charset, int timeout, String transportName) {
        this.url = host.contains("://") ? host : "http://" + host + ":" + port + "/v2/log";
        this.charset = charset;
        this.timeout = timeout;
    }

    public Nelo2Connector getConnector() {
        return new Nelo2Connector(url, charset, timeout);
    }
}
