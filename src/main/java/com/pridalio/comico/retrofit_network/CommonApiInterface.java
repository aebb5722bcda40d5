/*
 * Declares Retrofit calls for user info, event coin history and point charge history. Each sends
 * comicoToken and paycoId as headers and is answered in the ApiResponse envelope.
 */
package com.pridalio.comico.retrofit_network;

import com.pridalio.comico.data.retrofit.EventCoinHistory;
import com.pridalio.comico.data.retrofit.HistoryItem;
import com.pridalio.comico.data.retrofit.Users;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface CommonApiInterface {


    @GET("v2/users")
    Call<ApiResponse<Users>> getUsers(@Header("comicoToken") String comicoToken,
                                      @Header("paycoId") String paycoId);

    /**
     * Paged through the start and count query parameters.
     */
    @GET("v2/eventcoin/history")
    Call<ApiResponse<EventCoinHistory>> getEventCoinHistory(@Header("comicoToken") String comicoToken,
                                                            @Header("paycoId") String paycoId,
                                                            @Query("start") int start,
                                                            @Query("count") int count);

    /**
     * Here the data field is a JSON array, mapped to a list of HistoryItem.
     */
    @GET("v2/point/history/charge")
    Call<ApiResponse<List<HistoryItem>>> getPointHistory(@Header("comicoToken") String comicoToken,
                                                         @Header("paycoId") String paycoId);
}
