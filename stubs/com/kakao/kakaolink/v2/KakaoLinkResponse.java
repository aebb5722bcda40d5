/* Stand-in for the Kakao SDK's com.kakao.kakaolink.v2.KakaoLinkResponse: the result of a sent KakaoLink. */
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
