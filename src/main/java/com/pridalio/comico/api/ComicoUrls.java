/*
 * Builds the server and web page URLs the app calls by reading string resources from the shared
 * `sApplication` instance. Most methods pick a resource first by `AppConfig.getNation()` and then
 * by build type. `NORTH_AMERICA` yields an empty string, `SOUTH_AMERICA` uses the `_la` resources
 * and every other nation uses the default set. Build type comes from
 * `AppConfig.BuildType.valueOf("release")`, so each build-type switch takes its `release` branch.
 * `getComicoApiUrl` joins a host, a path suffix and the caller's suffix, and the beta path reads a
 * stored host and the mutable `betaSetting`. Every method needs `sApplication` to be set before
 * this class is first used.
 */
package com.pridalio.comico.api;

import static com.pridalio.comico.ComicoApplication.sApplication;

import com.pridalio.comico.R;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.AppConfig;

public class ComicoUrls {
	/** 실 API서버와 이너 API서버 간 전환을 위한 설정 */
	public static ApiEndpoint betaSetting = ApiEndpoint.INNER;

	/**
	 * Builds the result as base host, then the inner or service path suffix, then the caller's
	 * `suffix`, with no separator added between them. For example, a non-South-America nation
	 * taking the release branch with suffix "list" yields the `comico_api_url` string, then the
	 * `comico_service_api_suffix` string, then "list". The `url` variable is assigned on every
	 * path, so it is always initialized when it is returned.
	 */
	public static String getComicoApiUrl(String suffix) {
		String url;

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				// `valueOf("release")` returns the `release` constant, so this switch lands on the
				// `release`/`default` case. `valueOf` would throw `IllegalArgumentException` if
				// the enum had no constant by that name.
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug: {
						url = sApplication.getString(R.string.comico_api_url_alpha_la);
						url += sApplication.getString(R.string.comico_inner_api_suffix) + suffix;
						break;
					}
					case beta: {
						url = sApplication.getString(R.string.comico_api_url_beta_la);
						url += sApplication.getString(R.string.comico_service_api_suffix) + suffix;
						break;
					}
					case release:
					default: {
						url = sApplication.getString(R.string.comico_api_url_la);
						url += sApplication.getString(R.string.comico_service_api_suffix) + suffix;
						break;
					}
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case beta: {
						// The host typed for beta builds is read from the server preference store
						// under the key "server_address_beta". A null or empty value falls back to
						// the resource-defined beta host below.
						String serverAddress = PreferenceManager.getInstance()
								.pref(PreferenceManager.PREFERENCE_NAME_SERVER)
								.getString("server_address_beta");
						if(serverAddress != null && serverAddress.length() > 0){
							url = "http://" + serverAddress + betaSetting.getUrlSuffix() + suffix;
						}
						else {
							url = sApplication.getString(R.string.comico_api_url_beta);
							url += sApplication.getString(R.string.comico_inner_api_suffix) + suffix;
						}
						break;
					}
					case debug: {
						url = sApplication.getString(R.string.comico_api_url_alpha);
						url += sApplication.getString(R.string.comico_inner_api_suffix) + suffix;
						break;
					}
					case release:
					default: {
						url = sApplication.getString(R.string.comico_api_url);
						url += sApplication.getString(R.string.comico_service_api_suffix) + suffix;
						break;
					}
				}
				break;
			}
		}

		return url;
	}

	/**
	 * Returns the same base as `getComicoApiUrl(suffix)` with an empty caller suffix, i.e. host
	 * plus path suffix only.
	 */
	public static String getComicoApiUrl() {
		return getComicoApiUrl("");
	}

	/**
	 * Pairs a path suffix with its display description, both taken from string resources. The
	 * constants are created during class initialization, which is triggered by the `betaSetting`
	 * field above. If `sApplication` is still null at that point, the `getString` call throws and
	 * the class fails to initialize.
	 */
	public enum ApiEndpoint {
		INNER(sApplication.getString(R.string.comico_inner_api_suffix), sApplication.getString(R.string.comico_inner_api)),
		SERVICE(sApplication.getString(R.string.comico_service_api_suffix), sApplication.getString(R.string.comico_service_api));

		private String urlSuffix;
		private String urlSuffixDescription;

		ApiEndpoint(String suffix, String description) {
			urlSuffix = suffix;
			urlSuffixDescription = description;
		}

		public String getUrlSuffix() {
			return urlSuffix;
		}

		public String getUrlSuffixDescription() {
			return urlSuffixDescription;
		}

		/**
		 * Decides by comparing suffix strings, not by identity: a constant whose suffix equals
		 * INNER's gets SERVICE, any other gets INNER. If the two resources held the same text,
		 * both constants would toggle to SERVICE.
		 */
		public ApiEndpoint toggleSetting() {
			return urlSuffix.equals(INNER.getUrlSuffix()) ? SERVICE : INNER;
		}
	}

	/**
	 * Uses the same nation-then-build-type lookup as the other helpers, with one PAYCO ID resource
	 * per nation group and stage.
	 */
	public static String getIdPaycoUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.id_payco_url_alpha_la);
						break;
					case beta:
						url = sApplication.getString(R.string.id_payco_url_beta_la);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.id_payco_url_la);
						break;
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.id_payco_url_alpha);
						break;
					case beta:
						url = sApplication.getString(R.string.id_payco_url_beta);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.id_payco_url);
						break;
				}
				break;
			}
		}

		return url;
	}

	/**
	 * Depends only on build type; nation is not consulted, so every region gets the same ID host.
	 */
	public static String getIdComicoUrl() {
		String url;

		switch(AppConfig.BuildType.valueOf("release")) {
			case beta:
				url = sApplication.getString(R.string.id_comico_url_beta);
				break;
			case debug:
				url = sApplication.getString(R.string.id_comico_url_alpha);
				break;
			case release:
			default:
				url = sApplication.getString(R.string.id_comico_url);
				break;
		}

		return url;
	}

	public static String getCsComicoUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.cs_comico_url_alpha_la);
						break;
					case beta:
						url = sApplication.getString(R.string.cs_comico_url_beta_la);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.cs_comico_url_la);
						break;
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.cs_comico_url_alpha);
						break;
					case beta:
						url = sApplication.getString(R.string.cs_comico_url_beta);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.cs_comico_url);
						break;
				}
				break;
			}
		}

		return url;
	}

	/**
	 * In the South America group, beta, debug and release all read the same `share_sns_url_la`
	 * resource. Only the other nations have separate alpha and beta share hosts.
	 */
	public static String getSnsShareUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case beta:
					case debug:
						url = sApplication.getString(R.string.share_sns_url_la);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.share_sns_url_la);
						break;
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.share_sns_url_alpha_kr);
						break;
					case beta:
						url = sApplication.getString(R.string.share_sns_url_beta_kr);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.share_sns_url_kr);
						break;
				}
				break;
			}
		}

		return url;
	}

	/**
	 * `titleNo` is passed as a format argument to `getString`, so each selected resource is
	 * expected to hold a placeholder that accepts an int. The result is the share URL for that one
	 * title.
	 */
	public static String getSnsTitleShareUrl(int titleNo) {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case beta:
					case debug:
						url = sApplication.getString(R.string.share_title_url_la, titleNo);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.share_title_url_la, titleNo);
						break;
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.share_title_url_alpha_kr, titleNo);
						break;
					case beta:
						url = sApplication.getString(R.string.share_title_url_beta_kr, titleNo);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.share_title_url_kr, titleNo);
						break;
				}
				break;
			}
		}

		return url;
	}

	/**
	 * Like `getComicoKrUrl` and `getMemberMilevoUrl` below, this ignores nation and picks only by
	 * build type.
	 */
	public static String getBillingUrl() {
		String url = "";

		switch(AppConfig.BuildType.valueOf("release")) {
			case debug:
				url = sApplication.getString(R.string.comico_payment_url_alpha);
				break;
			case beta:
				url = sApplication.getString(R.string.comico_payment_url_beta);
				break;
			case release:
			default:
				url = sApplication.getString(R.string.comico_payment_url);
				break;
		}

		return url;
	}

	public static String getComicoKrUrl() {
		String url = "";

		switch(AppConfig.BuildType.valueOf("release")) {
			case debug:
				url = sApplication.getString(R.string.comico_kr_url_alpha);
				break;
			case beta:
				url = sApplication.getString(R.string.comico_kr_url_beta);
				break;
			case release:
			default:
				url = sApplication.getString(R.string.comico_kr_url);
				break;
		}

		return url;
	}

	/**
	 * Always returns the Latin America resource, whatever nation is configured.
	 */
	public static String getComicoNetUrl() {
		return sApplication.getString(R.string.comico_net_url_la);
	}

	public static String getMemberMilevoUrl() {
		String url = "";

		switch(AppConfig.BuildType.valueOf("release")) {
			case debug:
				url = sApplication.getString(R.string.member_milevo_url_alpha);
				break;
			case beta:
				url = sApplication.getString(R.string.member_milevo_url_beta);
				break;
			case release:
			default:
				url = sApplication.getString(R.string.member_milevo_url);
				break;
		}

		return url;
	}

	/**
	 * The North America case returns "" instead of a URL. The other regions delegate to the
	 * `SERVICE_TERMS` entry of the matching `ServiceUrls` group, chosen by nation.
	 */
	public static String getServiceTermsOfUsageUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = ServiceUrls.ComicoNetUrl.SERVICE_TERMS.getUrl();
				break;
			}
			default: {
				url = ServiceUrls.ComicoKrUrl.SERVICE_TERMS.getUrl();
				break;
			}
		}

		return url;
	}

	public static String getPrivacyPolicyUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = ServiceUrls.ComicoNetUrl.USER_PRIVACY.getUrl();
				break;
			}
			default: {
				url = ServiceUrls.ComicoKrUrl.USER_PRIVACY.getUrl();
				break;
			}
		}

		return url;
	}

	/**
	 * This method and the three after it return a URL only for nations outside both American
	 * groups. Both Americas get an empty string, so callers must handle "".
	 */
	public static String getPersonalInfoUsageUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = "";
				break;
			}
			default: {
				url = ServiceUrls.MilevoUrl.PERSONAL_INFO_USAGE.getUrl();
				break;
			}
		}

		return url;
	}

	public static String getJunveilePolicyUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = "";
				break;
			}
			default: {
				url = ServiceUrls.ComicoKrUrl.TEENAGE.getUrl();
				break;
			}
		}

		return url;
	}

	public static String getSktWebtoonFreeUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = "";
				break;
			}
			default: {
				url = ServiceUrls.ComicoKrUrl.SKT_PROMOTION.getUrl();
				break;
			}
		}

		return url;
	}

	public static String getComicoBridgeUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = "";
				break;
			}
			default: {
				url = ServiceUrls.ComicoKrUrl.PROXY_WEB_LOGIN.getUrl();
				break;
			}
		}

		return url;
	}


	public static String getMemberBridgeUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = "";
				break;
			}
			default: {
				url = ServiceUrls.MilevoUrl.BRDIGE.getUrl();
				break;
			}
		}

		return url;
	}

	/**
	 * Picks only by nation. `getResources().getString` returns the same text as the `getString`
	 * shortcut used elsewhere.
	 */
	public static String getLcsUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				url = sApplication.getResources().getString(R.string.lcs_url_la);
				break;
			}
			default: {
				url = sApplication.getResources().getString(R.string.lcs_url);
				break;
			}
		}

		return url;
	}

	/**
	 * Only debug switches to the alpha resource; beta, release and default all share
	 * `hangame_track`.
	 */
	public static String getHangameTrackUrl() {
		String url = "";

		switch(AppConfig.BuildType.valueOf("release")) {
			case beta:
				url = sApplication.getString(R.string.hangame_track);
				break;
			case debug:
				url = sApplication.getString(R.string.hangame_track_alpha);
				break;
			case release:
				url = sApplication.getString(R.string.hangame_track);
				break;
			default:
				url = sApplication.getString(R.string.hangame_track);
				break;
		}

		return url;
	}

	public static String getMaintenanceUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.maintenance_url_alpha_la);
						break;
					case beta:
						url = sApplication.getString(R.string.maintenance_url_beta_la);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.maintenance_url_la);
						break;
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.maintenance_url_alpha);
						break;
					case beta:
						url = sApplication.getString(R.string.maintenance_url_beta);
						break;
					case release:
					default:
						url = sApplication.getString(R.string.maintenance_url);
						break;
				}
				break;
			}
		}

		return url;
	}

	/**
	 * Unlike the other helpers, this one chooses the template through `AppConfig.isDebug()`
	 * instead of the build-type switch. It also chooses the index list through
	 * `AppConfig.isAdultFeature()`.
	 */
	public static String getSearchSuggestUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				// Fills the chosen template with three arguments in fixed order: app key, middle
				// path, then indexes. The template's placeholders must match that order and count,
				// or the URL is built wrong or `String.format` throws.
				url = String.format(sApplication.getString(AppConfig.isDebug() ? R.string.search_suggest_url_alpha : R.string.search_suggest_url),
						sApplication.getString(R.string.search_suggest_appkey_la),
						sApplication.getString(R.string.search_suggest_middle_url_la),
						sApplication.getString(AppConfig.isAdultFeature() ? R.string.search_suggest_indexes_adult : R.string.search_suggest_indexes)
				);


				break;
			}
			default: {
				url = String.format(sApplication.getString(AppConfig.isDebug() ? R.string.search_suggest_url_alpha : R.string.search_suggest_url),
						sApplication.getString(R.string.search_suggest_appkey_kr),
						sApplication.getString(R.string.search_suggest_middle_url_kr),
						sApplication.getString(AppConfig.isAdultFeature() ? R.string.search_suggest_indexes_adult : R.string.search_suggest_indexes)
				);
				break;
			}
		}

		return url;
	}

	/**
	 * Only debug is matched explicitly; beta falls into `default` and gets the release search
	 * host.
	 */
	public static String getSearchResultUrl() {
		String url = "";

		switch(AppConfig.getNation()) {
			case NORTH_AMERICA: {
				url = "";
				break;
			}
			case SOUTH_AMERICA: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.search_result_url_alpha_la);
						break;
					default:
						url = sApplication.getString(R.string.search_result_url_la);
						break;
				}
				break;
			}
			default: {
				switch(AppConfig.BuildType.valueOf("release")) {
					case debug:
						url = sApplication.getString(R.string.search_result_url_alpha_kr);
						break;
					default:
						url = sApplication.getString(R.string.search_result_url_kr);
						break;
				}
				break;
			}
		}

		return url;
	}

	/**
	 * The initial "" is immediately replaced, and the single resource is returned regardless of
	 * nation or build type.
	 */
	public static String getKoostRecommandUrl() {
		String url = "";

		url = sApplication.getString(R.string.koost_recommand_url);

		return url;
	}

}
