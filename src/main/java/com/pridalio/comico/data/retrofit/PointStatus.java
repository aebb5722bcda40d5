/*
 * Point balance and points due to expire; each stays -1 when the response omits it, so 0 is a real
 * value.
 */
package com.pridalio.comico.data.retrofit;

public class PointStatus {
    private int point = -1;
    private int expirePoint = -1;

    public int getPoint() {
        return point;
    }

    public int getExpirePoint() {
        return expirePoint;
    }
}
