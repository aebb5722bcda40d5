package com.nhncorp.nelo2.android;

import android.os.SystemClock;
import android.util.Log;

import com.nhncorp.nelo2.android.util.StringUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Runs forever. On its first pass it loads the status flags and saved logs. It then drains the
 * system queue in batches of up to 1 MiB, and after that sends the regular queue through update().
 */
class LogSendThread extends Thread {
	private static final String TAG = "LOGNCRASH";

	private Nelo2ConnectorFactory connectorFactory = null;
	private LogQueue logQueue = null;
    /**
     * These static flags are shared by every instance. run() overwrites the status flags once from
     * the network insight service.
     */
    public static boolean isEnableHost = false;
	public Transport transport = null;
	private int maxDuplicateQueueSize = 1000;
    public boolean debug = false;
    private HashMap<String, Integer> deDuplicateQueue = null;
    public boolean getlog = false;
    public boolean deDuplicate = true;
    public static boolean sessionStatus;
	public static boolean logStatus;
    public static boolean crashStatus;
    public static boolean networkInSightsStatus;
    public boolean networkInsightInit = false;
    public boolean networkInsightReady = false;
    public boolean startSendThread = false;
    public boolean checkNetworkInsight = false;
    public boolean syncStart = false;
    public static boolean isUnity = false;
    private NeloNetworkInsight networkInsight = null;

	public LogSendThread(LogQueue logQueue, Transport transport, String host) {
        deDuplicateQueue = new HashMap<String, Integer>();
        this.logQueue = logQueue;
		this.transport = transport;
        networkInsight = new NeloNetworkInsight(transport.getHandle(), transport, host);
		this.initConnectorFactory(transport.getHandle().reportServer, transport.getHandle().reportPort);
    }
	

	public void initConnectorFactory(String ip_addr, int port) {
		// Only the first call creates the factory. Later calls with a different address or port
		// change nothing.
		synchronized (this) {
	    	if(connectorFactory == null) 
	    	{
				// An empty or null host falls back to loopback, and a port of zero or less falls
				// back to 10006.
				if(ip_addr == null || ip_addr.length() <= 0) 
				{
					ip_addr = "127.0.0.1";
				}

				if(port <= 0) 
				{
					port = 10006;
				}
				connectorFactory = new Nelo2ConnectorFactory(ip_addr, port, Charset.forName("UTF-8"), 10000, "thrift");
			}
		}
	}

    public void DebugLog(String tag, String message){
        if(this.debug){
            Log.i(tag, message);
        }
    }

    /**
     * Returns the keys in ascending order of count. Collections.sort is stable, so keys with equal
     * counts keep the map's iteration order.
     */
    public static List sortByValue(final HashMap<String, Integer> map){
        List<String> list = new ArrayList();
        list.addAll(map.keySet());

        Collections.sort(list , new Comparator(){
            public int compare(Object o1,Object o2){
                Object v1 = map.get(o1);
                Object v2 = map.get(o2);

                return ((Comparable) v1).compareTo(v2);
            }
        });
        return list;
    }

    /**
     * The key must not be null. When the map has reached maxDuplicateQueueSize, the half with the
     * lowest counts is evicted before the key is stored. For example, 1000 entries drop to 500 and
     * then take the new key.
     */
    public void setKeyandValue(String key, int frequentCount){
        int currentSize = getCurrentSize();
        if(this.deDuplicateQueue == null || key.isEmpty())
        {
            return;
        }

        if(currentSize  < this.maxDuplicateQueueSize) {

            if(frequentCount != 0){
                this.deDuplicateQueue.remove(key);
            }
            this.deDuplicateQueue.put(key, frequentCount);

        } else {

            Iterator it = sortByValue(this.deDuplicateQueue).iterator()  ;
            int queue_size = this.deDuplicateQueue.size();
            ArrayList<String> key_list = new ArrayList();

            for(int i = 0 ; i < queue_size/2;  i++){
                String temp_key = (String)it.next();
                key_list.add(temp_key);
            }

            for(int i = 0; i < key_list.size(); i++){
                this.deDuplicateQueue.remove(key_list.get(i));
            }
            if(this.deDuplicateQueue.size() < this.maxDuplicateQueueSize){
                this.deDuplicateQueue.put(key, frequentCount);

            } else {
                this.deDuplicateQueue.clear();
                this.deDuplicateQueue.put(key, frequentCount);
            }
        }
    }

    public int getLastFrequentCount(String key)
    {
        int returnValue = 0;
        if(this.deDuplicateQueue == null || key.isEmpty())
        {
            return returnValue;
        }
        try {
            if(this.deDuplicateQueue.containsKey(key))
            {
                returnValue = this.deDuplicateQueue.get(key);
            }
        }
        catch(Exception e)
        {

        }
        return  returnValue;
    }

