/*
 * Wraps Retrofit callbacks so subclasses see either onSuccess with a body whose header reports
 * success, or onError with a header. Every other outcome goes to retry(), which re-enqueues a
 * clone of the call with this same callback. retryCount is therefore shared across attempts, and a
 * request is made at most three times. Local codes are -200 for IOException failures and -9000 for
 * other failures or a missing header.
 */
package com.pridalio.comico.retrofit_network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.JsonParser2;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseCallback<T extends ApiResponse> implements Callback<T> {

    private static final int MAX_RETRY = 2;
    private int retryCount = 0;

    @Override
    public void onResponse(Call<T> call, @Nullable Response<T> response) {
        if (response == null || response.body() == null || response.body().getHeader() == null || !response.body().getHeader().isSuccessful()) {
            // server call is not successful
            try {
                // HTTP 200 with a failed or missing header retries with the server's header. Other
                // status codes parse the header object from the error-body JSON. A null response
                // throws on code() and ends up in the catch as -9000.
                if (response.code() == HttpURLConnection.HTTP_OK) {
                    ApiResponse.ResponseHeader header = response.body().getHeader();
                    retry(call, header != null ? header : new ApiResponse.ResponseHeader().setResultCode(-9000));
                }
                else {
                    JSONObject rootObj = new JSONObject(response.errorBody().string());
                    ApiResponse.ResponseHeader header = (ApiResponse.ResponseHeader) JsonParser2.parseObject(rootObj, new TypeToken<ApiResponse.ResponseHeader>(){}.getType(), "header");
                    retry(call, header);
                }
            } catch (Exception e) {
                AppLog.e("BaseCallback onResponse() exception : " + e.toString());
                retry(call, new ApiResponse.ResponseHeader().setResultCode(-9000));
            }

        } else {
            // success
            this.onSuccess(response.body());
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (t instanceof IOException) {
            retry(call, new ApiResponse.ResponseHeader().setResultCode(-200));
        } else {
            AppLog.e("BaseCallback onFailure() : " + t.getMessage());
            retry(call, new ApiResponse.ResponseHeader().setResultCode(-9000));
        }
    }

    private void retry(Call<T> call, ApiResponse.ResponseHeader header) {
        // With MAX_RETRY 2, failures at counts 0 and 1 retry, and the third failure calls onError
        // with that attempt's header.
        if (retryCount < MAX_RETRY) {
            call.clone().enqueue(this);
            ++retryCount;
        } else {
            this.onError(header);
        }
    }

    public abstract void onSuccess(@NonNull T response);

    public abstract void onError(@NonNull ApiResponse.ResponseHeader header);
}
