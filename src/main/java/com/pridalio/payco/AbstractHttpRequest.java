/*
 * A one-shot HTTP request meant to run on a worker thread. run sends a GET or POST through
 * UserSession, reads the body into one string and lets the subclass turn it into a map; finish
 * then posts the outcome to the callback on the main thread. Subclasses supply the host path
 * through buildUrl, which the constructor calls before any subclass field is initialised, and the
 * body parsing through parseResponse. The Future methods only report flags and the stored result:
 * get does not wait for run, so before completion it returns null.
 */
package com.pridalio.payco;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;

@SuppressWarnings("deprecation")
@Deprecated
public abstract class AbstractHttpRequest implements Runnable, Future<Map<String, String>> {

	protected static final String TAG = AbstractHttpRequest.class.toString();
	
	protected Context context;
	protected Map<String,String> params;
	protected HttpResponse response;
	protected Map<String,String> result;
	private Handler handler;
	private ResultCallback callback;
	private int method;
	private boolean cancelled = false;
	private boolean done = false;
	private String url;
	
	public AbstractHttpRequest(Context context, Map<String,String> req, int method){
		
		this.context = context;
		handler = new Handler(Looper.getMainLooper());
		params = req;
		url = "https://" + ( ( AppConfig.isDebug() ) ? "alpha-" + buildUrl() : buildUrl() );
		this.method = method;
	}
	
	public Context getContext() {
		return context;
	}
	
	@Override
	public final void run() {
		// A cancel before run starts skips both the request and the callback; once past this
		// check, cancelling has no effect.
		if (cancelled) return; 
		onPreRequest();
		int statusCode = 0;
		try {
			AppLog.d(TAG, " before request mUrl = " + url + " req keys = " + (params != null ? params.keySet() : null) + " method = " + method);
			switch(method) {
			case 2: // GET
				response = UserSession.getRequest(url, params);
				break;
			case 1: // POST
				response = UserSession.postRequest(url, params);
				break;
			}
			AppLog.d(TAG, " res = " + response);
			StringBuffer sb = new StringBuffer();
			String line = null;
			BufferedReader reader = new BufferedReader(
			        new InputStreamReader(response.getEntity().getContent())
			);
			// Lines are joined without separators, so parseResponse sees the body with its line
			// breaks removed.
			try {
				while ((line = reader.readLine()) != null) {
				    sb.append(line);
				}
			} finally {
				reader.close();
			}
			
			result = parseResponse(sb.toString(), callback);
		}catch(IllegalStateException e) {
			AppLog.d(TAG, "IllegalStateException Error getting response from server occurred", e);
			statusCode = -1;
		}catch(ClientProtocolException e){
			AppLog.d(TAG, "ClientProtocolException Error getting response from server occurred", e);
			statusCode = -1;
		}catch(IOException e) {
			statusCode = -1;
			AppLog.d(TAG, "IOException Error getting response from server occurred", e);
		}
		finally {
			// Because finish is in finally, a callback is posted after each caught error as well
			// as after parsing. done is set only after that post.
			finish(statusCode);		
		}
		done = true;
	}
	
	protected void onPreRequest() {}
	
	protected abstract Map<String,String> parseResponse(String res, ResultCallback callback);
	
	protected abstract String buildUrl();
	
	/**
	 * Runs on the main thread inside the posted Runnable, before the callback is chosen.
	 */
	protected void onFinish() {}
	
	/**
	 * 통신 결과를 사용자에게 전달하기 위해 사용하는 Method입니다.
	 * 
	 * 결과를 전달하는 Callback 함수가 Main Thread에서 동작하기 위해,
	 * Handler에 구현한 Callback을 post하여 Main Thread가 Callback을 호출하도록 합니다.
	 */
	public void finish(final int statusCode){
		handler.post(new Runnable() {
			@Override
			public void run() {
				onFinish();

				AppLog.d(TAG, "text" );
				// With a response and no caught error, onFailed runs when the status is not 200.
				// Every other such response goes to onSuccess. Otherwise onFailed gets
				// statusCode: -1 after a caught error, 0 with no response.
				if(callback != null) {
					if(response != null && statusCode == 0) {
						StatusLine status = response.getStatusLine();
						if( status != null && status.getStatusCode() != 200 ) {
							callback.onFailed(AbstractHttpRequest.this, result, status.getStatusCode());
						}else {
							callback.onSuccess(AbstractHttpRequest.this, result);
						}
					} else {
						callback.onFailed(AbstractHttpRequest.this, result, statusCode);
					}
				}
			}
		});
	}
	
	@Override
	public boolean isCancelled() {
		return cancelled;
	}
	@Override
	public boolean isDone() {
		return done;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return cancelled;
	}
	
	@Override
	public Map<String,String> get() throws InterruptedException, ExecutionException {
		return result;
	}
	
	@Override
	public Map<String, String> get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return result;
	}
	
	/**
	 * Set this before run reaches finish; with a null callback the result is reachable only
	 * through get.
	 */
	public void setCallback(ResultCallback callback){
		this.callback = callback;
	}
	
	public interface ResultCallback {
		public void onSuccess(AbstractHttpRequest req, Map<String,String> response);
		public void onFailed(AbstractHttpRequest req, Map<String,String> response, int status);
	}
}
