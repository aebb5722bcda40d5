/*
 * Static entry point for in-app purchases: initialize keeps the application context, sets up the
 * InAppConfigurationManager singleton, opens RepositoryMaster and then takes the purchase
 * implementation from the InAppFactoryManager singleton into mMobill. Each public query method
 * runs initialize first and quietly returns if mMobill is still unset, then delegates to it. The
 * lifecycle hooks forward to mMobill only once it is set. The register methods only store values
 * in the configuration singleton, and the deprecated requestPurchase opens IAPActivity instead of
 * calling mMobill.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.milevo.mobill.api.internal.RepositoryMaster;
import com.milevo.mobill.api.model.Item;
import com.milevo.mobill.util.ObjectUtils;
import com.milevo.result.ResultCallback;
import com.milevo.result.Result2;

/**
 * 인앱 결제를 위한 API Interface로 {@link IAPActivity}를 호출해서 서비스를 이용한다.
 */
public final class NEIAP
{
    /**
     * Intent extra key under which requestPurchase stores the purchased item.
     */
    static final String ITEM_KEY = "item";

    /**
     * Intent extra key under which requestPurchase stores the transaction id that its callback was
     * registered with.
     */
    static final String CALLBACK_KEY = "callbackId";

    /**
     * Null until initialize succeeds; the lifecycle hooks and the query methods check it, while
     * purchase assumes it is already set.
     */
    private static InternalInAppPurchase mMobill;

    /**
     * Set by initialize before configuration runs, so it is kept even when configuration then
     * fails.
     */
    private static Context sContext;

    static boolean initialize(Context context, ResultCallback resultCallback)
    {
        // Already initialized: the implementation is refreshed from the factory singleton, and
        // configuration and the repository are not set up again.
        if (!ObjectUtils.isEmpty(mMobill))
        {
            setINEIAP(InAppFactoryManager.getInstance());
            return true;
        }

        //application context을 NEIAP에서 유지한다.
        sContext = context.getApplicationContext();

        InAppConfigurationManager configurationManager = InAppConfigurationManager.getInstance();
        boolean isInitFlag = configurationManager.initialize(context.getApplicationContext(), resultCallback);
        // On failure RepositoryMaster is not opened and mMobill keeps its old value, so callers
        // that check mMobill stop there.
        if(!isInitFlag)
        {
            return false;
        }

        // 설정 초기화가 성공한 경우에만 RepositoryMaster를 연다.
        RepositoryMaster.open(context.getApplicationContext());
        setINEIAP(InAppFactoryManager.getInstance());

        return true;
    }

    private static void setINEIAP(InternalInAppPurchase iab)
    {
        mMobill = iab;
    }

    static void purchase(Activity activity, INEItem item, ResultCallback resultCallback)
    {
        // No null check, so initialize must already have succeeded.
        mMobill.requestPurchase(activity, item, resultCallback);
    }

    static void onResume()
    {
        if (mMobill == null)
        {
            return;
        }

        mMobill.onResume();
    }

    static void onRestart()
    {
        if (mMobill == null)
        {
            return;
        }

        mMobill.onRestart();
    }

