/*
 * Stand-in for the Kakao SDK's com.kakao.message.template.LinkObject: where a shared message leads.
 * KakaoLinkService never sends, so nothing reads the values.
 */
package com.kakao.message.template;

public class LinkObject {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            return this;
        }

        public LinkObject build() {
            return new LinkObject();
        }
    }
}
