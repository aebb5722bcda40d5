/*
 * Shows two opt-in checkboxes, one for event notices and one for night-time event notices, seeded
 * from the argument bundle. The chosen values are sent to the server when the user confirms or
 * closes. onCheckedChanged links the boxes so that night consent is never checked while event
 * consent is unchecked. submitAgreement works out the results, calls the API only when the user is
 * logged in, and dismisses once the server answers with either outcome. onDismiss then passes the
 * submitted flag and both results to the external listener; when logged out, neither button does
 * anything.
 */
package com.pridalio.comico.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.UserSession;

public class EventReceiveAgreeDialog extends DialogFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	@SuppressWarnings("unused")
	private static final String	logTag = EventReceiveAgreeDialog.class.getSimpleName();

	public final static String	FRAGMENT_TAG = EventReceiveAgreeDialog.class.getSimpleName();

	public final static String	EVENT_RECEIVE_AGREE = "event_receive_agree";		// 이벤트 정보 수신동의
	public final static String	NIGHT_EVENT_RECEIVE_AGREE = "night_receive_agree";	// 야간 이벤트 정보 수신동의

	//----------------------------------------------------------------------
	private boolean		eventAgreed;
	/**
	 * This and eventAgreed above are the initial checkbox states, read in restoreState. Both stay
	 * false when there are no arguments.
	 */
	private boolean		nightAgreed;

	/**
	 * Set only by a user tap on either box. setChecked calls made in onCheckedChanged do not go
	 * through onClick, so they leave this flag unchanged.
	 */
	private boolean		agreeClicked = false;
	/**
	 * Passed to the listener as isAgreeClicked. It becomes true only on a submit that followed a
	 * checkbox tap, or on a submit from the close button.
	 */
	private boolean		agreeSubmitted = false;
	/**
	 * These two results are what the server receives and what the listener is given.
	 */
	private boolean		eventAgreeResult = false;
	private boolean		nightAgreeResult = false;

	private CheckBox	eventCheckBox;
	private CheckBox	nightCheckBox;

	//----------------------------------------------------------------------
	private OnDismissListener	dismissListener;

	/** 닫힘 처리 */
	public interface OnDismissListener
	{
		public void	onDismiss(DialogInterface dialog, boolean isAgreeClicked, boolean agreedEvent, boolean agreedEventNight);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// Arguments are read here, before the view exists, so onViewCreated can seed the
		// checkboxes.
		restoreState(getArguments());

		// 팝업 생성
		FragmentActivity activity = getActivity();
		Dialog popup = new Dialog(activity);
		popup.setCanceledOnTouchOutside(true);
		popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return popup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 인플레이션
		return inflater.inflate(R.layout.popup_body_event_receive_agree, null);
	}

	@SuppressLint("NewApi")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		Resources res = getResources();
		String agreeText = res.getString(R.string.agree);
		// Marks both items as optional by adding the "select" text in parentheses.
		String optionalText = String.format("(%s)", res.getString(R.string.select));
		String eventReceiveAgreeText = res.getString(R.string.myhome_event_receive_agree);
		String eventNightReceiveAgreeText = res.getString(R.string.myhome_event_receive_agree_night);

		TextView eventTitle = (TextView) view.findViewById(R.id.event_receive_agree_title);
		if (eventTitle != null) {
			eventTitle.setText(String.format("%s %s", eventReceiveAgreeText, agreeText));
		}

		TextView eventItem = (TextView) view.findViewById(R.id.event_receive_agree_item);
		if (eventItem != null) {
			eventItem.setText(String.format("%s %s %s", eventReceiveAgreeText, agreeText, optionalText));
		}

		TextView eventNightItem = (TextView) view.findViewById(R.id.night_event_receive_agree_item);
		if (eventNightItem != null) {
			eventNightItem.setText(String.format("%s %s %s", eventNightReceiveAgreeText, agreeText, optionalText));
		}

		eventCheckBox = (CheckBox) view.findViewById(R.id.event_receive_agree_button);
		nightCheckBox = (CheckBox) view.findViewById(R.id.night_event_receive_agree_button);

		// The states are seeded before the listeners are attached, so the initial values do not
		// trigger the linking in onCheckedChanged.
		eventCheckBox.setChecked(eventAgreed);
		nightCheckBox.setChecked(nightAgreed);

		eventCheckBox.setOnCheckedChangeListener(this);
		nightCheckBox.setOnCheckedChangeListener(this);

		// Each box has both a change listener, used for linking, and a click listener, used to
		// record that the user touched it.
		eventCheckBox.setOnClickListener(this);
		nightCheckBox.setOnClickListener(this);

		view.findViewById(R.id.event_receive_agree_confirm_button).setOnClickListener(this);
		view.findViewById(R.id.event_receive_agree_close_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.event_receive_agree_button :
			case R.id.night_event_receive_agree_button :
			{
				agreeClicked = true;
				break;
			}
			case R.id.event_receive_agree_confirm_button :
			{
				submitAgreement(false);
				break;
			}
			case R.id.event_receive_agree_close_button :
			{
				submitAgreement(true);
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		switch (buttonView.getId())
		{
			case R.id.event_receive_agree_button :
			{
				// Example: with both boxes checked, unchecking event also unchecks night. The
				// night box's own callback then sees false, which changes nothing, so the calls do
				// not loop.
				if (!isChecked)
				{
					nightCheckBox.setChecked(false);
				}
				break;
			}
			case R.id.night_event_receive_agree_button :
			{
				if (isChecked)
				{
					// Checking night forces event on. The event box's callback then sees true and
					// does nothing more.
					eventCheckBox.setChecked(true);
				}
				break;
			}

		}
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		super.onDismiss(dialog);

		if (dismissListener != null) {
			dismissListener.onDismiss(dialog, agreeSubmitted, eventAgreeResult, nightAgreeResult);
		}
	}

	public void setExternalDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	private void restoreState(Bundle bundle)
	{
		if (bundle != null)
		{
			eventAgreed = bundle.getBoolean(EventReceiveAgreeDialog.EVENT_RECEIVE_AGREE, false);
			nightAgreed = bundle.getBoolean(EventReceiveAgreeDialog.NIGHT_EVENT_RECEIVE_AGREE, false);
		}
	}

	/**
	 * 동의 처리
	 *
	 * @param isCloseCall '닫기' 호출시 true 아니면 false 확인시
	 */
	private void submitAgreement(boolean isCloseCall)
	{
		// 이벤트 수신정보 업데이트 (로그인 상태의 경우에만)
		if (AppConstants.IS_LOGGED_IN)
		{
			// Confirm without touching either box sends the current states but leaves
			// agreeSubmitted false. The listener therefore sees isAgreeClicked as false.
			if (!agreeClicked && !isCloseCall) {
				eventAgreeResult = eventCheckBox.isChecked();
				nightAgreeResult = nightCheckBox.isChecked();
			}
			else {
				agreeSubmitted = true;
				// The close button submits false for both options, whatever the boxes show.
				eventAgreeResult = isCloseCall ? false : eventCheckBox.isChecked();
				nightAgreeResult = isCloseCall ? false : nightCheckBox.isChecked();
			}

			Context context = getContext();
			String token = UserSession.getToken();
			String idx = UserSession.getId();

			// Both outcomes dismiss on the UI thread, so onDismiss reports the same results
			// whether or not the server accepted them.
			ApiRequests.setEventReceiveAgree(context, token, idx, eventAgreeResult, nightAgreeResult, new BaseCallback()
			{
				@Override
				public void onComplete()
				{
					// getContext returns null once the fragment is detached, in which case the
					// popup is not dismissed from this callback.
					BaseActivity activity = (BaseActivity)getContext();
					if (activity != null)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dismiss();
							}
						});
					}
				}

				@Override
				public void onError(int errorCode, String errorDesc)
				{
					BaseActivity activity = (BaseActivity)getContext();
					if (activity != null)
					{
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								dismiss();
							}
						});
					}
				}
			});
		}
	}
}
