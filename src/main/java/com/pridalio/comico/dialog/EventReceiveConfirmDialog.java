/*
 * Shows a popup that confirms changes to two event-receive settings, one plain and one night,
 * along with today's date and a notice about notification permission. onCreateDialog reads the two
 * signed status values from the fragment arguments before the view exists, and onViewCreated
 * builds the result line from them. A value above zero shows the agree string, a value below zero
 * shows the deny string, and zero means that setting has no line. The notice is hidden when the
 * app may post notifications. The right button dismisses the popup, and onDismiss then forwards to
 * any listener set through setExternalDismissListener.
 */
package com.pridalio.comico.dialog;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.util.AppConfig;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;

public class EventReceiveConfirmDialog extends DialogFragment implements View.OnClickListener {
	public static final String FRAGMENT_TAG = EventReceiveConfirmDialog.class.getSimpleName();
    private static final String TAG = EventReceiveConfirmDialog.class.getSimpleName();

	/**
	 * These name the AppOpsManager method and constant that onViewCreated looks up by reflection.
	 */
	private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
	private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	public static final String EVENT_CHANGE_STATUS = "event_change_status";
	public static final String NIGHT_EVENT_CHANGE_STATUS = "night_event_change_status";
	/**
	 * These are signed change values from the arguments: the sign picks agree or deny, and zero
	 * means unchanged.
	 */
	private int changeStatus;
	private int nightChangeStatus;
	private DialogInterface.OnDismissListener externalDismissListener;

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must be set before the dialog is shown, because loadArguments reads them
		// without a null check; a missing key defaults to 0.
		loadArguments(getArguments());
        FragmentActivity activity = getActivity();
        Dialog dialog = new Dialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // With no title and a transparent window background, only the inflated layout is drawn;
        // tapping outside cancels the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_body_event_receive_confirm, null);
    }

	@SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.popup_button_right).setOnClickListener(this);

		// 결과 전광판 표시
		TextView resultTextView = (TextView)view.findViewById(R.id.popup_body_list_item_1);
		// When neither setting changed, the whole result line is hidden and no text is built.
		if(changeStatus == 0 && nightChangeStatus == 0) {
			resultTextView.setVisibility(View.GONE);
		} else {
			SpannableString changeSpanningText = null;
			Resources res = getResources();

			if(changeStatus != 0 && nightChangeStatus != 0) {
				// 두 개다 변경이 있을 경우
				String firstEventStatus;
				if(changeStatus > 0) {
					firstEventStatus = res.getString(R.string.agree);
				} else {
					firstEventStatus = res.getString(R.string.deny);
				}

				// The format receives the setting label and the status word. The status word is
				// then searched for, so only that word gets coloured.
				String firstNotification = res.getString(R.string.myhome_event_receive_agree_format,
						res.getString(R.string.myhome_event_receive_agree),
						firstEventStatus
				);
				int firstEventIndex = firstNotification.indexOf(firstEventStatus);

				String secondEventStatus;
				if(nightChangeStatus > 0) {
					secondEventStatus = res.getString(R.string.agree);
				} else {
					secondEventStatus = res.getString(R.string.deny);
				}
				String secondNotification = res.getString(R.string.myhome_event_receive_agree_format,
						res.getString(R.string.myhome_event_receive_agree_night),
						secondEventStatus
				);
				int secondEventIndex = secondNotification.indexOf(secondEventStatus);

				// The two lines are joined by a newline, and the event_handled text follows only
				// the second line.
				String result = String.format("%s\n%s %s", firstNotification, secondNotification,
						res.getString(R.string.event_handled));
				changeSpanningText = new SpannableString(result);

				// A span is set only when the status is found past index 0; indexOf returns -1
				// when the word is absent, which also skips the colour.
				if(firstEventIndex > 0) {
					// 변경된 광고에만 색상을 넣음
					ForegroundColorSpan colourSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_red_4));
					changeSpanningText.setSpan(colourSpan, firstEventIndex, firstEventIndex + firstEventStatus.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}

				if(secondEventIndex > 0) {
					// 변경된 광고에만 색상을 넣음
					ForegroundColorSpan colourSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_red_4));
					// Offsets in secondNotification are shifted by the first line plus one for the
					// newline. For example, with a 20-character first line and the status at 5 in
					// the second, the span starts at 20 + 1 + 5 = 26.
					int secondEventPosition = firstNotification.length() + 1 + secondEventIndex;
					changeSpanningText.setSpan(colourSpan, secondEventPosition, secondEventPosition + secondEventStatus.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if(changeStatus != 0) {
				String eventStatus;
				if(changeStatus > 0) {
					eventStatus = res.getString(R.string.agree);
				} else {
					eventStatus = res.getString(R.string.deny);
				}

				String notification = res.getString(R.string.myhome_event_receive_agree_format,
						res.getString(R.string.myhome_event_receive_agree),
						eventStatus
				);
				int eventIndex = notification.indexOf(eventStatus);

				// The notification starts the result, so eventIndex needs no shift; a space and
				// the event_handled text follow it.
				String result = String.format("%s %s", notification,
						res.getString(R.string.event_handled));
				changeSpanningText = new SpannableString(result);


				if(eventIndex > 0) {
					// 변경된 광고에만 색상을 넣음
					ForegroundColorSpan colourSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_red_4));
					changeSpanningText.setSpan(colourSpan, eventIndex, eventIndex + eventStatus.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} else if(nightChangeStatus != 0) {
				// This branch does the same as the single plain-setting branch, but uses the night
				// label.
				String eventStatus;
				if(nightChangeStatus > 0) {
					eventStatus = res.getString(R.string.agree);
				} else {
					eventStatus = res.getString(R.string.deny);
				}

				String notification = res.getString(R.string.myhome_event_receive_agree_format,
						res.getString(R.string.myhome_event_receive_agree_night),
						eventStatus
				);
				int eventIndex = notification.indexOf(eventStatus);

				String result = String.format("%s %s", notification,
						res.getString(R.string.event_handled));
				changeSpanningText = new SpannableString(result);

				if(eventIndex > 0) {
					// 변경된 광고에만 색상을 넣음
					ForegroundColorSpan colourSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_red_4));
					changeSpanningText.setSpan(colourSpan, eventIndex, eventIndex + eventStatus.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

			// When this point is reached, at least one status is nonzero, so one of the branches
			// above has built the text.
			if(changeSpanningText != null) {
				resultTextView.setText(changeSpanningText);
			}
		}

		// 오늘 일자 표시
		SimpleDateFormat format = AppConfig.isGlobal() ? new SimpleDateFormat("dd.MM.yyyy") : new SimpleDateFormat("yyyy.MM.dd");
		// The pattern chosen above puts the day first in global builds and the year first
		// otherwise, applied to the current time.
		TextView todayDateView = (TextView)view.findViewById(R.id.popup_body_list_item_2);
		todayDateView.setText(format.format(System.currentTimeMillis()));

		// Permission 체크
		boolean usgaeSet = false;
		// Before KitKat the app-op check is skipped and notifications count as allowed.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			usgaeSet = true;
		}
		else {
			AppOpsManager appOps = (AppOpsManager)getContext().getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo app = getContext().getApplicationInfo();
			String pkg = getContext().getApplicationContext().getPackageName();
			int uid = app.uid;

			try {
				// If any reflective step fails, the exception is only printed and usgaeSet stays
				// false, so the notice stays visible.
				Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
				Field OPSTRField = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

				// The looked-up field is static, so the object passed to get is ignored.
				int OP_POST_NOTIFICATION = (int)OPSTRField.get(Integer.class);
				int mode = (int)checkOpNoThrowMethod.invoke(appOps, OP_POST_NOTIFICATION, uid, pkg);
				// Only MODE_ALLOWED counts as allowed; every other mode keeps the notice shown.
				usgaeSet = (mode == AppOpsManager.MODE_ALLOWED);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		// 알림형 광고 필터 거부 해제 안내 문구 표시 여부
		TextView alarmMessageView = (TextView)view.findViewById(R.id.popup_body_list_item_3);
		// The notice is hidden only when posting notifications is allowed.
		if(usgaeSet) {
			alarmMessageView.setVisibility(View.GONE);
		}
    }

    @Override
    public void onClick(View v) {
    	// Only the right button is given this listener.
    	switch (v.getId()) {
		case R.id.popup_button_right:
			dismiss();
			break;

		default:
			break;
		}
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		// The external listener runs after super.onDismiss, so the fragment's own dismiss handling
		// has already run.
		if (externalDismissListener != null) externalDismissListener.onDismiss(dialog);
	}

	/**
	 * The listener is held only by this instance and is not put in the arguments.
	 */
	public void setExternalDismissListener(DialogInterface.OnDismissListener listener) {
		externalDismissListener = listener;
	}

	private void loadArguments(Bundle args) {
		this.changeStatus = args.getInt(EVENT_CHANGE_STATUS, 0);
		this.nightChangeStatus = args.getInt(NIGHT_EVENT_CHANGE_STATUS, 0);
	}
}