    public boolean isContainKey(String key){

        if(this.deDuplicateQueue == null || key.isEmpty() ){
            return false;
        }
        return this.deDuplicateQueue.containsKey(key);
    }

    public int getCurrentSize(){
        if(this.deDuplicateQueue == null ){
            return 0 ;
        }
        return deDuplicateQueue.size();
    }

    public void setDebug(boolean enable){
        this.debug = enable;
    }

    public void setDuplicate(boolean enable){
        this.deDuplicate = enable;
    }

    private void printDebugMessage(String message){
        if(!this.debug){
            return;
        }
        Log.d(TAG, message);
    }

    /**
     * A true result means "send". A key seen for the first time is stored with count 0 and sent. A
     * key already present has its count raised by one and is not sent, so only the first
     * occurrence goes out.
     */
    public boolean checkDuplicate(NeloEvent transport) {
		boolean isDuplicate = true;
		// String concatenation always yields a non-null key. Null fields appear in it as the text
		// "null".
		String key = transport.body + transport.logLevel + transport.logType;
		if(key != null) {
			if(!isContainKey(key)) {
				int prevTime = getLastFrequentCount(key);
				setKeyandValue(key, prevTime);
			} else {
				int prevMessageFrequentCount = getLastFrequentCount(key);
				setKeyandValue(key, prevMessageFrequentCount + 1);
				isDuplicate = false;
			}
		}
		return isDuplicate;
	}
	
