/*
 * Fetches the point mission list and the point status from the API and publishes each, with any
 * error header, through its own LiveData. The mission response is filtered and reordered into a
 * fixed code order, given subtitles, and optionally given an extra offer wall entry before it is
 * published. The request callbacks call setValue on the LiveData fields directly. Those fields are
 * created only by the getters, so the getters must be called before the request methods, as
 * PointActivity does by observing in onCreate before requesting in onResume.
 */
package com.pridalio.comico.activity.pointmission;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.data.retrofit.PointMission;
import com.pridalio.comico.data.retrofit.PointMissionItem;
import com.pridalio.comico.data.retrofit.PointStatus;
import com.pridalio.comico.retrofit_network.ApiClient;
import com.pridalio.comico.retrofit_network.ApiResponse;
import com.pridalio.comico.retrofit_network.BaseCallback;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PointMissionViewModel extends AndroidViewModel {
    private MutableLiveData<PointMission>                     pointMissionLiveData;
    private MutableLiveData<PointStatus>                      pointStatusLiveData;
    private MutableLiveData<ApiResponse.ResponseHeader>       errorLiveData;

    private Application app;

    public PointMissionViewModel(@NonNull Application app) {
        super(app);
        this.app = app;
    }

    /**
     * Sets both which server missions are kept and their display order. Index i also picks the
     * subtitle at the same index of point_menu_title_sub_array, so the two must stay aligned.
     */
    private String[] missionCodes =  {
            "P0003",
            "P0002",
            "P0008",
            "P0001"
    };

    public MutableLiveData<PointMission> getPointMissionData() {
        if (pointMissionLiveData == null) {
            pointMissionLiveData = new MutableLiveData<>();
        }

        return pointMissionLiveData;
    }

    public MutableLiveData<PointStatus> getPointStatusData() {
        if (pointStatusLiveData == null) {
            pointStatusLiveData = new MutableLiveData<>();
        }

        return pointStatusLiveData;
    }

    public MutableLiveData<ApiResponse.ResponseHeader> getErrorHeader() {
        if (errorLiveData == null) {
            errorLiveData = new MutableLiveData<>();
        }
        return errorLiveData;
    }

    public void requestPointMission() {
        ApiClient.getComicoApiInterface(app).getPointMission(UserSession.getToken(), UserSession.getId()).enqueue(new BaseCallback<ApiResponse<PointMission>>() {
            @Override
            public void onSuccess(@NonNull ApiResponse<PointMission> response) {
                if (response.getData() != null) {
                    // Keyed by mission code, so if the server sends a duplicate code, the later
                    // item wins. Codes not in missionCodes are dropped.
                    Map<String, PointMissionItem> itemMap = new HashMap<>();
                    List<PointMissionItem> missionItems = new ArrayList<>();
                    for (PointMissionItem item : response.getData().getList()) {
                        itemMap.put(item.getMissionCode(), item);
                    }
                    String[] subTitles = app.getResources().getStringArray(R.array.point_menu_title_sub_array);
                    for (int i = 0; i < missionCodes.length; i++) {
                        PointMissionItem item = itemMap.get(missionCodes[i]);
                        if (item != null) {
                            if (item.getMissionCode().equals("P0001")) {
                                // This code's subtitle is built from its own reward values instead
                                // of the fixed string array.
                                item.setTitleSub(String.format(app.getString(R.string.point_mission_attend_sub_none), item.getRewardPoint(), item.getRewardSpecialPoint()));
                            } else {
                                item.setTitleSub(subTitles[i]);
                            }
                            missionItems.add(item);
                        }
                    }

                    if (AppConstants.USE_OFFERWALL) {
                        PointMissionItem item = new PointMissionItem();
                        item.setMissionCode("P0007");
                        item.setMissionName(app.getString(R.string.point_mission_free_title));
                        item.setTitleSub(app.getString(R.string.point_mission_free_sub));
                        // The offer wall row goes right after P0003 when P0003 leads, otherwise at
                        // the front. With zero or one items it is appended. For example, [P0003,
                        // P0002, P0001] becomes [P0003, P0007, P0002, P0001], and [P0003] alone
                        // becomes [P0003, P0007].
                        if (missionItems.size() > 1) {
                            if (missionItems.get(0).getMissionCode().equals("P0003")) {
                                missionItems.add(1, item);
                            } else {
                                missionItems.add(0, item);
                            }
                        } else {
                            missionItems.add(item);
                        }
                    }
                    // The response's own list is replaced in place, so observers receive the same
                    // PointMission object, holding only the filtered, ordered items.
                    response.getData().getList().clear();
                    response.getData().getList().addAll(missionItems);
                    pointMissionLiveData.setValue(response.getData());
                }
            }

            @Override
            public void onError(@NonNull ApiResponse.ResponseHeader error) {
                AppLog.e("PointMissionViewModel getPointMission() " + error.isSuccessful() + " " + error.getResultCode() + " " + error.getResultMessage()  );
                errorLiveData.setValue(error);
            }
        });
    }

    public void requestPointStatus () {
        ApiClient.getComicoApiInterface(app).getPointStatus(UserSession.getToken(), UserSession.getId()).enqueue(new BaseCallback<ApiResponse<PointStatus>>() {
            @Override
            public void onSuccess(@NonNull ApiResponse<PointStatus> response) {
                pointStatusLiveData.setValue(response.getData());
            }

            @Override
            public void onError(@NonNull ApiResponse.ResponseHeader error) {
                AppLog.e("PointMissionViewModel requestPointStatus() " + error.isSuccessful() + " " + error.getResultCode() + " " + error.getResultMessage()  );
                errorLiveData.setValue(error);
            }
        });
    }
}
