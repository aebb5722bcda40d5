/*
 * Stand-in for the Kakao SDK's com.kakao.message.template.FeedTemplate: a feed message to share.
 * KakaoLinkService never sends, so nothing reads the values.
 */
package com.kakao.message.template;

public class FeedTemplate {
    public static Builder newBuilder(ContentObject content) {
        return new Builder();
    }

    public static class Builder {
        public Builder addButton(ButtonObject button) {
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate();
        }
    }
}
