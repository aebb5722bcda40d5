/*
 * Stand-in for the Kakao SDK's com.kakao.message.template.ContentObject: the body of a feed message.
 * KakaoLinkService never sends, so nothing reads the values.
 */
package com.kakao.message.template;

public class ContentObject {
    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder();
    }

    public static class Builder {
        /** Spelled as in the Kakao SDK. */
        public Builder setDescrption(String description) {
            return this;
        }

        public ContentObject build() {
            return new ContentObject();
        }
    }
}
