package com.cyvirio.android.acetm;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cyvirio.android.acetm.d.JsBridge;
import com.cyvirio.android.acetm.request.AceRequest;
import com.cyvirio.android.acetm.request.AceRequest.AceParameter;
import com.cyvirio.android.acetm.request.AceRequest.PageParameter;
import com.cyvirio.android.acetm.request.AceRequest.ProductParameter;
import com.cyvirio.android.acetm.request.LoggerReport;
import com.cyvirio.android.acetm.data.Product;
import com.cyvirio.android.acetm.b.Logger;
import com.cyvirio.android.acetm.manager.AceTmUtil;
import com.cyvirio.android.acetm.manager.EncryptedPreferences;
import com.cyvirio.android.acetm.policy.AcePolicy;
import com.cyvirio.android.acetm.policy.AppRecord;
import com.cyvirio.android.acetm.policy.ForceStopException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AceTracker {
    private static AceTracker instance;
    private Queue<Task> taskQueue;
    private Queue<String> pendingUrls;
    private final Thread queryThread;
    private final int maxQueueSize = 100; //최대 설정값 등록

    private synchronized static AceTracker requireInstance(){
        if(instance == null){
            throw new IllegalStateException("어플리케이션 시작시 AceTM.init(context)를 실행해 주세요.");
        }
        return instance;
    }

    private AceTracker(@NonNull Context context){
        Logger.infoPrint("###AceTM init start###");
        queryThread = new QuerySender(context);
        queryThread.setDaemon(true);
        taskQueue = new LinkedList<>();
        pendingUrls = new LinkedList<>();
        EncryptedPreferences.getInstance(context).init(context, AceTmUtil.getEncryptKey(context));
        queryThread.start();
        Logger.infoPrint("###AceTm init end###");
    }

    /**
     * 어플리케이션 시작 시점에 SDK init 합니다.
     * @param context
     */
    public static void init(@NonNull Context context){
        if(instance == null) {
            instance = new AceTracker(context);
        }
        AceRequest.init(context);
    }

    /**
     * 최상단 액티비티 생성시 호출해야 합니다. onReEntry 포함
     * @param context
     */
    public static void onCreate(@NonNull Context context){
        onCreate(context, true);
    }

    /**
     * 최상단 액티비티 생성시 호출해야 합니다. onReEntry 포함
     * @param context
     * @param trackPv PV를 자동 호출할지 결정합니다. 기본값 true
     */
    public static void onCreate(@NonNull Context context, boolean trackPv){
        AceRequest.onCreate(context);
        if(context instanceof Activity) {
            Intent intent = ((Activity) context).getIntent();
            if (intent != null) {
                Uri uri = intent.getData();
                if(uri != null) {
                    String key = uri.getQueryParameter("tk");
                    if(key != null) {
                        AceRequest.tk = key;
                    }
                }
            }
        }
        if(trackPv) {
            AceTracker.pv(context);
        }
    }

    private void addTask(@NonNull final Task task){
        synchronized (queryThread) {
            if(taskQueue != null && taskQueue.size() < maxQueueSize){
                taskQueue.add(task);
            }
        }
        try {
            if(queryThread != null) {
                synchronized (queryThread) {
                    queryThread.notify();
                }
            }
        }catch(Exception e){
            Logger.errorPrint("addTask()과정중 에러가 발생했습니다.",e);
        }
    }
    private void addQuery(@NonNull final AceRequest parameters){
        if(pendingUrls != null && pendingUrls.size() < maxQueueSize){
            pendingUrls.add(parameters.toQueryString());
        }
    }

    /**
     * PV를 추적합니다.(Fragment 수집 전용)
     * @param fragment PV를 추적할 프래그먼트 입니다.
     */
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public static void pv(@NonNull final Fragment fragment){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(fragment.getActivity()).setModePV(fragment).build();
            }
        });
    }


    /**
     * PV를 추적합니다
     * @param context PV를 추적할 컨텍스트 입니다.
     */
    public static void pv(@NonNull final Context context){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePV().build();
            }
        });
    }

    /**
     * PV를 추적합니다
     * @param context PV를 추적할 컨텍스트 입니다.
     * @param appUrl 사용자 정의 페이지 주소를 지정합니다.
     */
    public static void pv(@NonNull final Context context, final String appUrl){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePV(appUrl).build();
            }
        });
    }

    /**
     * PU를 추적합니다
     * @param context PU를 추적할 컨텍스트 입니다.
     * @deprecated
     */
    @Deprecated
    private static void trackPu(@NonNull final Context context){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePu().build();
            }
        });
    }

    /**
     * 페이지 에러 정보를 전송합니다.
     * @param context PageErrorEvent를 추적할 컨텍스트 입니다.
     * @param link
     */
    public static void pageErr(@NonNull final Context context, @NonNull final String link){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePageError(link).build();
            }
        });
    }

    /**
     * 페이지 에러 정보를 전송합니다.
     * @param context PageErrorEvent를 추적할 컨텍스트 입니다.
     */
    public static void pageErr(@NonNull final Context context){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePageError().build();
            }
        });
    }

    /**
     * Url 호출 경로를 추적합니다.
     * @param context context
     * @param url 링크 목적지
     */
    public static void href(@NonNull final Context context, @Nullable final String url){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeEventHref(url).build();
            }
        });
    }

    public static void download(@NonNull final Context context, @Nullable final String url){
        requireInstance().addTask(new Task(){

            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeEventDownload(url).build();
            }
        });
    }

    /**
     * 전화걸기
     * @param context context
     * @param tel 전화번호
     */
    public static void tel(@NonNull final Context context, @Nullable final String tel){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeTel(tel).build();
            }
        });
    }

    /**
     * 고객클릭 추적
     * @param context context
     * @param customerUrl 제고객클릭 URL
     */
    public static void customerClick(@NonNull final Context context, @Nullable final String customerUrl){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeClick(customerUrl).build();
            }
        });
    }

    /**
     * SNS 사용 추적
     * @param context context
     * @param category SNS 카테고리
     * @param snsActionName SNS 액션명
     *
     */


    public static void sns(@NonNull final Context context, @Nullable final String category, @Nullable final String snsActionName){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new ProductParameter(context).setModeEventSns(category, snsActionName).build();
            }
        });
    }


    /**
     * 배너 클릭
     * @param context context
     * @param widgetCode 배너 주제코드
     * @param bannerCode 배너 코드
     */
    public static void bannerClick(@NonNull final Context context, final int widgetCode, final int bannerCode){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeClickBanner(widgetCode, bannerCode).build();
            }
        });
    }

    /**
     * 배너 조회
     * @param context context
     * @param widgetCode 배너 주제 코드
     * @param bannerCode 배너 코드
     */
    public static void bannerView(@NonNull final Context context, final int widgetCode, final int bannerCode){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeViewBanner(widgetCode, bannerCode).build();
            }
        });
    }


    /**
     * 오류정보 추적
     * @param context context
     * @param errorCode 오류값
     * @param url 오류 발생 페이지 주소
     */
    public static void codeErr(final @NonNull Context context, final int errorCode, @Nullable final String url){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new AceParameter(context).setModeError(errorCode, url).build();
            }
        });
    }

    /**
     * 바로구매 추적
     * @param context context
     * @param product 상품
     */
    public static void buyNow(@NonNull final Context context, @NonNull final Product product){
        for(final String query : product.toQueryString(context)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModeNow(query).build();
                }
            });
        }
    }

    /**
     * 찜하기 추적
     * @param context context
     * @param product 상품 정보
     */
    public static void wishList(@NonNull final Context context, @NonNull final Product product){
        for(final String query : product.toQueryString(context)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModeWish(query).build();
                }
            });
        }
    }

    /**
     * 장바구니 추적(단일)
     * @param context context
     * @param product 상품정보
     */
    public static void addCart(@NonNull final Context context, @NonNull final Product product){
        for(final String query : product.toQueryString(context)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModeCart(query).build();
                }
            });
        }
    }

    /**
     * 구매완료 추적(단일)
     * @param context context
     * @param orderId 주문번호
     * @param purchaseDate 구매일
     * @param currencyExchangeRate 통화율
     * @param product 상품정보
     */
    public static void buyList(@NonNull final Context context, @NonNull final String orderId, @NonNull final String purchaseDate,
                               final double currencyExchangeRate, @NonNull final Product product){
        for(final String productQuery : product.toQueryString(context)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModeBuy(orderId, purchaseDate, currencyExchangeRate, productQuery).build();
                }
            });
        }
    }

    /**
     * 구매완료 추적(리스트)
     * @param context context
     * @param orderId 주문번호
     * @param purchaseDate 구매일
     * @param currencyExchangeRate 통화율
     * @param products 상품정보(리스트)
     */
    public static void buyList(@NonNull final Context context, @NonNull final String orderId, @NonNull final String purchaseDate,
                               final double currencyExchangeRate, @NonNull final List<Product> products){
        for(final String productQuery : Product.toProductListQueryString(context, products)){
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModeBuy(orderId, purchaseDate, currencyExchangeRate, productQuery).build();
                }
            });
        }

    }

    /**
     * 결제 단계 추적(단일)
     * @param context context
     * @param orderId 주문번호
     * @param product 상품 정보
     */

    public static void pay(@NonNull final Context context, @NonNull final String orderId, @NonNull final Product product){
        for(final String query : product.toQueryString(context)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModePay(orderId, query).build();
                }
            });
        }
    }

    /**
     * 결제 단계 추적(멀티)
     * @param context context
     * @param orderId 주문번호
     * @param products 상품 정보
     */
    public static void pay(@NonNull final Context context, @NonNull final String orderId, @NonNull final List<Product> products){

        for(final String query : Product.toProductListQueryString(context, products)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new ProductParameter(context).setModePay(orderId, query).build();
                }
            });
        }
    }

    /**
     * 리뷰 추적
     * @param context context
     * @param orderNo 구매일
     * @param itemNo 상품번호
     * @param review 리뷰
     */
    public static void review(@NonNull final Context context, @Nullable final String orderNo, @Nullable final String itemNo, final int review){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new ProductParameter(context).setModeReview(orderNo, itemNo, review).build();
            }
        });
    }

    public enum Gender {
        MAN("man"),
        WOMAN("woman"),
        UNKNOWN("unknown"),
        MAN_CODE("5"),
        WOMAN_CODE("6"),
        UNKNOWN_CODE("");
        private String label;
        Gender(String label) {
            this.label = label;
        }
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * 로그인옵션(아이디, 이름, 성별, 주소, 전화번호 포함)
     * @param context
     * @param member_id   회원아이디
     * @param member_name 회원이름
     * @param member_gender 회원성별
     * @param member_post_code 회원 우편번호
     * @param member_address 회원 주소
     * @param member_phone 전화번호
     * @param custom_param_1 유저커스텀 1
     * @param custom_param_2 유저커스텀 2
     */
    public static void login(@NonNull final Context context, @NonNull final String member_id, final int member_name,
                             @NonNull final Gender member_gender, int member_post_code, int member_address, int member_phone ,int custom_param_1, int custom_param_2 ){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new  PageParameter(context).setModeMemberShipAction(PageParameter.MT_LOGIN, member_id, member_name, member_gender,member_post_code,member_address,member_phone,custom_param_1,custom_param_2).build();
            }
        });
    }

    /**
     * 로그인옵션(아이디, 이름, 성별, 주소, 전화번호 포함)
     * @param context
     * @param member_id    회원아이디
     * @param member_idName 회원 고객번호
     * @param member_name 회원이름
     * @param member_gender 회원성별
     * @param member_post_code 회원 우편번호
     * @param member_address 회원 주소
     * @param member_phone 전화번호
     * @param custom_param_1 유저커스텀 1
     * @param custom_param_2 유저커스텀 2
     */
    public static void login(@NonNull final Context context, @NonNull final String member_id,@NonNull final String member_idName, final int member_name,
                             @NonNull final Gender member_gender, int member_post_code, int member_address, int member_phone ,int custom_param_1, int custom_param_2 ){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new  PageParameter(context).setModeMemberShipAction(member_id,PageParameter.MT_LOGIN,member_idName,member_name, member_gender,member_post_code,member_address,member_phone,custom_param_1,custom_param_2).build();
            }
        });
    }

    /**
     * 로그인 옵션2(아이디, 성별 포함)
     * @param context
     * @param member_id 회원아이디
     * @param member_name 회원이름
     * @param member_gender 회원성별
     */
    public static void login(@NonNull final Context context, @NonNull final String member_id, final int member_name,
                             @NonNull final Gender member_gender) {
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModeMemberShipAction(PageParameter.MT_LOGIN, member_id, member_name, member_gender).build();
            }
        });
    }

    /**
     * 로그인 옵션2(아이디, 성별 포함)
     * @param context
     * @param member_id 회원아이디
     * @param member_idName 회원 고객번호
     * @param member_name 회원이름
     * @param member_gender 회원성별
     */
    public static void login(@NonNull final Context context, @NonNull final String member_id, @NonNull final String member_idName,final int member_name,
                             @NonNull final Gender member_gender) {
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModeMemberShipAction(member_id,PageParameter.MT_LOGIN, member_idName, member_name, member_gender).build();
            }
        });
    }

    /**
     * 회원가입 옵션
     * @param context
     * @param member_id 회원아이디
     * @param member_value 회원가치
     */
    public static void join(@NonNull final Context context, @NonNull final String member_id, final int member_value) {
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModeMemberShipAction(PageParameter.MT_REGISTER, member_id, 0, null).setMv(member_value).build();
            }
        });
    }

    /**
     * UnERegister 회원탈퇴
     * @param context
     * @param member_id 해당 고객아이디
     */
    public static void deactivate(@NonNull final Context context, @NonNull final String member_id) {
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModeMemberShipAction(PageParameter.MT_WITHDRAW, member_id, 0, null).build();
            }
        });
    }

    /**
     * 상세보기
     * @param context
     * @param ec_prcode     상품코드
     * @param ec_prname     상품명
     * @param ec_price      판매가
     * @param ec_category   상품 카테고리4
     * @param ec_brand      상품브랜드명
     */
    public static void detailView(@NonNull  final Context context, @Nullable final String ec_prcode, @Nullable final String ec_prname, final double ec_price,
                                  @Nullable final String ec_category, @Nullable final String ec_brand){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePageDetailView(ec_prcode,ec_prname,ec_price,ec_category,ec_brand).build();
            }
        });
    }

    /**
     * 상세보기(옵션상세보기)
     * @param context
     * @param ec_prcode         상품코드
     * @param ec_prname         상품명
     * @param ec_category       카테고리
     * @param ec_price          판매가
     * @param ec_brand          상품브랜드명
     * @param EC_OptionDetail   옵션상세
     */
    public static void detailView(@NonNull  final Context context, @Nullable final String ec_prcode, @Nullable final String ec_prname, @Nullable final String ec_category,
                                  final double ec_price,@Nullable final String ec_brand, @Nullable final String EC_OptionDetail){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePageDetailView(ec_prcode,ec_prname,ec_category,ec_price,ec_brand,EC_OptionDetail).build();
            }
        });
    }

    /**
     * 구글내신 등록
     * @param context
     * @param key
     */
    public static void innerSearch(@NonNull final Context context, @Nullable final String key){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModeInnerSearch(key).build();
            }
        });
    }

    /**
     * 구글내신 등록(검색어, 카테고리 포함)
     * @param context
     * @param key       검색어
     * @param category  카테고리
     */
    public static void innerSearch(@NonNull final Context context, @Nullable final String key, @Nullable final String category ){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModeInnerSearch(key,category).build();
            }
        });
    }

    /**
     * 설정파일 강제 다운로드 명령을 반영합니다.
     * @param context
     */
    @Deprecated
    private static void trackInit(@NonNull final Context context){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePV().setModeInit().build();
            }
        });
    }

    /**
     * PV 보내기 명령시 Authorization token 이 존재하도록 합니다.
     * @param token Authorization token 입니다.
     */
    @Deprecated
    private static void trackPvWithToken(@NonNull final Context context, @NonNull final String token){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new PageParameter(context).setModePV().setTk(token).build();
            }
        });
    }


    /**
     * 수집된 앱리스트를 마케팅 항목으로 변환해 전송합니다.
     * @param resultList
     */
    public static void appList(@NonNull final Context context, List<AppRecord> resultList){
        for(final String appData: AppRecord.toQueryString(context,resultList)) {
            requireInstance().addTask(new Task() {
                @Override
                public AceRequest buildParameter() {
                    return new PageParameter(context).setModeAppList(appData).build();
                }
            });
        }
    }

    /**
     * SDK Logger를 추가합니다.
     * @param context
     * @param message
     * @param e
     */
    public static void sdkLogger(@NonNull final Context context, @NonNull final String message, @NonNull final Throwable e){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new LoggerReport.LoggerReportBuilder(context).setModeLogger(message, e).build();
            }
        });
    }

    public static void sdkLogger(@NonNull final Context context, @NonNull final String info){
        requireInstance().addTask(new Task() {
            @Override
            public AceRequest buildParameter() {
                return new LoggerReport.LoggerReportBuilder(context).setModeLogger(info).build();
            }
        });
    }


    /**
     * WebView에 페이지 로딩이 완료되었을 때, loadJavascript를 후킹합니다.
     */
    public static void onPageFinished(WebView webView){
        String url  = webView.getUrl();
        if(url != null){

            url = url.replaceFirst("^(https?://)[^/]*/?","");

            // _AceTM.applog()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript("_AceTM.applog('" + new PageParameter(webView.getContext()).setModePV(url).build().toQueryString().replace("?", "") + "')", null);
            } else {
                webView.loadUrl("javascript:_AceTM.applog('" + new PageParameter(webView.getContext()).setModePV(url).build().toQueryString().replace("?", "") + "')");
            }

        }


    }

    /**
     * WebView에 페이지 로드가 시작되었을때, loadJavascript를 후킹합니다.
     */
    public static void onPageStart(WebView webView) {
        webView.addJavascriptInterface(new JsBridge(webView.getContext()), "_AceTM");
    }

    interface Task{
        AceRequest buildParameter();
    }

    private final class QuerySender extends Thread{
        private AcePolicy policy;
        private String appKey;
        private Context context;

        private QuerySender(Context context){
            this.context = context;
            policy = AcePolicy.getInstance(context);
        }

        @Override
        public final void run() {
            Logger.infoPrint("###Start AcmTM Query Send Thread###");
            AceTmUtil.getAdid(context);
            try {
                pendingUrls = EncryptedPreferences.getInstance(context).loadQueueObject(context);
                appKey = AceTmUtil.getAppKey(context);
                policy.init(context);
                policy.sendAppList(context);

                if(policy.isSendAllow()) {
                    while (true) {
                        if (taskQueue.size() > 0) {
                            Task task;
                            synchronized (this) {
                                task = taskQueue.poll();
                            }
                            AceRequest params = task.buildParameter();
                            if(params instanceof  LoggerReport) {
                                // 로거 리포트인 경우
                                sendSilently(buildUrl(params.toQueryString()));
                            } else {
                                // 일반 태그인 경우
                                addQuery(params);
                            }
                        } else {
                            //FP 파라미터가 포함된 쿼리는 3초간 대기 후 다음 쿼리를 수행합니다.
                            for (Iterator<String> iterator = pendingUrls.iterator(); iterator.hasNext(); ) {
                                String query = iterator.next();
                                String url = buildUrl(query);
                                if (sendRequest(url)) {
                                    iterator.remove();
                                    if(url.contains("FP:")){
                                        Thread.sleep(3000);
                                    }
                                } else {
                                    break;
                                }
                            }

                            synchronized (this) {
                                if (taskQueue.size() <= 0) {
                                    EncryptedPreferences.getInstance(context).saveQueueObject(context, pendingUrls);
                                    wait();
                                }
                            }
                        }
                    }
                }else{
                    Logger.infoPrint("정책 문제로 AceTM SDK를 정지하였습니다.");
                }
            }catch(final InterruptedException e){
                Logger.errorPrint(context, "###Thread Error:"+e.getLocalizedMessage()+"###", e);
            }catch(final AcePolicy.PolicyNotFoundException e) {
                Logger.errorPrint(context, "###Cannot get acePolicy:" + e.getLocalizedMessage() + "###", e);
            }catch(final ForceStopException e){
                Logger.errorPrint("AecCounter 정책 문제로인해 강제로 SDK 를 종료합니다.", e);
                policy.deleteAllPolicy(context);
            }catch (final Exception e){
                Logger.errorPrint("AceTM Thread에 에러가 발생했습니다. AceTM SDK 를 강제 종료합니다.", e);
            }
        }

        private String buildUrl(String query){
            return policy.getCpDomain() + query;
        }

        private String readStream(InputStream inputStream) throws IOException {
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder response = new StringBuilder();
            String inputLine;
            while ((inputLine = in.readLine()) != null) response.append(inputLine).append("\n");
            in.close();
            return response.toString();
        }

        private boolean sendRequest(final String url) throws ForceStopException{
            Logger.infoPrint(context, "###Send Try:"+url+"###");
            boolean sendTry;
            HttpURLConnection connection = null;
            try {
                URL url_c = new URL(url);
                connection = (HttpURLConnection) url_c.openConnection();
                connection.addRequestProperty("X-AceAPI-Key", appKey);
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(5000);
                connection.setDoInput(true);
                connection.setRequestMethod("GET");
                connection.connect();

                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String forceStop = connection.getHeaderField("Cp-Force-Stop");
                    if(!TextUtils.isEmpty(forceStop) && forceStop.equals("1")){
                        throw new ForceStopException();
                    }
                    Logger.infoPrint(context, "###Send Success###");
                    sendTry = true;
                }else{
                    Logger.errorPrint(context, "###Send Error:Response Code "+connection.getResponseCode()+"###");
                    sendTry = false;
                }

            } catch (SocketException e){
                Logger.errorPrint(context, "###Send Error:"+e.getLocalizedMessage()+"###", e);
                sendTry = false;
            } catch (IOException e){
                Logger.errorPrint(context, "###Send Error:"+e.getLocalizedMessage()+"###", e);
                sendTry = false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return sendTry;
        }

        private void sendSilently(final String url) {
            try {
                URL url_c = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) url_c.openConnection();
                connection.addRequestProperty("X-AceAPI-Key", appKey);
                // GET 사용
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(2000);
                connection.setReadTimeout(5000);
                connection.connect();
                connection.disconnect();
            } catch (IOException e){
            }
        }
    }
}
