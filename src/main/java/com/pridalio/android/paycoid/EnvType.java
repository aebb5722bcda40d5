package com.pridalio.android.paycoid;

/**
 * 서버 환경 Type 정의
 */
public enum EnvType {
    /**
     * Server environments; the configuration builder uses ALPHA when none is set.
     */
    DEMO, ALPHA, REAL
}
