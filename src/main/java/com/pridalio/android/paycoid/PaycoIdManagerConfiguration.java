package com.pridalio.android.paycoid;

import com.pridalio.android.paycoid.util.StringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 페이코 연동을 위한 설정 클래스.
 *
 * <p>페이코 사용을 위한 초기 설정을 포함한다.</p>
 */
public class PaycoIdManagerConfiguration {

    /**
     * %1$s takes the field name in brackets; for example, "[clientId]" gives "...:Check [clientId]
     * field".
     */
    private static final String FORMAT_ERROR_MESSAGE = "Wrong arguments were passed to PaycoIdManagerConfiguration:Check %1$s field";

    /**
     * Payco 서비스 연동 코드
     */
    private String serviceProviderCode = "";
    /**
     * Payco 서비스 연동 Client ID
     */
    private String clientId = "";
    /**
     * Payco 서비스 연동 Client Secret
     */
    private String clientSecret = "";
    /**
     * service_terms(약관 동의) 표시 여부 (기본값 true)
     */
    private boolean serviceTerms = true;
    /**
     * 로그인 화면용 앱 이름
     */
    private String appName = "PAYCO";
    /**
     * UI 색상(HexColor)
     */
    private String uiColor = "#ffffff";
    /**
     * Debug 모드 여부
     */
    private boolean debug = false;
    /**
     * 서버 환경 Type
     */
    private EnvType envType = EnvType.ALPHA;

    /**
     * App 상태 체크 여부
     */
    private boolean checkAppState = false;

    /**
     * 멀티 로그인을 제한하는 clientId 리스트
     */
    private List<String> limitMultiLoginClientIdList;

    /**
     * Language Type
     */
    private LangType langType = LangType.KOREAN;

    /**
     * Configuration 생성자
     *
     * @param configurationBuilder 생성자 클래스
     */
    private PaycoIdManagerConfiguration(ConfigurationBuilder configurationBuilder) {

        // Every field is copied from the builder, so the defaults declared above are always
        // replaced by the builder's values. The builder's defaults are the same. The list is kept
        // by reference, not copied.
        this.serviceProviderCode = configurationBuilder.serviceProviderCode;
        this.clientId = configurationBuilder.clientId;
        this.clientSecret = configurationBuilder.clientSecret;
        this.serviceTerms = configurationBuilder.serviceTerms;
        this.appName = configurationBuilder.appName;
        this.uiColor = configurationBuilder.uiColor;
        this.debug = configurationBuilder.debug;
        this.envType = configurationBuilder.envType;
        this.checkAppState = configurationBuilder.checkAppState;
        this.limitMultiLoginClientIdList = configurationBuilder.limitMultiLoginClientIdList;
        this.langType = configurationBuilder.langType;
    }

    /**
     * PaycoIdManagerConfiguration 생성 시 필요한 값을 설정하기 위한 Builder Class.
     */
    public static class ConfigurationBuilder {

        /**
         * Payco 서비스 연동 코드
         */
        private String serviceProviderCode = "";
        /**
         * Payco 서비스 연동 Client ID
         */
        private String clientId = "";
        /**
         * Payco 서비스 연동 Client Secret
         */
        private String clientSecret = "";
        /**
         * service_terms(약관 동의) 표시 여부 (기본값 true)
         */
        private boolean serviceTerms = true;
        /**
         * 로그인 화면용 앱 이름
         */
        private String appName = "PAYCO";
        /**
         * UI 색상(HexColor)
         */
        private String uiColor = "#ffffff";
        /**
         * Debug 모드 여부
         */
        private boolean debug = false;
        /**
         * 서버 환경 Type
         */
        private EnvType envType = EnvType.ALPHA;

        /**
         * App 상태 체크 여부
         */
        private boolean checkAppState = false;

        /**
         * 멀티 로그인을 제한하는 clientId 리스트
         */
        private List<String> limitMultiLoginClientIdList;

        /**
         * 언어 Type
         */
        private LangType langType = LangType.KOREAN;

        /**
         * 멀티 로그인을 제한하는 clientId 리스트를 설정한다.
         *
         * @param limitMultiLoginClientIdList clientId 리스트
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setLimitMultiLoginClientIdList(List<String> limitMultiLoginClientIdList) {
            // Stored as given. A null or empty list is allowed and is then left out of toString.
            this.limitMultiLoginClientIdList = limitMultiLoginClientIdList;
            return this;
        }

        /**
         * Payco 서비스 연동 코드를 설정한다.
         *
         * @param serviceProviderCode Payco 서비스 연동 코드
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setServiceProviderCode(String serviceProviderCode) {
            // Setters do no checks; a blank provider code, client ID or client secret is rejected
            // only in build().
            this.serviceProviderCode = serviceProviderCode;
            return this;
        }

        /**
         * Payco 서비스 연동 Client ID를 설정한다.
         *
         * @param clientId Payco 서비스 연동 Client ID
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        /**
         * Payco 서비스 연동 Client Secret를 설정한다.
         *
         * @param clientSecret Payco 서비스 연동 Client Secret
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        /**
         * service_terms(약관 동의) 표시 여부를 설정한다.
         *
         * @param serviceTerms service_terms(약관 동의) 표시 여부
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setServiceTerms(boolean serviceTerms) {
            this.serviceTerms = serviceTerms;
            return this;
        }

        /**
         * 로그인 화면용 앱 이름을 설정한다.
         *
         * @param appName 로그인 화면용 앱 이름
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Debug 모드 여부를 설정한다.
         *
         * @param debug Debug 모드
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * 서버 환경 Type 을 설정한다.
         *
         * @param envType : 서버 환경 Type
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setEnvType(EnvType envType) {
            // envType must not be null, since toString calls name() on it.
            this.envType = envType;
            return this;
        }

        /**
         * App 상태 체크 여부를 설정한다.
         *
         * @param checkAppState {@link PaycoIdManagerConfiguration#checkAppState}
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setCheckAppState(boolean checkAppState) {
            this.checkAppState = checkAppState;
            return this;
        }

        /**
         * PAYCO 의 언어 Type을 설정한다. <br/>
         * 설정하지 않은 경우 ({@link LangType#KOREAN}) 이 기본값으로 사용된다.
         *
         * @param langType Language Type
         * @return 생성자 클래스
         */
        public ConfigurationBuilder setLangType(LangType langType) {
            // langType must not be null, since toString calls name() on it.
            this.langType = langType;
            return this;
        }

