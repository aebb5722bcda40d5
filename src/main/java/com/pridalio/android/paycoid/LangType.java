package com.pridalio.android.paycoid;

/**
 * Language Type 정의<p/>
 * PaycoIdManagerConfiguration 생성 시 언어 Type을 설정한다. 없으면 한글로 사용한다.
 */
public enum LangType {

    KOREAN("ko", "ko_KR"), ENGLISH("en", "en_US");

    private String code;
    private String serverCode;

    private LangType(String code, String serverCode) {
        this.code = code;
        this.serverCode = serverCode;
    }

    /**
     * Language Code를 취득한다.
     *
     * @return Language Code
     */
    public String getCode() {
        return code;
    }

    /**
     * Server용 Language Code를 취득한다.
     *
     * @return Server용 Language Code
     */
    public String getServerCode() {
        return serverCode;
    }

    /**
     * 매칭되는 Language Type을 반환한다.<p/>
     * 매칭되는 Language Type이 없으면 English 반환한다. <p/>
     *
     * @param code 매칭할 Language Code
     * @return 매칭된 Language Type
     */
    public static LangType getLangType(String code) {

        // Matching uses the short code, not the server code: "ko" gives KOREAN, but "ko_KR", null
        // or any unknown value gives ENGLISH.
        for (LangType langType : LangType.values()) {

            if (langType.getCode().equals(code))
                return langType;
        }

        // The fallback here is ENGLISH, while the configuration builder defaults to KOREAN.
        return ENGLISH;
    }
}
