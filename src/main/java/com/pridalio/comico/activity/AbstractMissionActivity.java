/*
 * Mission screen showing a row of daily stamps. It fetches mission progress and a rental ticket
 * flag as two parallel requests, and each answer is sent back through EventManager as event 2141,
 * which this activity receives because it registered for it. onEvent merges the payloads and
 * redraws the days and the mission button on the UI thread. Event 10 refetches and events 11 to 13
 * close the screen. Subclasses receive the required day count through applyRequiredDays during
 * view setup.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.MissionVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.widget.ComicoActionBar;

import org.json.JSONObject;

public abstract class AbstractMissionActivity extends BaseActivity implements View.OnClickListener {
  private final String tag = MissionActivity.class.getSimpleName();
  private ComicoActionBar actionBar;
  private TextView missionButton;
  private ViewGroup dayItemContainer;
  /**
   * Set to 2 when a fetch starts and decremented by each callback, so a new fetch is allowed only
   * after both answers arrived.
   */
  private int pendingRequests = 0;
  /**
   * Passed to applyRequiredDays and formatted into the info and description texts.
   */
  private int requiredDays = 10;
  /** Latest rental ticket status received through event 2141. */
  private boolean rentalTicketEnabled = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
    // Listeners are registered before the requests start so their 2141 events reach this activity.
    registerEventListeners();
    setContentView(R.layout.mission_activity);
    initViews();

    requestMissionStatus();
    // Must follow initViews, which assigns actionBar.
    initActionBar();
  }

  @Override
  public void onDestroy() {
    // Unregistering stops events from reaching the destroyed activity.
    unregisterEventListeners();
    super.onDestroy();
  }

  protected abstract void applyRequiredDays(int days);

  @Override
  public void onClick(View v) {
    int id = v.getId();

    switch (id) {
      case R.id.mission_button:
        // Logged-in users go to MyHomeSubActivity with myhome_sub_type 6; others are asked to log
        // in.
        if (AppConstants.IS_LOGGED_IN) {
          Intent intent = new Intent(this, MyHomeSubActivity.class);
          Bundle extras = new Bundle();
          extras.putInt("myhome_sub_type", 6);
          intent.putExtras(extras);
          startActivity(intent);
        } else {
          requestLogin();
        }

        break;
    }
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

  private void initViews() {
    actionBar = ((ComicoActionBar) findViewById(R.id.mission_action_bar));

    applyRequiredDays(requiredDays);

    TextView tv = (TextView) findViewById(R.id.mission_info_text);
    if (tv != null) {
      String sample = getString(R.string.mission_info_item, requiredDays);
      String formatted = getString(R.string.mission_info_item_text, sample);
      // The span colors only the embedded day text, from its position in the full string to that
      // position plus its length.
      int start = formatted.indexOf(sample);
      SpannableString spannable = new SpannableString(formatted);
      spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_main_theme)),
          start, start + sample.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      tv.setText(spannable);
    }
    tv = (TextView) findViewById(R.id.mission_description_count);
    if (tv != null) {
      tv.setText(getString(R.string.mission_description_2, requiredDays));
    }

    missionButton = (TextView) findViewById(R.id.mission_button);
    if (missionButton != null) {
      missionButton.setOnClickListener(this);
    }
    // The button stays disabled until a rental ticket status arrives.
    missionButton.setEnabled(false);

    // Set day labels and disable all stamps.
    this.dayItemContainer = (ViewGroup) findViewById(R.id.mission_day_item_container);
    if (dayItemContainer != null) {
      int displayIndex = 0;
      // Only odd-index children are day items; with seven children, indices 1, 3 and 5 get labels
      // 1, 2 and 3.
      for (int idx = 0; idx < dayItemContainer.getChildCount(); idx++) {
        if (idx % 2 <= 0) {
          // Skip even children.
          continue;
        }
        ViewGroup item = (ViewGroup) dayItemContainer.getChildAt(idx);
        if (item != null) {
          TextView title = (TextView) item.getChildAt(0);
          if (title != null) {
            ++displayIndex;
            // Global builds use the plural label from the second day on.
            if (AppConfig.isGlobal()) {
              if (displayIndex > 1) {
                title.setText(getString(R.string.mission_day_order_plural, displayIndex));
              } else {
                title.setText(getString(R.string.mission_day_order, displayIndex));
              }
            } else {
              title.setText(getString(R.string.mission_day_order, displayIndex));
            }
          }

          // Child 0 is the title; every later child is a stamp, disabled until status arrives.
          for (int subIndex = 1; subIndex < item.getChildCount(); subIndex++) {
            item.getChildAt(subIndex).setEnabled(false);
          }
        }
      }
    }
  }

  private void requestMissionStatus() {
    // A fetch already in flight is not repeated.
    if (pendingRequests > 0) {
      return;
    }
    pendingRequests = 2;
    String tokenValue = UserSession.getToken();
    String idValue = UserSession.getId();

    ApiRequests.getMissionStatus(this, tokenValue, idValue, new ApiCallbacks.ObjectCallback() {
      @Override
      public void onComplete(Object obj) {
        --pendingRequests;
        // Both results travel as event 2141 with a payload; a failed mission request sends an
        // empty MissionVO so the days still redraw.
        EventManager.getInstance().reserveDispatcher(56, 2141, 2, (MissionVO) obj);
      }

      @Override
      public void onError(int code, String message) {
        --pendingRequests;
        EventManager.getInstance().reserveDispatcher(56, 2141, 2, new MissionVO());
      }
    });
    ApiRequests.getMissionRentalTicketStatus(this, tokenValue, idValue,
        new ApiCallbacks.PagedObjectCallback() {
          @Override
          public void onComplete(JSONObject obj) {
            --pendingRequests;
            // Wrapping in Boolean lets onEvent tell this payload from a MissionVO by type; the
            // error path sends null, which matches neither type.
            Boolean result = new Boolean(obj.optBoolean("data", false));
            EventManager.getInstance().reserveDispatcher(56, 2141, 2, result);
          }

          @Override
          public void onError(int code, String message) {
            --pendingRequests;
            EventManager.getInstance().reserveDispatcher(56, 2141, 2, null);
          }
        });
  }

  private void initActionBar() {
    actionBar.useNavigation(true);
    actionBar.setTitle(getString(R.string.mission_title));
  }

  /**
   * Example: dayCount 3, currentCount 2 makes normal 2; day items 0 and 1 get all stamps enabled,
   * item 2 is today with stamps 1 and 2 enabled, later items are disabled. A dayCount of 0 clamps
   * to 0, making the first item today.
   */
  private void updateDayStates(MissionVO mission, boolean rentalTicketStatus) {
    if (dayItemContainer != null) {
      Resources res = getResources();
      int normal = mission.getDayCount();
      normal = Math.max(0, normal - 1);
      int index = 0;
      for (int idx = 0; idx < dayItemContainer.getChildCount(); idx++) {
        if (idx % 2 <= 0) {
          // Skip even children.
          continue;
        }
        ViewGroup item = (ViewGroup) dayItemContainer.getChildAt(idx);
        if (item != null) {
          TextView title = (TextView) item.getChildAt(0);
          int childCount = item.getChildCount();
          if (index < normal) {
            // Passed days.
            title.setTextColor(res.getColor(R.color.color_gray_dark_2));
            for (int subIndex = 1; subIndex < childCount; subIndex++) {
              item.getChildAt(subIndex).setEnabled(true);
            }
          } else if (index == normal) {
            // Today.
            int currCount = mission.getCurrentCount();
            title.setTextColor(res.getColor(R.color.color_main_theme));
            for (int subIndex = 1; subIndex < childCount; subIndex++) {
              if (subIndex <= currCount) {
                item.getChildAt(subIndex).setEnabled(true);
              } else {
                item.getChildAt(subIndex).setEnabled(false);
              }
            }
          } else {
            // Upcoming days.
            title.setTextColor(res.getColor(R.color.color_gray_dark_2));
            for (int subIndex = 1; subIndex < childCount; subIndex++) {
              item.getChildAt(subIndex).setEnabled(false);
            }
          }
        }
        // Counts only odd children, so index matches the day number minus one.
        ++index;
      }
    }
    if (missionButton != null) {
      // The button follows the rental ticket status passed in.
      missionButton.setEnabled(rentalTicketStatus);
    }
  }

  private void registerEventListeners() {
    EventManager em = EventManager.getInstance();
    if (em != null) {
      em.addEventListener(10, this);
      em.addEventListener(13, this);
      em.addEventListener(12, this);
      em.addEventListener(11, this);
      em.addEventListener(2141, this);
    }
  }

  private void unregisterEventListeners() {
    EventManager em = EventManager.getInstance();
    if (em != null) {
      em.removeEventListener(10, this);
      em.removeEventListener(13, this);
      em.removeEventListener(12, this);
      em.removeEventListener(11, this);
      em.removeEventListener(2141, this);
    }
  }

  @Override
  public void onEvent(int eventType, EventManager.EventData data) {
    super.onEvent(eventType, data);

    switch (eventType) {
      case 10:
        requestMissionStatus();
        break;
      case 11:
      case 12:
      case 13:
        finish();
        break;
      case 2141:
        // Events arriving while the activity is finishing or destroyed are ignored.
        if (!isDestroyed() && !isFinishing()) {
          if (data.optionList != null && data.optionList.size() > 0) {
            MissionVO mission = null;
            // Starting from the last known flag keeps the button unchanged when an event carries
            // only a MissionVO.
            boolean rentalTicketStatus = rentalTicketEnabled;
            boolean hasRentalStatus = false;

            for (Object option : data.optionList) {
              if (option instanceof Boolean) {
                rentalTicketStatus = ((Boolean) option).booleanValue();
                rentalTicketEnabled = rentalTicketStatus;
                hasRentalStatus = true;
              } else if (option instanceof MissionVO) {
                mission = (MissionVO) option;
              }
            }
            // Only an event carrying a MissionVO redraws the days. The latest rental ticket status
            // is kept, and an event carrying only a Boolean updates the button.
            if (mission != null) {
              final MissionVO finalMission = mission;
              final boolean finalRentalTicketStatus = rentalTicketStatus;
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  updateDayStates(finalMission, finalRentalTicketStatus);
                }
              });
            } else if (hasRentalStatus) {
              final boolean finalRentalTicketStatus = rentalTicketStatus;
              runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  if (missionButton != null) {
                    missionButton.setEnabled(finalRentalTicketStatus);
                  }
                }
              });
            }
          }
        }
        break;
      default:
        break;
    }
  }
}
