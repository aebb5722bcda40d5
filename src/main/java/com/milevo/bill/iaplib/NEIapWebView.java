/*
 * Embeds a payment page in a WebView and turns its navigations to custom schemes and app links
 * into activity results or launches of other apps. loadUrl records the host activity, the
 * completion-URL prefix and the listeners, registers a broadcast receiver for INTENT_FILTER, then
 * loads the page. PaycoWebViewClient checks each navigation and either lets the WebView load it,
 * ends the flow with a result, or passes it to handleExternalUrl. When an outside app returns
 * through NEResultRcvActivity, that activity stores the URI in the static m_uriResult and
 * broadcasts, and the receiver calls onRestart to read it. orderCompleteUrl, b_type and
 * m_uriResult are static and shared with NEResultRcvActivity, so loadUrl must run before any
 * result comes back.
 */
package com.milevo.bill.iaplib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URISyntaxException;
import java.util.Map;

/**
 * NEIapWebView
 * 
 */
public class NEIapWebView extends WebView {
	private static final String TAG = NEIapWebView.class.getSimpleName();
	/**
	 * Prefix installed by the returnUrl overload of loadUrl; a navigation that starts with it ends
	 * the flow.
	 */
	private static final String DEFAULT_ORDER_COMPLETE_URL = "nebilres://orderComplete";
    /**
     * Action the receiver is registered for; NEResultRcvActivity broadcasts it after storing
     * m_uriResult.
     */
    public final static String INTENT_FILTER = "com.milevo.broadcastTarget.NEIapWebView";
    /**
     * Values of progressState: NOT_START at first, IN once launchMISP opens the outside app, DONE
     * once handleIspResult finds a returned URI.
     */
    public static final int PROGRESS_STAT_NOT_START = 1;
    public static final int PROGRESS_STAT_IN = 2;
    public static final int PROGRESS_DONE = 3;
    
    /**
     * NEResultRcvActivity takes the text before the first colon as the only scheme it accepts; a
     * later loadUrl on any instance overwrites it.
     */
    public static String orderCompleteUrl;
    /**
     * Set by NEResultRcvActivity when a URI with the matching scheme arrives; cleared by
     * getConfirm and by onRestart after handleIspResult.
     */
    public static boolean b_type = false;
    /**
     * Last URI that NEResultRcvActivity accepted; onRestart reads it and then resets it to null.
     */
    public static Uri m_uriResult = null;
    public static String CARD_CD = "";
    public static String QUOTA = ""; 

	/**
	 * JavascriptInterface methods are called on a background thread, so the bridges post their
	 * work here to run on the thread that built the view.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * Host from the last loadUrl; it receives setResult and finish and owns the dialogs and
	 * launches. Null until loadUrl runs.
	 */
	private Activity activity;
	private int progressState = PROGRESS_STAT_NOT_START;
	
	/**
	 * When set, it is called with the completion URL and the activity is left open.
	 */
	public interface CompleteListener {
		public void onComplete(String result);
	}

	/**
	 * Receives a readable message; when no listener is set, notifyError just finishes the
	 * activity.
	 */
	public interface ErrorListener {
		public void onError(String error);
	}
	
