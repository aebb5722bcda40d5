/*
 * Worker thread that sends a heartbeat request again and again until its running flag clears or
 * termination is reserved, sleeping between sends for an interval the server can adjust. Each beat
 * takes the next sequence number from HeartBeatManager and builds a map of app key, device ID,
 * country code and OS type. It posts that map to the configured heartbeat host with a per-device
 * suffix. The response's ItvSec value is stored and read by the next sleep, so a server change
 * takes effect from the next cycle.
 */
package com.pridalio.android.analytics.heartbeat;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.network.HeartBeatRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HeartBeat Thread.
 */
public class HeartBeatThread extends WorkerThread {

    static final String TAG = "HeartBeatThread";
    static final String NAME = "HeartBeatThread";

    private static final String RESPONSE_KEY_INTERVAL = "ItvSec";
    private static final int DEFAULT_HEARTBEAT_INTERVAL = 30;

    static final String APP_KEY = "appKey";
    static final String DEVICE_ID = "did";
    static final String COUNTRY_CODE = "countryCode";
    static final String OS_TYPE = "operatingSystem";

    private int heartbeatInterval = 0;

    /**
     * Construct HeartBeatThread.
     */
    public HeartBeatThread() {
        mName = NAME;
    }

    @Override
    public void stop() {
        // Only reserves termination; the loop notices it after the current send and sleep finish,
        // which lets HeartBeatManager cancel the stop in that window.
        if (mRunning) {
            mTerminationReserved = true;
        }
    }

    /**
     * Initialize termination reservation status.
     */
    public void cancelStop() {
        // Clearing the flag before the loop re-checks it keeps the same thread sending;
        // HeartBeatManager.start calls this instead of creating a new thread.
        mTerminationReserved = false;
    }

    /**
     * Send HeartBeat continuously.
     */
    @Override
    public void execute() {

        try {
            while (mRunning && !mTerminationReserved) {
                sendHeartBeat();

                try {
                    // The interval is in seconds, so the sleep is in milliseconds, e.g. 30 gives
                    // 30000. An interrupt ends the sleep early and the loop re-checks its flags.
                    Thread.sleep(getHeartbeatInterval() * 1000);
                } catch (InterruptedException e) { }
            }
        } finally {
            // Runs on normal loop exit and when sendHeartBeat throws, so the worker is always
            // closed.
            close();
        }
    }

    private int getHeartbeatInterval() {
        // Values of 30 or less become 30, including the initial 0 and the -1 from a failed parse.
        // For example, a server value of 60 is kept, while 10 becomes 30.
        if(this.heartbeatInterval <= 30) {
            this.heartbeatInterval = DEFAULT_HEARTBEAT_INTERVAL;
        }

        return this.heartbeatInterval;
    }

    private void setHeartbeatInterval(int interval) {
        this.heartbeatInterval = interval;
    }

    private int getHostNumber() {
        String deviceId = InformationUtil.getDeviceId();

        if (!StringUtil.isEmpty(deviceId)) {
            // Uses the first character's code modulo 10 as a host suffix from 0 to 9, e.g. '5'
            // (53) gives 3 and 'a' (97) gives 7. An empty or missing device ID gives 0.
            return (deviceId.charAt(0) % 10);
        }

        return 0;
    }

    private void sendHeartBeat() {
        // Increments the counter shared through HeartBeatManager, so every beat, including beats
        // from a replacement thread, gets a new id.
        int hearBeatSequence = HeartBeatManager.getHeartBeatSequence();

        RequestData requestData = makeHeartBeat(hearBeatSequence);

        if (requestData != null) {
            RequestLoggingAnalyticsDataOperation operation = new RequestLoggingAnalyticsDataOperation();
            operation.setRequest(new HeartBeatRequest(requestData,
                    Settings.getInstance().getObjectForKey("heartbeatHost") + "/" + getHostNumber()));
            operation.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                @Override
                public void onComplete(String result) {
                    Tracer.debug(TAG, "HeartBeat Response : " + result);

                    // Stores the server interval for the next sleep; an unusable response yields
                    // -1, which getHeartbeatInterval turns into 30.
                    int heartbeatInterval = getIntervalFromResponse(result);
                    setHeartbeatInterval(heartbeatInterval);
                }
            });

            operation.execute();
        }
    }

    private RequestData makeHeartBeat(int hearBeatSequence) {
        Settings s = Settings.getInstance();

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(APP_KEY, s.getObjectForKey("appId"));
        data.put(DEVICE_ID, InformationUtil.getDeviceId());
        data.put(COUNTRY_CODE, InformationUtil.getCountryCode());
        data.put(OS_TYPE, InformationUtil.getOsType());

        RequestData requestData = RequestData.createWithMapData(data);
        requestData.setId(hearBeatSequence);

        return requestData;
    }

    private int getIntervalFromResponse(String result) {
        int intervalFromServer = -1;

        if (!result.isEmpty()) {
            try {
                JSONObject json = new JSONObject(result);
                // Throws JSONException if the body is not a JSON object or ItvSec is missing or
                // not numeric, leaving -1.
                intervalFromServer = json.getInt(RESPONSE_KEY_INTERVAL);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return intervalFromServer;
    }
}