	/**
	 * HANDLED is always eligible, and CRASH only while crashStatus is set; both are filtered for
	 * duplicates. SESSION passes without that filter while sessionStatus is set. Everything else,
	 * including CRASH or SESSION whose flag is off, depends on logStatus. A null logType is caught
	 * and gives false.
	 */
	public boolean checkSendCondition(NeloEvent transport) {
        boolean isSend = false;
        try {
            if( transport.logType.equals("HANDLED") || (transport.logType.equals("CRASH") && crashStatus)){
                if (deDuplicate) {
                    isSend = checkDuplicate(transport);
                } else {
                    isSend = true;
                }
            } else if(transport.logType.equals("SESSION") && sessionStatus){
                isSend = true;
            } else {
                if (logStatus) {
                    if (deDuplicate) {
                        isSend = checkDuplicate(transport);
                    } else {
                        isSend = true;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "[LogSendThread] checkSendCondition error occur : " + e);
        }
		return isSend;
	}

    public LogQueue getLogQueue() {
        return logQueue;
    }

    public void setLogQueue(LogQueue logQueue) {
        this.logQueue = logQueue;
    }

    public Transport getTransport() {
        return transport;
    }

    public void setTransport(Transport transport) {
        this.transport = transport;
    }

    public void update(){
        // The 500 ms sleep paces the loop in run(), which calls this method again straight away.
        SystemClock.sleep(500);
        if(syncStart){
            return;
        }
        // This is a snapshot of the queue size, so events added during this pass wait for the next
        // one.
        int len = this.logQueue.size();
        if(len <= 0)
            return;
        DebugLog(TAG, "message size : "+len);
        int curLength = 0;

        // The cap is 2 MiB (2 * 1024 * 1024), counted in default-charset bytes of the encoded
        // events.
        int maxBufferSize = 2097152;
        StringBuffer block = new StringBuffer(maxBufferSize);
        String SessionID = this.transport.getHandle().sessionID;
        int session_generated_count = 0;
        for(int i=0; i<len; i++)
        {
            // Each event is removed before it is checked, so any event rejected by
            // checkSendCondition is dropped.
            NeloEvent message = this.logQueue.get();
            if (checkSendCondition(message)) {
                if(block.length() ==0){
                    block.append("[");
                }

                message.SessionID = SessionID;

                // The event index is shifted by the number of session events already inserted, so
                // every entry in the batch gets a distinct index.
                String encodedData = message.NeloEventToJSONString(transport.getHandle(), i+session_generated_count);

                curLength += encodedData.getBytes().length;
                block.append(encodedData);
                // On Unity, a new session is started after each handled or crash event
                if(isUnity && ((message.logType.equals("HANDLED") || message.logType.equals("CRASH")) && sessionStatus))
                {
                    // The new session ID replaces the handle's ID and applies to all following
                    // events in this batch.
                    session_generated_count++;
                    try {
                        block.append(",");
                        SessionID = StringUtils.defaultIsNull(UUID.randomUUID(), "-").toUpperCase();
                        transport.getHandle().sessionID = SessionID;
                        NeloEvent sessionMessage = transport.getNeloEvent(
                                StringUtils.defaultIsNull("Session created", "Log")
                                , "INFO", null, null, System.currentTimeMillis(),null);
                        sessionMessage.setLogType("SESSION");

                        String encodedSessionData = sessionMessage.NeloEventToJSONString(transport.getHandle(), i+session_generated_count);
                        block.append(encodedSessionData);
                    } catch (Exception e){
                        Log.e(TAG, "[sendInteranl] : " + e.getMessage());
                    }
                }
                if(curLength > (int)(maxBufferSize))
                {
                    block.append("]");
                    break;
                }
                if(i < len -1 ) {
                    block.append(",");
                }else{
                    block.append("]");
                }
            }
        }
        if(block.length() > 0 && block.charAt(block.length() - 1) == ',') {
            block.setCharAt(block.length() - 1, ']');
        }
        int length = block.length();
        if(length == 0)
            return;

        Nelo2Connector curConnector = null;

        try {
            DebugLog(TAG, "[NeloHttpTransport] send connector");
            curConnector = this.connectorFactory.getConnector();
            String b = block.toString();
            DebugLog(TAG, "[NeloHttpTransport] : " + b);
            DebugLog(TAG, "[NeloHttpTransport] end connector");
            // When there is no connector, the batch is logged and discarded. Its events have
            // already left the queue.
            if(curConnector == null || b.isEmpty()) {
                Log.e(TAG, "[NeloHttpTransport] get connector failed ");
            }
            else {
                curConnector.sendMessage(b);
            }
        } catch(Exception e) {
            Log.e(TAG, "[NeloHttpTransport] connectorFactory connection Exception : " + e.toString());
        }

        // The connector is closed whether the send succeeded or threw an exception.
        if(curConnector != null) {
            DebugLog(TAG, "[NeloHttpTransport] close connector");
            curConnector.close();
        }
    }
	public void run() {
		while (true) {
            if(startSendThread){
                // The system queue is fully drained before regular sending starts. Once it reads
                // empty, checkNetworkInsight stays true for good.
                if(!checkNetworkInsight){

                    SystemClock.sleep(500);
                    int len = this.logQueue.sysSize();
                    if(len == 0)
                    {
                        checkNetworkInsight = true; // system queue drained, switch to regular sending
                        continue;
                    }

                    // The cap is 1 MiB (1024 * 1024), which is half the regular batch cap.
                    int maxBufferSize = 1048576;
                    int curLength = 0;
                    StringBuffer block = new StringBuffer(maxBufferSize);
                    for(int i=0; i<len; i++)
                    {

                        if(i == 0)
                        {
                            block.append("[");
                        }
                        String encodedData = this.logQueue.sysGet().NeloEventToJSONString(transport.getHandle());
                        curLength += encodedData.getBytes().length;
                        block.append(encodedData);
                        if(curLength > (int)(maxBufferSize))
                        {
                            block.append("]");
                            break;
                        }
                        if(i < len -1 ) {
                            block.append(",");
                        }else{
                            block.append("]");
                        }
                    }

                    Nelo2Connector curConnector = null;

                    try {
                        curConnector = this.connectorFactory.getConnector();
                        String b = block.toString();
                        if(curConnector == null || b.isEmpty()) {
                            Log.e(TAG, "[NeloHttpTransport] get connector failed ");
                        }
                        else {
                            curConnector.sendMessage(b);
                        }
                    } catch(Exception e) {
                        Log.e(TAG, "[NeloHttpTransport] connectorFactory connection Exception : " + e.toString());
                    }

                    if(curConnector != null) {
                        DebugLog(TAG, "[NeloHttpTransport] close connector");
                        curConnector.close();
                    }
                }else{
                    update();
                }
            }else{
                // initialize network insight and load saved logs before sending starts
                networkInsight.initService();
                networkInsight.get_performance_list();
                // checkSendCondition reads these statics, so they must be set before any regular
                // batch is built.
                crashStatus = networkInsight.crashStatus;
                sessionStatus = networkInsight.sessionStatus;
                logStatus = networkInsight.logStatus;
                try {
                    // A failure to load saved logs is only logged, and sending starts anyway.
                    FileHandler fileHandler = new FileHandler(transport.getHandle().context, this.logQueue , transport.getHandle().host , transport.getHandle().projectName);
                    fileHandler.fileRead(transport.getHandle());
                }catch (Exception e){
                    Log.e(TAG, "[File] load from file error occur : " + e.getMessage());
                }

                this.networkInsight.start();
                // Setting this flag makes sure the initialization branch runs only once.
                startSendThread = true;
            }
		}
	}
}