	/**
	 * Receives a returned URI that does not start with orderCompleteUrl, just before the activity
	 * finishes.
	 */
	public interface SchemeListener {
		public void onScheme(String url);
	}

	
	/**
	 * Every constructor ends here, so each instance gets its settings and clients once.
	 */
	public NEIapWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWebView();
	}

	public NEIapWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NEIapWebView(Context context) {
		this(context, null, 0);
	}

	/**
	 * Clears cached content, turns on JavaScript and DOM storage, lets scripts open windows, and
	 * installs a default chrome client plus PaycoWebViewClient, which routes every navigation.
	 */
	@SuppressLint({"SetJavaScriptEnabled","NewApi"})
    private void initWebView() {
	    // true also removes disk-cached files, so every new view starts with no cached pages.
	    clearCache(true);
	    setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

	    getSettings().setAppCacheEnabled(true);
	    getSettings().setDomStorageEnabled(true);
	    getSettings().setJavaScriptEnabled(true);

	    getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    
	    setWebChromeClient(new WebChromeClient());
	    setWebViewClient(new PaycoWebViewClient());
	    
	    // WebView 디버깅 활성화 (Android 4.4 이상)
	    if (Build.VERSION.SDK_INT >= 19) {
	    	setWebContentsDebuggingEnabled(true);
	    }
	}
	

	/**
	 * Passes no header map, DEFAULT_ORDER_COMPLETE_URL as the completion prefix and no listeners,
	 * so completion and errors fall back to setResult and finish on the activity.
	 */
	public void loadUrl(Activity activity, String url, String returnUrl, CompleteListener completeListener, ErrorListener errorListener) {
		final Map<String, String> map = null;
		loadUrl(activity, url, map, DEFAULT_ORDER_COMPLETE_URL, null, null);
	}	
	
	/**
	 * A null activity or url returns before any state changes. Otherwise it stores the state,
	 * swaps the receiver, and loads the URL with extra headers when map is non-null.
	 */
	public void loadUrl(Activity activity, String url, Map<String, String> map, String orderCompleteUrl, CompleteListener completeListener, ErrorListener errorListener) {
		if ((activity == null) || (url == null)) {
			new Throwable("NEIapWebView::loadIapUrl - activity, url, scheme values must valid!");
			return;
		}

		// Static, so this prefix also governs NEResultRcvActivity and every other instance.
		NEIapWebView.orderCompleteUrl = orderCompleteUrl;
		this.activity = activity;
		this.completeListener = completeListener;
		this.errorListener = errorListener;
		
		if (activity != null) {
			// A repeat loadUrl on the same view must unregister the old receiver; left registered,
			// it would also call onRestart on each broadcast.
			if (receiver != null) {
				activity.unregisterReceiver(receiver);
			}
			IntentFilter filter = new IntentFilter(INTENT_FILTER);
			receiver = new MyReceiver();
			activity.registerReceiver(receiver, filter);
		}

		// The map's entries go out as extra HTTP request headers on this first request only.
		if (map != null) {
			loadUrl(url, map);
		}else{
			loadUrl(url);
		}
	}
	

	/**
	 * With no scheme listener, onRestart ignores returned URIs outside orderCompleteUrl.
	 */
	public void setOnSchemeListener(SchemeListener listener) {
		this.schemeListener = listener;
	}

	private CompleteListener completeListener = null;
	private ErrorListener errorListener = null;
	private SchemeListener schemeListener = null;
	/**
	 * Kept so the next loadUrl can unregister it; its onReceive calls onRestart on this view.
	 */
	private MyReceiver receiver = null;
	
	  // BroadcastReceiver 를 이용하여 ResultRcvActivity로 부터 전달되는 broadcast 메세지를 수신한다
    public class MyReceiver extends BroadcastReceiver {
        // 내가 원하는 intent action 이 인식되었을때 호출되는 콜백 메소드
        @Override
        public void onReceive(Context context, Intent intent) {
        	// Receivers registered without a handler run on the main thread, so onRestart can use
        	// the activity directly.
        	onRestart();
        }
    }


	/**
	 * Reads the m_uriResult that NEResultRcvActivity left. isp_res_cd=0000 completes. Otherwise a
	 * URI starting with orderCompleteUrl whose code is something other than 0 reports an error
	 * with its message parameter, while a missing code or code=0 completes. Any other URI goes to
	 * the scheme listener if one is set. If launchMISP set PROGRESS_STAT_IN, handleIspResult then
	 * runs too.
	 */
	public void onRestart() {
        Log.d(TAG, "[NEIapWebView] called__onResume + INPROGRESS=[" + progressState + "]");
        String tmpres = "";
        
        if (m_uriResult != null) {
             // A missing isp_res_cd becomes an empty string, so equals below cannot throw.
             tmpres = (m_uriResult.getQueryParameter("isp_res_cd") == null ? "" : m_uriResult.getQueryParameter("isp_res_cd"));
             if (tmpres.equals("0000")) {
                  Log.d(TAG, "[PayDemoActivity] ISP Result = 0000");

				  finishWithResult(orderCompleteUrl);
              } else {
            	    if( orderCompleteUrl != null && m_uriResult != null ) {
	            	    if( m_uriResult.toString().startsWith(orderCompleteUrl) ) {
	                       	String error =  m_uriResult.getQueryParameter("code");
	        				if( error != null && !"0".equals(error) ) {
	        					notifyError( "결제오류:"+m_uriResult.getQueryParameter("message"));
	        				} else {
	        					finishWithResult(orderCompleteUrl);
	        				}
	            	    } else {
	            	    	if (schemeListener != null) {
	            	    		notifyScheme( m_uriResult.toString() );
	            	    	}
	            	    }
            	   }
              }
        } 
        // Only launchMISP sets this state, so the approval_key check runs just for returns from
        // that launch.
        if (progressState == PROGRESS_STAT_IN) {
        	handleIspResult();
        	b_type = false;
        }
        // Cleared so a later broadcast that brings no new URI skips the first branch.
        m_uriResult = null;
	}


    /**
     * Takes the last four characters of approval_key as a result code. For example, ABC0000 gives
     * 0000 and completes, a key ending 3001 reports a user cancel, and any other ending reports a
     * general error. A missing key, or one of four characters or fewer, reports an error. With no
     * m_uriResult nothing happens and progressState stays IN.
     */
    private void handleIspResult() {
        String result, res_cd;
        try {
             if (m_uriResult != null) {
                 // Set before parsing so a later onRestart won't run this handler again.
                 progressState = PROGRESS_DONE;
                 result = m_uriResult.getQueryParameter("approval_key");
                 if (result != null && result.length() > 4 ) {
                     res_cd = result.substring(result.length() - 4);
                      Log.d(TAG, "[PayDemoActivity] res_cd=[" + res_cd + "]");
                      if (res_cd.equals("0000")) {
                           finishWithResult(orderCompleteUrl);
                      } else if (res_cd.equals("3001")) {
                    	  notifyError( "ISP 결제 사용자 취소");
                      } else {
                    	  notifyError( "ISP 결제 기타 오류");
                      }
                 } else {
                	  notifyError( "ISP 결제 오류");
                 }
            }
        } catch (Exception e) {
             // 결과 처리 중 오류는 무시한다
        }
  } 
	
	/**
	 * reload is false here, so with no complete listener the activity finishes.
	 */
	private void finishWithResult(String url) {
		finishWithResultOrReload(url, false);
	}
	
	/**
	 * When an activity is attached, RESULT_OK with url under PAYCO_RESULT_KEY is recorded first,
	 * so that result stays in place even if a complete listener keeps the activity open. After
	 * that comes the listener, or a reload of url in this view, or finish.
	 */
	private void finishWithResultOrReload(String url, boolean reload ) {
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra(PaycoEvents.PAYCO_RESULT_KEY, url);
            activity.setResult(Activity.RESULT_OK, intent);
        }

       if (completeListener != null) {
            completeListener.onComplete(url);
       } else { 
    	   if( reload ) {
    		   loadUrl(url);
    	   }else{
    		   if (activity != null) {
    			   activity.finish();
    		   }
    	   }
       }
	}
	
	/**
	 * Returns url as an OK result, tells the scheme listener, then finishes whatever the listener
	 * did.
	 */
	private void notifyScheme( String url ) {
		Intent intent = new Intent();
		intent.putExtra(PaycoEvents.PAYCO_RESULT_KEY, url);
	    activity.setResult(Activity.RESULT_OK, intent);
		
		if( schemeListener != null ) schemeListener.onScheme( url );
        
        if (activity != null) {
             activity.finish();
        }
	}
	
	/**
	 * Only the listener sees the message. Without one, the activity finishes with whatever result
	 * was last set, which is code 0 from NEIapActivity unless something else set it.
	 */
	private void notifyError( String error ) {
		if (errorListener != null) {
			errorListener.onError(error);
		} else {
            if (activity != null) {
                activity.finish();
			}
		}
   }
	
	/**
	 * Used for PAYCO_EVENT navigations: a non-null url becomes an OK result and null becomes
	 * RESULT_CANCELED, then the activity finishes; listeners are not consulted.
	 */
	private void finishWithUrl(String url) {
        if (activity != null) {
            Intent intent = new Intent();
            // 결제 완료 후 완료 페이지 url 값 설정
            if (url != null) {
                intent.putExtra(PaycoEvents.PAYCO_RESULT_KEY, url);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                activity.setResult(Activity.RESULT_CANCELED);
            }
            activity.finish();
        }
	}

	//외부링크 또는 외부 intent를 handling한다
   private boolean handleExternalUrl(String url) {
            // Returns true when the URL was dealt with outside the WebView, or dropped, and false
            // when parsing or launching failed. shouldOverrideUrlLoading returns this value as is,
            // so false lets the WebView try the URL itself.
            Log.d(TAG, "[PayDemoActivity] called__test - url=[" + url + "]");

            // intent: URLs hold a serialized Intent; parseUri with URI_INTENT_SCHEME rebuilds it,
            // including its package and data.
            if (url.startsWith("intent")) {
                 /* Intent 생성 */
                 Intent intent;
                 // For this package the parsed intent is started itself, with explicit component
                 // and selector removed so only BROWSABLE activities matching its action and data
                 // can take it.
                 if (url.contains("com.lotte.lottesmartpay")) {
                      try {
                      intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                      intent.addCategory(Intent.CATEGORY_BROWSABLE);
                      intent.setComponent(null);
                      // setSelector exists only from API 15.
                      if (Build.VERSION.SDK_INT >= 15) {
                           intent.setSelector(null);
                      }
                      if (activity != null) {
                           activity.startActivity(intent);
                      }
                      } catch (URISyntaxException e) {
                           Log.d(TAG, "[PayDemoActivity] URISyntaxException=[" + e.getMessage() + "]");
                           return false;
                      } catch (ActivityNotFoundException e) {
                           Log.d(TAG, "[PayDemoActivity] ActivityNotFoundException=[" + e.getMessage() + "]");
                           return false;
                      }
                 } else {
                      try {
                           intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                      } catch (URISyntaxException e) {
                           Log.d(TAG, "[PayDemoActivity] URISyntaxException=[" + e.getMessage() + "]");
                           return false;
                      }
    
                      /* 앱 설치 체크 */
                      if (activity != null) {
                           // A null resolve means nothing can handle the intent; if it names a
                           // package, a store search for that package opens and handling stops.
                           if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                         String packagename = intent.getPackage();
                         if (packagename != null) {
                             activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + packagename)));
                             return true;
                         }
                           }
    
                           /* 인텐트 정보를 통해 어플리케이션 직접 실행 */
                           Intent link_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getDataString()));
                           try {
                                activity.startActivity(link_intent);
                           } catch (ActivityNotFoundException e) {
                         Log.d(TAG, "[PayDemoActivity] ActivityNotFoundException=[" + e.getMessage() + "]");
                         return false;
                           }
                      }
                 }

            } else {
                 // 삼성카드 앱이 설치되어 있지 않으면 설치 페이지로 이동
                 if (url.startsWith("mpocket.online.ansimclick")
                         && !new kr.co.kcp.util.b(activity).getPackageDownloadInstallState("kr.co.samsungcard.mpocket")) {
                      // Reached when the URL uses this card-app scheme and the helper's check for
                      // its package returns false; the store page opens, and true keeps the
                      // WebView from loading the scheme.
                      Toast.makeText(activity, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
                      if (activity != null) {
                           activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=kr.co.samsungcard.mpocket")));
                      }
                      return true;
                 }
                 // Any other scheme goes to the system as a VIEW intent; if launching throws, a
                 // toast appears and a store page may open.
                 try {
                      if (activity != null) {
                           activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                      }
                 } catch (Exception e) {
                      if (activity != null) {
                           Toast.makeText(activity, "해당 어플을 설치해 주세요.", Toast.LENGTH_LONG).show();
                      }
                      String packageName = null;

                   if (url.contains("tstore://")) return false;

                      // Only ispmobile URLs map to a store package; for other schemes the toast is
                      // the only feedback and true is still returned.
                      if( url.startsWith("ispmobile")) packageName = "kvp.jjy.MispAndroid320";

                      if (packageName != null) {
                      
                           Intent intent = new Intent(Intent.ACTION_VIEW);
                           intent.setData(Uri.parse("market://details?id=" + packageName));

                           if (activity != null) {
                                activity.startActivity(intent);
                           }
                      }
                 }
            }

            // true tells the WebView the URL was consumed, even after a handled launch failure.
            return true;
    	}
    
    /**
     * JavaScript bridge whose work is posted to mainHandler. It opens the given URI, but opens the
     * store page instead when the argument is Install or the helper's check for the app package
     * returns false. It sets PROGRESS_STAT_IN so the next onRestart runs handleIspResult.
     */
    private class MispBridge {
        @JavascriptInterface
        public void launchMISP(final String uri) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    String target = uri;
                    kr.co.kcp.util.b util = new kr.co.kcp.util.b(activity);
                    if(!uri.equals("Install") && !util.getPackageDownloadInstallState("kvp.jjy.MispAndroid")){
                        target = "Install";
                    }
                    if (target.equals("Install")) {
                        target = "market://details?id=kvp.jjy.MispAndroid320";
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
                    progressState = PROGRESS_STAT_IN;
                    getContext().startActivity(intent);
                }
            });
        }
    }
    
    /**
     * Reports once whether a matching URI came back: the first call after b_type was set returns
     * the string true and clears the flag, and later calls return false.
     */
    private class ConfirmBridge {
        @JavascriptInterface
        public String getConfirm() {
        	String result = "";
        	if(b_type){
	        	b_type = false;
	        	result = "true";
        	}else{
        		result = "false";
        	}
        	return result;
        }
    }
    
    /**
     * On the UI thread, hands url to handleExternalUrl when the helper reports the required
     * package installed, otherwise shows the install dialog.
     */
    private class PaypinBridge {
        @JavascriptInterface
        public void getPaypinInfo(final String url) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "[PayDemoActivity] KCPPayPinInfoBridge=[getPaypinInfo]");
                    kr.co.kcp.util.b util = new kr.co.kcp.util.b(activity);
                    if (!util.getPackageAllInstallState("com.skp.android.paypin")) {
                        showInstallDialog();
                    } else {
                        handleExternalUrl(url);
                    }
                }
            });
        }
        /**
         * The dialog can't be dismissed by back or outside touch. Cancel only shows a toast and
         * leaves the activity open.
         */
        private void showInstallDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("확인");
            builder.setMessage("PayPin 어플리케이션이 설치되어 있지 않습니다. \n설치를 눌러 진행 해 주십시요.\n취소를 누르면 결제가 취소 됩니다.");
            builder.setCancelable(false);
            builder.setPositiveButton("설치", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (!handleExternalUrl("tstore://PRODUCT_VIEW/0000284061/0")) {
                        handleExternalUrl("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k");
                    }
                }
            });
            builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    if (activity != null) {
                        Toast.makeText(activity, "결제를 취소 하셨습니다.", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL; false
     * lets it load normally.
     */
    private class PaycoWebViewClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.i(TAG, "PaycoWebViewClient.onPageStarted(), url = " + url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.i(TAG, "PaycoWebViewClient.onPageFinished(), url = " + url);
		}

        /**
         * Checks in this order. about:blank and JAVASCRIPT-type URLs are swallowed. WEB URLs load
         * in place unless they point at a store, a download site or an .apk. mailto is left to the
         * WebView and tel opens the dialer. orderCompleteUrl matches end the flow, and the
         * page-ready event is swallowed. Other PAYCO_EVENT URLs finish with that URL, and the rest
         * go to handleExternalUrl.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
             Log.d(TAG, "[PayDemoActivity] called__shouldOverrideUrlLoading - url="+ "[" + url + "]" );
             boolean result = true;

             // A null url skips every check and is swallowed with true.
             if (url != null) {

                // url 에 대한 type 판단
                PaycoClientType clientType = PaycoClientType.getClientType(url);

                if (url.startsWith("about:blank") || clientType.equals(PaycoClientType.JAVASCRIPT)) {
                   return result;
                }

                if (clientType.equals(PaycoClientType.WEB)) {
                   if (url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") || url.endsWith(".apk")) {
                        result = handleExternalUrl(url);
                        return result;
                   } else {
                	   return false;
                   }
                } else if( url.startsWith("mailto:")) return false;
                else if (url.startsWith("tel:")) {
                	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (activity != null) {
                		 activity.startActivity(intent);
                    } else {
                    	getContext().startActivity(intent);
                    }
                    return result;
                } else if( !TextUtils.isEmpty(orderCompleteUrl) && url.startsWith(orderCompleteUrl) ) {
                	try {
                		Uri uri = Uri.parse(url);
                		String error =  uri.getQueryParameter("code");
        				if( error != null && !"0".equals(error) ) {
        					notifyError( "결제오류:"+uri.getQueryParameter("message"));
        				} else {
        					finishWithResult(orderCompleteUrl);
        				}
        		    	return true;
                	} catch ( Exception e ) {
                		// A parse failure still reports an error and consumes the URL.
                		e.printStackTrace();
                		notifyError( "결제오류");
                	}
                	return true;
                } else if( url.startsWith(PaycoEvents.PAYCO_PAGE_READY_EVENT)){
                	// Must stay ahead of the PAYCO_EVENT test, since the ready URL also starts
                	// with nebilres: and would otherwise finish the activity.
                	return result;
                } else if( url.startsWith( PaycoEvents.PAYCO_EVENT )) {
                    // Falls through to return true, so the WebView never loads the event URL.
                    finishWithUrl(url);
                } else {
                	return handleExternalUrl(url);
                }

             } 
             return result;
        }


     }

}