    static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mMobill == null)
        {
            return;
        }

        mMobill.onActivityResult(requestCode, resultCode, data);
    }

    static void onDestroy()
    {
        if (mMobill == null)
        {
            return;
        }

        mMobill.onDestroy();
    }

    static Context getApplicationContext()
    {
        return sContext;
    }

    @Deprecated
    public static Result2 registerUserId(Object user)
    {
        InAppConfigurationManager configurationManager = InAppConfigurationManager.getInstance();
        configurationManager.registerUserId(String.valueOf(user));
        // Always reports success with code 0, whatever the id registration did.
        return new InAppResult(true, 0, null);
    }

    /**
     * @deprecated
     * 인앱 상품 정보를 입력 받은 후 API사용을 위한 모델을 반환하는 메소드
     * @param orderCode 인앱 상품 코드
     * @param itemName 인앱 상품명
     * @return INEItem 인앱 상품 정보 모델
     */
    @Deprecated
    public static INEItem createItem(long orderCode, String itemName, float price)
    {
        return new Item(orderCode, itemName, price);
    }

    /**
     * @deprecated
     * 신규 API사용시 NEIAP#processesIncompletePurchases를 사용해야 한다.
     * @param activity "android.app.Activity" 초기화에 사용될 Activity
     * @param callback "com.milevo.result.ResultCallback" 처리 결과를 받을 콜백 인터페이스
     */
    @Deprecated
    public static void queryIncompletePurchases(Activity activity, ResultCallback callback)
    {
        // The boolean from initialize is ignored; the mMobill check below is what stops the call
        // when setup failed.
        NEIAP.initialize(activity.getApplicationContext(), callback);

        if (ObjectUtils.isEmpty(mMobill))
        {
            return;
        }
        mMobill.queryIncompletePurchases(activity, callback);
    }

    /**
     * 인앱 상품 목록을 조회한다.
     *
     * @param activity "android.app.Activity" 초기화에 사용될 Activity와 처리 결과를 알리기 위한 Activity
     * @param callback "com.milevo.result.ResultCallback" 처리 결과를 받을 콜백 인터페이스
     */
    public static void queryItems(Activity activity, ResultCallback callback)
    {
        NEIAP.initialize(activity.getApplicationContext(), callback);
        if (ObjectUtils.isEmpty(mMobill))
        {
            return;
        }
        mMobill.queryItems(activity, callback);
    }

    public static void queryTCConsoleItems(Activity activity, ResultCallback callback)
    {
        NEIAP.initialize(activity.getApplicationContext(), callback);
        if(ObjectUtils.isEmpty(mMobill))
        {
            return;
        }
        mMobill.queryTCConsoleItems(activity, callback);
    }

    /**
     * NEIAP#queryIncompletePurchases 대신 변경된 메서드
     * InApp 초기화 후 미완료 결제를 처리한다.
     * @param activity "android.app.Activity" 초기화에 사용될 Activity
     * @param callback "com.milevo.result.ResultCallback" 처리 결과를 받을 콜백 인터페이스
     */
    public static void processesIncompletePurchases(final Activity activity, final ResultCallback callback)
    {
        NEIAP.initialize(activity.getApplicationContext(), callback);
        if (ObjectUtils.isEmpty(mMobill))
        {
            return;
        }
        // Initialization runs first; its callback passes its object, cast to JsonElement, together
        // with the caller's callback into the incomplete-purchase step, and the Result2 is not
        // looked at here.
        mMobill.initializeForApi(activity, new ResultCallback()
        {
            @Override
            public void onCallback(Result2 result, Object object)
            {
                mMobill.processesIncompletePurchases(activity, callback, (JsonElement) object);
            }
        });
    }

    public static void registerAppId(Object appId)
    {
        InAppConfigurationManager configurationManager = InAppConfigurationManager.getInstance();
        // The cast requires a Long; any other type throws ClassCastException.
        configurationManager.registerAppId((Long) appId);
    }

    public static void registerMarketId(Object marketId)
    {
        InAppConfigurationManager configurationManager = InAppConfigurationManager.getInstance();
        // String.valueOf accepts any object; a null argument is stored as the text "null".
        configurationManager.registerMarketId(String.valueOf(marketId));
    }

    public static void registerServerPhase(InAppServer server)
    {

        InAppConfigurationManager configurationManager = InAppConfigurationManager.getInstance();
        configurationManager.setServer(server);
    }

    @Deprecated
    public static void requestPurchase(Activity activity, INEItem item, ResultCallback callback)
    {
        // The new transaction id keys the caller's callback in CallbackManager and travels to
        // IAPActivity as an extra, so the callback can be found from the id.
        Integer transactionId = CallbackManager.getTransactionId();
        CallbackManager.registerCallback(transactionId, callback);

        Intent intent = new Intent(activity, IAPActivity.class);
        intent.putExtra(ITEM_KEY, item);
        intent.putExtra(CALLBACK_KEY, transactionId);
        activity.startActivity(intent);
    }

}
