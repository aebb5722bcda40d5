/*
 * Base screen for coupon entry: on creation and on every new intent it fetches a banner list,
 * turns the response into BannerVO objects on the UI thread and draws each as a clickable block
 * that opens its link, or shows an empty-state panel instead. Subclasses build the rest of the
 * layout in initLayout; nothing in this class assigns bannerContainer or actionBar, yet
 * showBanners and getComicoActionBar read them. redeemCallback is exposed for subclass redemption
 * requests and hands each server answer to one of two reusable Runnables run on the UI thread.
 * checkLoginAndAuth gates actions on login and completed authentication.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ComicoBlockEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractCouponActivity extends BaseActivity
    implements View.OnClickListener {
  private final String tag = AbstractCouponActivity.class.getSimpleName();
  public static final String COUPON_TYPE = "Coupon.type";
  /**
   * Rebuilt on the UI thread each time a banner response arrives; showBanners draws from this
   * list.
   */
  private ArrayList<BannerVO> banners = new ArrayList<>();
  /**
   * One instance of each task is reused for every redemption answer; the callback overwrites its
   * fields right before posting it.
   */
  private CouponErrorTask errorTask = new CouponErrorTask();
  private CouponResultTask resultTask = new CouponResultTask();
  /**
   * Attached in onResume and removed in onPause, so it is registered only while the screen is in
   * the foreground.
   */
  private TextWatcher inputWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
  };
  protected static final int LIST_PAGE_SIZE = 12;
  protected LinearLayout bannerContainer;
  protected ComicoActionBar actionBar;
  /**
   * Shared by every banner view; it reads the BannerVO that showBanners stored as the view tag and
   * ignores views without one or with a null or empty nextUrl.
   */
  private View.OnClickListener bannerClickListener = new View.OnClickListener() {

    @Override
      public void onClick(View v) {
      Object tag = v.getTag();
      if (tag != null && tag instanceof BannerVO) {
        BannerVO data = (BannerVO) tag;
        if (data.nextUrl != null && data.nextUrl.length() > 0) {
          // Open the banner link.
          Intent eventIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(data.nextUrl));
          eventIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          AbstractCouponActivity.this.startActivity(eventIntent);
        }
      }
    }
	};

  /**
   * Posted from the error path and from responses that yield no banners; it swaps the partner list
   * for its empty view.
   */
  private Runnable emptyStateTask = new Runnable() {
    @Override
        public void run() {
      findViewById(R.id.partner_list).setVisibility(View.GONE);
      findViewById(R.id.partner_list_empty).setVisibility(View.VISIBLE);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
    setContentView(R.layout.coupon_activity);

    // Runs after setContentView so the subclass can look up views in the inflated layout, and
    // before the banner request is issued.
    initLayout();
    requestCouponBanner();
  }

  @Override
  protected void onResume() {
    super.onResume();
    ActionLogger.showed(this, "00more", "registerCoupon");
    // The layout is required to contain coupon_input_box, since the watcher is attached to it on
    // every resume.
    EditText inputBox = (EditText) findViewById(R.id.coupon_input_box);
    inputBox.addTextChangedListener(inputWatcher);
  }

  @Override
  protected void onPause() {
    EditText inputBox = (EditText) findViewById(R.id.coupon_input_box);
    inputBox.removeTextChangedListener(inputWatcher);
    super.onPause();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Storing the new intent keeps later getIntent calls consistent with it; the banners are then
    // reloaded for it.
    this.setIntent(intent);
    handleIntent(intent);
    requestCouponBanner();
  }

  @Override
  protected ComicoActionBar getComicoActionBar() {
    return actionBar;
  }

  private void handleIntent(Intent intent) {
    Bundle extras = intent.getExtras();
    if (extras != null) {
    }
  }

  protected abstract void initLayout();

  /**
   * Uses the current session token and id; the answer is handled by bannerCallback.
   */
  private void requestCouponBanner() {
    ApiRequests.getCouponBanner(this, UserSession.getToken(), UserSession.getId(),
        bannerCallback);
  }

  private void showBanners() {
    // Clearing first makes a repeated load replace the banner views instead of appending to them.
    bannerContainer.removeAllViews();
    // Both adult flags stay false when the application has no model.
    boolean isAdult = false;
    boolean adultBanner = false;
    ComicoModel model =
        ((ComicoApplication) getApplicationContext()).getModel();
    if (model != null) {
      isAdult = model.useAdultContent();
      adultBanner = model.showAdultImage();
    }

    for (int i = 0; i < banners.size(); i++) {
      BannerVO data = banners.get(i);
      ComicoBlockEvent item = new ComicoBlockEvent(this);
      item.setAdultStatus(isAdult, adultBanner);
      item.setData(data);
      // The tag is what bannerClickListener reads back to find the link.
      item.setTag(data);
      item.setOnClickListener(bannerClickListener);
      bannerContainer.addView(item);
    }
  }

  /**
   * Returns true only when logged in and the model exists and reports finished authentication;
   * otherwise it starts login or shows the authentication popup and returns false, so callers stop
   * on false.
   */
  protected boolean checkLoginAndAuth() {
    if (!AppConstants.IS_LOGGED_IN) {
      requestLogin();
      return false;
    }
    ComicoModel model =
        ((ComicoApplication) getApplicationContext()).getModel();
    if (model == null || !model.hasAuthDone()) {
      Resources res = getResources();
      PopupHelper.showPopup(this, 8192, null,
          res.getString(R.string.error_payco_auth_coupon),
          res.getString(R.string.cancel),
          res.getString(R.string.try_auth),
          new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                  // The positive button only opens MyInfoActivity; the caller has already received
                  // false and is not retried.
                  Intent intent = new Intent(AbstractCouponActivity.this, MyInfoActivity.class);
                  startActivity(intent);
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                default:
                  break;
              }
            }
          });
      return false;
    }
    return true;
  }

  /**
   * Callback of banner list get request.
   */
  private ApiCallbacks.PagedObjectCallback bannerCallback =
      new ApiCallbacks.PagedObjectCallback() {
    @Override
        public void onError(int code, String message) {
      AppLog.e(message);
      runOnUiThread(emptyStateTask);
    }

    @Override
        public void onComplete(JSONObject obj) {
      // A response without a "list" array goes straight to the empty state.
      JSONArray list = obj.optJSONArray("list");
      String reserve = obj.optString("td");
      if (list == null || reserve == null) {
        runOnUiThread(emptyStateTask);
        return;
      }
      // Parsing and refilling banners happens on the UI thread, the same thread showBanners reads
      // the list on.
      runOnUiThread(new Runnable() {
        @Override
            public void run() {
          banners.clear();
          for (int idx = 0; idx < list.length(); idx++) {
            // Entries that are not JSON objects are skipped; missing keys read as empty strings.
            JSONObject obj = list.optJSONObject(idx);
            if (obj != null) {
              String bannerImageUrl = obj.optString("bannerImageUrl");
              String targetLinkUrl = obj.optString("targetLinkUrl");
              String description = obj.optString("description");
              String beginAt = obj.optString("beginAt");
              String endAt = "";
              // The isNull check keeps an explicit JSON null from becoming the text "null", since
              // optString returns "null" for it.
              if (!obj.isNull("endAt")) {
                endAt = obj.optString("endAt");
              }

              BannerVO data =
                  new BannerVO(bannerImageUrl, targetLinkUrl, description, beginAt, endAt);
              banners.add(data);
            }
          }
          // Example: a list holding three objects yields three banners and shows the list; an
          // empty list, or one of only non-objects, shows the empty view.
          if (banners.size() > 0) {
            findViewById(R.id.partner_list).setVisibility(View.VISIBLE);
            findViewById(R.id.partner_list_empty).setVisibility(View.GONE);
            showBanners();
          } else {
            runOnUiThread(emptyStateTask);
          }
        }
      });
    }
  };

  /**
   * Callback of coupon redemption request.
   */
  protected ApiCallbacks.PagedObjectCallback redeemCallback =
      new ApiCallbacks.PagedObjectCallback() {
    @Override
    public void onError(int code, String message) {
      errorTask.setErrorCode(code);
      runOnUiThread(errorTask);
    }

    @Override
    public void onComplete(JSONObject obj) {
      // The "unit" value chooses the success wording, "amount" fills it in, and a non-empty "msg"
      // replaces it.
      String couponCode = obj.optString("unit");
      int amount = obj.optInt("amount");
      String message = obj.optString("msg");
      resultTask.setResult(message, couponCode, amount);
      runOnUiThread(resultTask);
    }
  };

  private class CouponErrorTask implements Runnable {
    private String message;
    private int errorCode = 0;

    public void setMessage(String message) {
      this.message = message;
    }

    public void setErrorCode(int code) {
      errorCode = code;
    }

    @Override
    public void run() {

      EditText inputBox = (EditText) findViewById(R.id.coupon_input_box);
      // Selecting the entered code lets the user overwrite it directly after the error popup.
      inputBox.selectAll();

      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
            public void onClick(DialogInterface dialog, int which) {

        }
      };

      // Example: code -7003 gives coupon_err_903, then a newline and coupon_err_notice.
      String resultStr = buildErrorMessage();

      resultStr += "\n" + getString(R.string.coupon_err_notice);

      PopupHelper.showPopupOk(AbstractCouponActivity.this, resultStr,
          AbstractCouponActivity.this.getResources().getString(R.string.confirm), listener);
    }

    private String buildErrorMessage() {
      String errorStr = "";
      // Codes -7001 to -7005 map to fixed strings; any other code, such as -1, is formatted into
      // coupon_err_unknown.
      switch (errorCode) {
        case -7001:
          errorStr = getString(R.string.coupon_err_901);
          break;
        case -7002:
          errorStr = getString(R.string.coupon_err_902);
          break;
        case -7003:
          errorStr = getString(R.string.coupon_err_903);
          break;
        case -7004:
          errorStr = getString(R.string.coupon_err_904);
          break;
        case -7005:
          errorStr = getString(R.string.coupon_err_905);
          break;
        default:
          errorStr = getString(R.string.coupon_err_unknown, errorCode);
          break;
      }
      return errorStr;
    }
  }

  private class CouponResultTask implements Runnable {
    private int amount;
    private String couponCode;
    private String message;

    public void setResult(String message, String couponCode, int amount) {
      this.message = message;
      this.couponCode = couponCode;
      this.amount = amount;
    }

    @Override
    public void run() {
      // Clear input box
      EditText inputBox = (EditText) findViewById(R.id.coupon_input_box);
      // On success the input is emptied and the soft keyboard hidden.
      if (inputBox != null) {
        inputBox.setText("");
        InputMethodManager imm =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
        }
      }

      // need to refresh user info, charge list etc...
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
      };

      String resultStr = buildResultMessage();

      PopupHelper.showPopupOk(AbstractCouponActivity.this, resultStr,
          AbstractCouponActivity.this.getResources().getString(R.string.confirm), listener);

      // After the popup, the price list and two user requests are refreshed; each request
      // dispatches the same event on success and on failure, so listeners get it twice per
      // redemption.
      final ComicoModel model =
          ((ComicoApplication) getApplicationContext()).getModel();
      if (model != null) {
        model.requestFixedChargePriceList(false);
      }
      ApiRequests.getUserState(AbstractCouponActivity.this, UserSession.getToken(),
          UserSession.getId(),
          new ApiCallbacks.ObjectCallback() {
            @Override
                public void onComplete(Object obj) {
              UserStateVO data = (UserStateVO) obj;
              if (model != null) {
                model.setUserData(data);
              }
              // Dispatched on both paths so listeners refresh even when this request fails.
              EventManager.getInstance().reserveDispatcher(3005, 2048, 2);
            }

            @Override
                public void onError(int code, String message) {
              EventManager.getInstance().reserveDispatcher(3005, 2048, 2);
            }
          });
      ApiRequests.getUserProfile(AbstractCouponActivity.this, UserSession.getToken(),
          UserSession.getId(),
          new ApiCallbacks.ObjectCallback() {

            @Override
                public void onComplete(Object obj) {
              UserInfoVO data = (UserInfoVO) obj;
              if (model != null) {
                model.setUserProfile(data);
              }
              EventManager.getInstance().reserveDispatcher(3005, 2048, 2);
            }

            @Override
                public void onError(int code, String message) {
              EventManager.getInstance().reserveDispatcher(3005, 2048, 2);
            }
          });
    }

    private String buildResultMessage() {
      String resultStr = "";
      // Example: empty msg, unit "CP002", amount 50 gives fmt_coupon_success_coin with 50; any
      // other unit uses fmt_coupon_success_item; a non-empty msg is shown as it is.
      if (message == null || message.length() == 0) {
        int formatResId = R.string.fmt_coupon_success_coin;
        if (!"CP002".equals(couponCode)) {
          formatResId = R.string.fmt_coupon_success_item;
        }
        resultStr = getString(formatResId, amount);
      } else {
        // API provide message to show.
        resultStr = message;
      }

      return resultStr;
    }
  }
}
