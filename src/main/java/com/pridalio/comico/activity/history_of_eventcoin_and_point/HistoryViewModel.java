/*
 * Holds the history list, the user's balances and the last error header for HistoryActivity as
 * LiveData, and fetches them through ApiClient with the session token and id. The list and balance
 * LiveData are each created on the first call to their getter, which also enqueues their one
 * request; later calls return the same object. On success a callback sets the response data, and
 * on failure it logs the header, sets it on errorHeader and sets null on the affected LiveData.
 * Failure callbacks write errorHeader, so getErrorHeader must have run before any callback
 * arrives, as HistoryActivity does right after starting the loads.
 */
package com.pridalio.comico.activity.history_of_eventcoin_and_point;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.pridalio.comico.data.retrofit.EventCoinHistory;
import com.pridalio.comico.data.retrofit.HistoryItem;
import com.pridalio.comico.data.retrofit.Users;
import com.pridalio.comico.retrofit_network.ApiResponse;
import com.pridalio.comico.retrofit_network.ApiClient;
import com.pridalio.comico.retrofit_network.BaseCallback;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.util.List;

public class HistoryViewModel extends AndroidViewModel { // 이벤트 코인과 포인트 내역 모델 클래스
    private MutableLiveData<List<HistoryItem>> historyItems;
    private MutableLiveData<Users> users;
    private MutableLiveData<ApiResponse.ResponseHeader> errorHeader;
    /**
     * Kept to obtain the API interface from ApiClient on each request.
     */
    private Application application;

    public HistoryViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
    }

    /**
     * The historyType of the first call picks the endpoint. On later calls it is ignored and the
     * existing LiveData is returned.
     */
    public LiveData<List<HistoryItem>> getHistoryItems(HistoryType historyType) { // LiveData 를 위한 Getter
        if(historyItems==null){
            historyItems = new MutableLiveData<>();
            loadHistoryItems2(historyType);
        }
        return historyItems;
    }

    public LiveData<Users> getUsers() { // LiveData 를 위한 Getter
        if(users==null) {
            users = new MutableLiveData<>();
            loadAmounts2();
        }
        return users;
    }

    public LiveData<ApiResponse.ResponseHeader> getErrorHeader() { // LiveData 를 위한 Getter
        if(errorHeader==null) {
            errorHeader=new MutableLiveData<>();
        }
        return errorHeader;
    }

    private void loadHistoryItems2(HistoryType historyType) { // 타입 별로 서버 통신 호출
        switch (historyType) {
            case EVENT_COIN: // 이벤트 코인 호출시
                // Event coins come wrapped in EventCoinHistory, so the list is taken from getList.
                // A response with null data sets nothing.
                ApiClient.getCommonApiInterface(application).getEventCoinHistory(UserSession.getToken(), UserSession.getId(), 0, 0).enqueue(new BaseCallback<ApiResponse<EventCoinHistory>>() {
                    @Override
                    public void onSuccess(@NonNull ApiResponse<EventCoinHistory> response) { // 서버 응답 성공시
                        if(response.getData()!=null){
                            historyItems.setValue(response.getData().getList());
                        }
                    }

                    @Override
                    public void onError(@NonNull ApiResponse.ResponseHeader responseHeader) { // 서버 응답 실패시
                        AppLog.e("HistoryViewModel loadHistoryItems() "
                                +responseHeader.isSuccessful()
                                +" "+responseHeader.getResultCode()
                                +" "+responseHeader.getResultMessage());
                        errorHeader.setValue(responseHeader);
                        // The null lets the activity's observer remove its progress key without
                        // changing the rows.
                        historyItems.setValue(null);
                    }
                });
                break;
            case COMICO_POINT: // 포인트 호출시
                ApiClient.getCommonApiInterface(application).getPointHistory(UserSession.getToken(), UserSession.getId()).enqueue(new BaseCallback<ApiResponse<List<HistoryItem>>>() {
                    @Override
                    public void onSuccess(@NonNull ApiResponse<List<HistoryItem>> response) { // 서버 응답 성공시
                        // Points arrive as a bare list and are set as they are, null included.
                        historyItems.setValue(response.getData());
                    }

                    @Override
                    public void onError(@NonNull ApiResponse.ResponseHeader responseHeader) { // 서버 응답 실패시
                        AppLog.e("HistoryViewModel loadHistoryItems() "
                                +responseHeader.isSuccessful()
                                +" "+responseHeader.getResultCode()
                                +" "+responseHeader.getResultMessage());
                        errorHeader.setValue(responseHeader);
                        historyItems.setValue(null);
                    }
                });
                break;
        }
    }

    private void loadAmounts2() {
        ApiClient.getCommonApiInterface(application).getUsers(UserSession.getToken(), UserSession.getId()).enqueue(new BaseCallback<ApiResponse<Users>>() {
            @Override
            public void onSuccess(@NonNull ApiResponse<Users> response) { // 서버 응답 성공시
                // The data is set as it is. A null value leaves the amount views unchanged in the
                // activity.
                users.setValue(response.getData());
            }

            @Override
            public void onError(@NonNull ApiResponse.ResponseHeader responseHeader) { // 서버 응답 실패시
                AppLog.e("HistoryViewModel loadAmounts() "
                        +responseHeader.isSuccessful()
                        +" "+responseHeader.getResultCode()
                        +" "+responseHeader.getResultMessage());
                errorHeader.setValue(responseHeader);
                // The null still reaches the activity's observer, so the user-state progress key
                // is removed.
                users.setValue(null);
            }
        });
    }
}
