/*
 * Runs a purchase in its own activity. It reads a callback id and an item from the launching
 * intent, initializes NEIAP with a PurchaseCallback, and starts the purchase while a progress bar
 * is shown. When the result arrives, PurchaseCallback looks up the caller's callback in
 * CallbackManager by that id and forwards the result on the UI thread, then hides the progress bar
 * and finishes the activity. Lifecycle and activity-result events are passed on to NEIAP.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.milevo.result.ResultCallback;
import com.milevo.result.Result2;
import com.milevo.mobill.api.R;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.service.NeloService;
import com.milevo.mobill.util.Logger;
import com.pridalio.android.iap.InAppPurchaseInfo;

/**
 * IAP Payment Activity
 * 
 */
public class IAPActivity extends Activity {
    
    /**
     * Routes NEIAP results back to whoever registered callbackId, so the id must be set before any
     * result arrives.
     */
    private class PurchaseCallback implements ResultCallback {

        private int callbackId;

        @Override
        public void onCallback(final Result2 result, final Object data) {
            runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                	Logger.d("PurchaseCallback onCallback = %s",result);
                    // getCallback throws if the id was never registered; in that case the progress
                    // bar is not hidden and finish is not reached.
                    CallbackManager.getCallback(callbackId).onCallback(result, data);
                    setProgressBarStatus(false);
                    finish();
                }
            });
        }

        void setCallbackId(int callbackId) {
            this.callbackId = callbackId;
        }
    }

    private final PurchaseCallback purchaseCallback = new PurchaseCallback();

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.com_pridalio_iap_main);
        setProgressBarStatus(true);
        
        // If initialization fails, no purchase starts and the progress bar stays visible.
        if(initializeLibraries()) {
            purchaseProcess();
        }
    
    }

    /**
     * Initialize related libraries
     * 
     * @return true if the in-app purchase library was initialized
     */
    private boolean initializeLibraries() {
        boolean isSuccess = false;
        // A missing extra defaults to 0; the id is set before initialize because NEIAP receives
        // purchaseCallback here and may report through it.
        purchaseCallback.setCallbackId(getIntent().getIntExtra("callbackId", 0));
        if(NEIAP.initialize(this, purchaseCallback)) {
            // NeloService is initialized once per process, and later activities reuse it.
            if(!NeloService.isInit()) {
                NeloService.init(getApplication(), "log-collector.example", 10006, "mobill-android",InAppPurchaseInfo.getSdkVersion());
                NeloService.setUserId(InAppConfigurationManager.getInstance().getConfigurationInfo());
            }
            isSuccess = true;
        }
        
        return isSuccess;
    }

    /**
     * Start purchase process
     */
    private void purchaseProcess() {
        INEItem item = (INEItem) getIntent().getSerializableExtra("item");
        // Re-reads the same id from the intent that initializeLibraries already used.
        purchaseCallback.setCallbackId(getIntent().getIntExtra("callbackId", 0));
        NEIAP.purchase(this, item, purchaseCallback);
    }

    /**
     * Notify purchase result when user select cancel button
     */
    private void notifyUserCancel() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ResultCallback cb = CallbackManager.getCallback(getIntent().getIntExtra("callbackId", 0));
                cb.onCallback(new InAppResult(InAppExceptionType.USER_CANCEL.getErrorCode(),
                        InAppExceptionType.USER_CANCEL.getMessage()), null);
                Logger.i("User canceled.");
                finish();
            }
        });
    }

    /**
     * Set progress bar status
     * 
     * @param isShowing whether the progress bar is visible
     */
    private void setProgressBarStatus(boolean isShowing) {
        int visibility = isShowing ? View.VISIBLE : View.GONE;
        findViewById(R.id.com_pridalio_iap_main_progress_bar).setVisibility(visibility);
    }

    @Override
    public void onBackPressed() {
        // Back key is ignored while the purchase is in progress.
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is forwarded to NEIAP after the framework's own handling.
        NEIAP.onResume();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onRestart()
     */
    @Override
    public void onRestart() {
        super.onRestart();
        NEIAP.onRestart();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        NEIAP.onActivityResult(requestCode, resultCode, intent);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        NEIAP.onDestroy();
    }
}