        /**
         * Configuration 생성자
         *
         * @return {@link com.pridalio.android.paycoid.PaycoIdManagerConfiguration}
         */
        public PaycoIdManagerConfiguration build() {

            // Validation runs before construction, so a built configuration always passed the
            // blank checks for provider code, client ID and client secret. appName, uiColor and
            // the other fields are not checked.
            validate();

            // The builder keeps its values, so calling build() again gives another configuration
            // that shares the same list.
            return new PaycoIdManagerConfiguration(this);
        }

        /**
         * Configuration 생성 값 검증
         */
        private void validate() {

            // Fields are checked in this order, and only the first blank one is named in the
            // exception message.
            if (StringUtils.isBlank(serviceProviderCode)) {
                throw new IllegalArgumentException(String.format(FORMAT_ERROR_MESSAGE, "[serviceProviderCode]"));
            }

            if (StringUtils.isBlank(clientId)) {
                throw new IllegalArgumentException(String.format(FORMAT_ERROR_MESSAGE, "[clientId]"));
            }

            if (StringUtils.isBlank(clientSecret)) {
                throw new IllegalArgumentException(String.format(FORMAT_ERROR_MESSAGE, "[clientSecret]"));
            }
        }
    }

    /**
     * Payco 서비스 연동 코드를 반환한다.
     *
     * @return Payco 서비스 연동 코드
     */
    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    /**
     * Payco 서비스 연동 Client ID를 반환한다.
     *
     * @return Payco 서비스 연동 Client ID
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * Payco 서비스 연동 Client Secret를 반환한다.
     *
     * @return Payco 서비스 연동 Client Secret
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * service_terms(약관 동의) 표시 여부를 반환한다.
     *
     * @return service_terms(약관 동의) 표시 여부
     */
    public boolean isServiceTerms() {
        return serviceTerms;
    }

    /**
     * 로그인 화면용 앱 이름을 반환한다.
     *
     * @return 로그인 화면용 앱 이름
     */
    public String getAppName() {
        return appName;
    }

    /**
     * UI 색상(HexColor)을 반환한다.
     *
     * @return UI 색상
     */
    public String getUiColor() {
        return uiColor;
    }

    /**
     * Debug 모드 여부를 반환한다.
     *
     * @return Debug 모드 여부
     */
    public boolean isDebug() {
        return debug;
    }

    /**
     * 서버 환경 Type 를 반환한다.
     *
     * @return 서버 환경 Type
     */
    public EnvType getEnvType() {
        return envType;
    }

    /**
     * App 상태 체크 여부를 반환한다.
     *
     * @return {@link PaycoIdManagerConfiguration#checkAppState}
     */
    public boolean isCheckAppState() {
        return checkAppState;
    }

    /**
     * 멀티 로그인을 제한하는 clientId 리스트를 반환한다.
     *
     * @return {@link PaycoIdManagerConfiguration#limitMultiLoginClientIdList}
     */
    public List<String> getLimitMultiLoginClientIdList() {
        return limitMultiLoginClientIdList;
    }

    /**
     * PAYCO 서비스 언어 Type 을 반환한다.
     *
     * @return {@link LangType}
     */
    public LangType getLangType() {
        return langType;
    }

    /**
     * 현재 Configuration에 설정된 정보를 문자열로 변환한다.
     *
     * @return Configuration 에 설정된 문자열 값
     */
    @Override
    public String toString() {

        // Fields are joined with "|" inside brackets, for example
        // "[serviceProviderCode=A|clientId=B|...|checkAppState=false]".
        StringBuilder sb = new StringBuilder();
        sb.append("[")
                .append("serviceProviderCode=").append(serviceProviderCode)
                .append("|")
                .append("clientId=").append(clientId)
                .append("|")
                .append("clientSecret=").append(clientSecret)
                .append("|")
                .append("serviceTerms=").append(serviceTerms)
                .append("|")
                .append("appName=").append(appName)
                .append("|")
                .append("uiColor=").append(uiColor)
                .append("|")
                .append("envType=").append(envType.name())
                .append("|")
                .append("debug=").append(String.valueOf(debug))
                .append("|")
                .append("langType=").append(langType.name())
                .append("|")
                .append("checkAppState=").append(String.valueOf(checkAppState))
        ;
        // The list entry is added only when the list is non-null and non-empty; otherwise the
        // string ends after checkAppState.
        if (limitMultiLoginClientIdList != null && limitMultiLoginClientIdList.size() > 0) {
            sb.append("|")
                    .append("limitMultiLoginClientIdList=").append(Arrays.toString(limitMultiLoginClientIdList.toArray()))
            ;
        }

        sb.append("]");

        return sb.toString();
    }
}
