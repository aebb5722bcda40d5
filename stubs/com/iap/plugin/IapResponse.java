/*
 * Stand-in for the TStore IAP plugin library's reply (com.iap.plugin.IapResponse): the JSON text of
 * the reply.
 */
package com.iap.plugin;

import java.nio.charset.StandardCharsets;

public class IapResponse {
    private final String content;

    IapResponse(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return content.getBytes(StandardCharsets.UTF_8).length;
    }

    public String getContentToString() {
        return content;
    }
}
