/*
 * Declares Retrofit calls for point endpoints relative to the client's base URL. Each sends
 * comicoToken and paycoId as request headers and returns its data in the ApiResponse envelope for
 * BaseCallback to check. The recommend POST sends no request body.
 */
package com.pridalio.comico.retrofit_network;

import com.pridalio.comico.data.retrofit.ChargedResult;
import com.pridalio.comico.data.retrofit.PointMission;
import com.pridalio.comico.data.retrofit.PointStatus;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ComicoApiInterface {

    @POST("v2/point/recommend")
    Call<ApiResponse<ChargedResult>> postChargedPoint(@Header("comicoToken") String comicoToken,
                                                      @Header("paycoId") String paycoId);

    @GET("v2/point/status")
    Call<ApiResponse<PointStatus>> getPointStatus(@Header("comicoToken") String comicoToken,
                                                  @Header("paycoId") String paycoId);

    @GET("v2/point/mission/status")
    Call<ApiResponse<PointMission>> getPointMission(@Header("comicoToken") String comicoToken,
                                                    @Header("paycoId") String paycoId);

}
