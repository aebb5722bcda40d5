/*
 * Holds the request URLs for the identity and member APIs as enum constants, grouped by operation.
 * Each constant joins a base URL from PaycoUrls with its own path once, in its constructor, and
 * getUrl returns that stored string. AuthEndpoint draws on the auth API base, and the other three
 * enums use the member API base.
 */
package com.pridalio.android.paycoid.api;

import com.pridalio.android.paycoid.url.PaycoUrls;

public class ApiEndpoints {

	public enum AuthEndpoint {
		USER_TOKEN_INFOS("/token"),
		USER_LOGOUT("/logout"),
		;

		private String url;

		private AuthEndpoint(String endpoint) {
			StringBuilder urlBuilder = new StringBuilder();
			// Runs when the enum class is first initialized, so the base URL is read only once; a
			// base changed in PaycoUrls afterwards is not seen by these constants.
			urlBuilder.append(PaycoUrls.getAuthApiUrl()).append(endpoint);
			this.url = urlBuilder.toString();
		}

		public String getUrl() {
			return url;
		}
	}

	public enum MemberEndpoint {
		GET_TOKEN_BY_OTHER_TOKEN("/getTokenByOtherToken.json"),
		REMOVE_TOKEN_BY_TOKEN_LIST("/removeTokenByTokenList.json"),
		SEND_LOG_AID("/exid"),
		GET_THIRD_PARTY_YN("/getThirdPartyYn.json"),
		;

		private String url;

		private MemberEndpoint(String endpoint) {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(PaycoUrls.getMemberApiUrl()).append(endpoint);
			this.url = urlBuilder.toString();
		}

		public String getUrl() {
			return url;
		}
	}

	public enum GetOnetimeCodeEndpoint {
		GET_ONETIME_CODE_BY_TOKEN("/getOnetimeCodeByToken.json"),
		;

		private String url;

		private GetOnetimeCodeEndpoint(String endpoint) {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(PaycoUrls.getMemberApiUrl()).append(endpoint);
			this.url = urlBuilder.toString();
		}

		public String getUrl() {
			return url;
		}
	}

	public enum SetOnetimeCodeEndpoint {
		SET_ONETIME_CODE_BY_TOKEN("/setOnetimeCodeByToken.json"),
		;

		private String url;

		private SetOnetimeCodeEndpoint(String endpoint) {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append(PaycoUrls.getMemberApiUrl()).append(endpoint);
			this.url = urlBuilder.toString();
		}

		public String getUrl() {
			return url;
		}
	}
}
