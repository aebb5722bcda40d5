/*
 * Mission list response: a certification flag plus per-mission status items, which getList returns
 * as-is, null if the response omits them.
 */
package com.pridalio.comico.data.retrofit;

import java.util.List;

public class PointMission {
    private boolean certification;
    private List<PointMissionItem> pointMissionStatusList;

    public List<PointMissionItem> getList() {
        return pointMissionStatusList;
    }

    public boolean isCertification() { return certification; }
}
