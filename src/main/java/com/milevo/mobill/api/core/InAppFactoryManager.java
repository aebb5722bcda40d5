/*
 * Builds the purchase object for the configured market by reflection. The factory class name comes
 * from InAppMarket, and its static getInstance returns the factory. The factory creates the market
 * purchase, which is then wrapped in an InternalInAppPurchase that delegates to it. Any exception
 * is logged and null is returned, so callers must handle null.
 */
package com.milevo.mobill.api.core;

import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.util.Logger;

import java.io.IOException;
import java.lang.reflect.Method;

import org.json.JSONException;

/* package */ class InAppFactoryManager {

    private static final String HANDLER_INSTANCE = "getInstance";

    /*package*/ static InternalInAppPurchase getInstance() {
        try {
            // 1. 현재 설정 되어진 마켓 정보를 가져온다.
            String factoryPath = getClassPath(InAppConfiguration.inAppMarket);

            // If no market is set, getClassPath throws NullPointerException, which is caught below
            // and also yields null.
            if(factoryPath == null) {
                throw new InAppRuntimeException(InAppExceptionType.UNSUPPORTED_MARKET);
            }

            // 현재 마켓에서 사용되는 InAppHandler 객체를 생성하.
            Class<?> handlerClass = Class.forName(factoryPath);
            Method m = handlerClass.getMethod(HANDLER_INSTANCE);
            // Invokes the static getInstance; for a static method the receiver passed to invoke is
            // ignored.
            AbstractInAppHandlerFactory factory = (AbstractInAppHandlerFactory) m.invoke(handlerClass);

            AbstractInAppPurchase purchase = factory.createInstance();
            Logger.d("AbstractInAppHandlerFactory, className = %s, description = %s", factoryPath, purchase);

            // The wrapper shares the market purchase's requester, and setInAppPurchase must follow
            // before any call is forwarded.
            InternalInAppPurchase iabp = new InternalInAppPurchase(purchase.getRequester());
            iabp.setInAppPurchase(purchase);
            return iabp;
        } catch (IOException e) {
            Logger.e(e);
        } catch (JSONException e) {
            Logger.e(e);
        } catch (Exception e) {
            Logger.e(e);
        }

        // Reached only after an exception has been logged.
        return null;
    }

    private static String getClassPath(InAppMarket market) throws IOException, JSONException{
        return market.getClassName();
    }
}
