/*
 * Read-only result of a point-charge request, filled only by JSON deserialization since it has no
 * setters or constructor.
 */
package com.pridalio.comico.data.retrofit;

public class ChargedResult {
    private boolean chargedYn;      // 충전 성공여부
    private String code;            // 결과 코드
    private int chargedPoint;       // 충전된 point

    public boolean isChargedYn() {
        return this.chargedYn;
    }

    public String getCode() {
        return this.code;
    }

    public int getChargedPoint() {
        return this.chargedPoint;
    }
}
