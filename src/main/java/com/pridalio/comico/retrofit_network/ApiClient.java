/*
 * Lazily builds one Retrofit client on the Comico API base URL, using Gson conversion and an
 * OkHttp client, and caches one instance of each API interface on top of it. The client's
 * interceptor stamps every request with a cached identity header and a locale header. The
 * interceptor captures the Context from the first call and uses it for all later requests;
 * contexts passed after the client exists are ignored.
 */
package com.pridalio.comico.retrofit_network;

import android.content.Context;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.util.AppConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public enum ApiScope {
        COMMON, SPECIFIC
    }

    /**
     * Applied to connection setup only; read and write timeouts keep the OkHttp defaults.
     */
    private static final long TIMEOUT_SECONDS = 10;

    private static Retrofit retrofit = null;
    private static OkHttpClient httpClient = null;
    private static ComicoApiInterface comicoApi = null;
    private static CommonApiInterface commonApi = null;
    private static String commonHeader;


    /**
     * Package-visible entry point to the cached header value.
     */
    static String getHeaderValue(Context context) {
        return buildHeaderValue(context);
    }

    /**
     * The first call fixes the shared Retrofit and OkHttp client; later calls return the cached
     * interface whatever Context they pass.
     */
    public static CommonApiInterface getCommonApiInterface(Context context) {
        if (commonApi == null) {
            commonApi = getRetrofit(context).create(CommonApiInterface.class);
        }

        return commonApi;
    }

    public static ComicoApiInterface getComicoApiInterface(Context context) {
        if (comicoApi == null) {
            comicoApi = getRetrofit(context).create(ComicoApiInterface.class);
        }

        return comicoApi;
    }

    private static Retrofit getRetrofit(Context context) {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(ComicoUrls.getComicoApiUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(getHttpClient(context))
                    .build();
        }

        return retrofit;
    }

    private static OkHttpClient getHttpClient(final Context context) {
        if (httpClient == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
            clientBuilder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    String locale;
                    if (AppConfig.isGlobal()) {
                        locale = AppConstants.USER_LOCALE;
                    } else {
                        locale = AppConstants.USER_LOCALE;
                    }

                    // header() replaces any existing header of the same name, and the method and
                    // body are carried over unchanged.
                    Request request = original.newBuilder()
                            .header("comico", ApiClient.getHeaderValue(context))
                            .header("comico-service-locale", locale)
                            .method(original.method(), original.body())
                            .build();

                    return chain.proceed(request);
                }
            });

            httpClient = clientBuilder.build();
        }

        return httpClient;
    }

    private static String buildHeaderValue(Context context) {
        // Built once and reused; only a null or empty cache triggers a rebuild. Example: UUID abc
        // with USE_ADULT_FEATURE false gives "UUID=abc; OS=A; PLATFORM=N".
        if (commonHeader == null || commonHeader.length() == 0) {
            // Requires the application context to be a ComicoApplication, or the cast throws.
            ComicoModel model = ((ComicoApplication)context.getApplicationContext()).getModel();
            String UUID = "";
            // With no model the UUID stays empty, yet the finished header is non-empty, so it is
            // cached without a UUID.
            if (model != null) {
                UUID = model.getDeviceUUID();
            }

            StringBuilder sb = new StringBuilder();
            sb.append("UUID=");
            sb.append(UUID);
            sb.append("; ");

            sb.append("OS=A; ");

            sb.append("PLATFORM=");
            if (AppConstants.USE_ADULT_FEATURE) {
                sb.append("F");
            } else {
                sb.append("N");
            }

            commonHeader = sb.toString();
        }

        return commonHeader;
    }
}
