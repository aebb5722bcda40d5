/*
 * Lists up to three of the user's registered devices, fetched from the server, and lets the user
 * remove any device except the one currently in use. When the EXTRA_IS_DIRECT_DELETE argument is
 * true, a delete tap sends the server request at once through DeleteDeviceCallback, which prunes
 * the local list and dismisses if a result listener is set. Otherwise, a delete tap only removes
 * the device from the local list and queues its info; the confirm button then sends the queued
 * deletions one after another through deleteNextPending. On dismissal, onDismiss reports success
 * or failure to the listener, and calls requestFinish if an error popup was acknowledged.
 */
package com.pridalio.comico.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.DeviceListVO;
import com.pridalio.comico.data.DeviceVO;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.util.LinkedList;
import java.util.List;

/**
 * 디바이스 관리 팝업
 */
public class DeviceManageDialog extends DialogFragment
{
	/**
	 * Set when a server delete succeeds. onDismiss reports it to the listener.
	 */
	private boolean			deleteSucceeded = false;
	/**
	 * Read from the arguments in onViewCreated. True hides the confirm/cancel buttons and makes
	 * each delete button call the server immediately.
	 */
	private boolean			directDelete = false;
	/**
	 * Set when the user acknowledges an error popup. onDismiss then calls requestFinish and clears
	 * the flag.
	 */
	private boolean			pendingFinish = false;
	/**
	 * Set in onCreateDialog. addDeviceItem marks a device as "in use" only when this is non-null
	 * and the device reports itself as current.
	 */
	private String			currentDeviceToken = null;
	private String			selectedToken = null;
	/**
	 * Filled by the list request's callback. refreshDeviceList and the delete handlers dereference
	 * it, so they rely on the list having already arrived.
	 */
	private DeviceListVO	deviceList = null;
	/**
	 * Holds only the most recent direct-delete callback. onDismiss disables it so that a response
	 * arriving after dismissal no longer rebuilds the rows.
	 */
	private DeleteDeviceCallback	deleteCallback = null;

	/**
	 * Queue of String[] tags in the order {device code, token, identifier}, collected in queued
	 * mode. deleteNextPending pops from the front, so deletions are sent in tap order.
	 */
	private LinkedList<Object>	pendingDeletes = new LinkedList<Object>();
	private OnDeleteDeviceResultListener	deleteResultListener = null;

	/**
	 * onDeleteSucceed receives the directDelete flag. requestFinish is called only after an error
	 * popup has been acknowledged.
	 */
	public interface	OnDeleteDeviceResultListener
	{
		public void		onDeleteSucceed(boolean directDelete);
		public void		onDeleteFailed();
		public void		requestFinish();
	}

	/**
	 * Number of rows always drawn. Missing devices become placeholder rows, and devices beyond the
	 * third are not shown.
	 */
	private final static int		MAX_DEVICE_ITEMS = 3;

	public final static String	TAG_DIALOG_DEVICE = "devices_dialog_tag";

	public final static String	EXTRA_IS_DIRECT_DELETE = "direct_delete";

	public void	setOnDeleteDeviceResultListener(OnDeleteDeviceResultListener listener)
	{
		deleteResultListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// 팝업 생성
		FragmentActivity activity = getActivity();
		Dialog popup = new Dialog(activity);
		popup.setCanceledOnTouchOutside(true);
		popup.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		currentDeviceToken = UserPreferences.getDeviceToken();

		return popup;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 인플레이션
		return inflater.inflate(R.layout.popup_body_device_manage, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// 동작 파라미터
		Bundle args = getArguments();
		if (args != null)
		{
			// A missing key means queued mode.
			directDelete = args.getBoolean(EXTRA_IS_DIRECT_DELETE, false);
		}

		// 버튼 이벤트 설정
		LinearLayout buttonContainer = (LinearLayout) view.findViewById(R.id.popup_button_container);
		TextView confirmButton = (TextView) buttonContainer.findViewById(R.id.popup_button_right);
		TextView cancelButton = (TextView) buttonContainer.findViewById(R.id.popup_button_left);

		// Global builds relabel the confirm button with the agree text instead of the layout's
		// default.
		if (AppConfig.isGlobal()) {
			confirmButton.setText(getString(R.string.do_agree));
		}

		if (directDelete)
		{
			buttonContainer.setVisibility(View.GONE);
		}
		else
		{
			buttonContainer.setVisibility(View.VISIBLE);

			confirmButton.setOnClickListener(confirmClickListener);
			cancelButton.setOnClickListener(closeClickListener);
		}

		// 디바이스 리스트를 요청한다.
		final String token = UserSession.getToken();
		final String id = UserSession.getId();
		// An error leaves the list area as inflated, with no rows, and deviceList stays null.
		ApiRequests.getAllUserDeviceList(getActivity(), token, id, new ObjectCallback()
		{
			@Override
			public void onError(int errorCode, String errorDesc)
			{
			}

			@Override
			public void onComplete()
			{
			}

			@Override
			public void onComplete(final Object result)
			{
				Activity activity = getActivity();
				// getActivity is null once the fragment is detached; a result that arrives then is
				// dropped.
				if (activity != null)
				{
					activity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Results of any other type are ignored.
							if (result instanceof DeviceListVO)
							{
								deviceList = (DeviceListVO) result;
								refreshDeviceList();
							}
						}
					});
				}
			}
		});
	}

	/** 디바이스 리스트를 설정한다. */
	private void refreshDeviceList()
	{
		final View view = getView();
		if (view != null)
		{
			LinearLayout deviceListContainer = (LinearLayout) view.findViewById(R.id.popup_body_list);
			// Clears and rebuilds every row from deviceList, so calling this after each local or
			// server deletion shows the current state.
			deviceListContainer.removeAllViews();

			// 디바이스 아이템을 설정한다.
			List<DeviceVO> devices = deviceList.getDevices();
			DeviceVO device = null;
			// Example: with two devices, rows 0 and 1 show them and row 2 receives a null device,
			// which is drawn as the "no device" placeholder.
			for (int i=0; i<MAX_DEVICE_ITEMS; i++)
			{
				device = null;
				if (i < devices.size())
				{
					device = devices.get(i);
				}

				addDeviceItem(device, i, deviceListContainer);
			}
		}
	}

	/** 디바이스를 리스트에 추가한다. */
	private void addDeviceItem(DeviceVO device, int index, ViewGroup deviceItemList)
	{
		Activity activity = getActivity();

		// 디바이스 아이템을 추가한다.
		View rootView;
		TextView deleteButton;
		TextView deviceName;
		TextView deviceType;
		TextView onUseText;
		TextView noDeviceText;
		RelativeLayout desctiprionContainer;
		{
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(R.layout.device_management_item, deviceItemList, false);

			desctiprionContainer = (RelativeLayout) rootView.findViewById(R.id.device_manage_description_container);
			deviceName = (TextView) rootView.findViewById(R.id.device_manage_device_name);
			deviceType = (TextView) rootView.findViewById(R.id.device_manage_device_type);
			onUseText = (TextView) rootView.findViewById(R.id.device_manage_item_on_use);
			deleteButton = (TextView) rootView.findViewById(R.id.device_manage_item_delete_button);
			noDeviceText = (TextView) rootView.findViewById(R.id.device_manage_no_device);

			if (device != null)
			{
				desctiprionContainer.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				onUseText.setVisibility(View.VISIBLE);
				noDeviceText.setVisibility(View.INVISIBLE);

				// The row keeps its DeviceVO as a tag.
				rootView.setTag(device);

				String nameText = String.format(getResources().getString(R.string.device_manage_device_name), device.getDeviceName());
				String typeText = String.format(getResources().getString(R.string.device_manage_device_type), device.getDeviceTypeName(activity));

				deviceName.setText(nameText);
				deviceType.setText(typeText);

				boolean isCurrentDevice = device.isCurrentDevice();
				// A row counts as the device in use only when this device has a stored token and
				// the server flagged the entry as current. Such a row gets no delete button.
				if (currentDeviceToken != null && isCurrentDevice)
				{
					// 현재 디바이스를 보여준다.
					onUseText.setVisibility(View.VISIBLE);
					deleteButton.setVisibility(View.GONE);
					deleteButton.setEnabled(false);
				}
				else
				{
					// 이외의 디바이스는 삭제 버튼을 보여준다.
					onUseText.setVisibility(View.GONE);
					deleteButton.setVisibility(View.VISIBLE);
					deleteButton.setEnabled(true);
					// Tag order is code, token, identifier. deviceDeleteListener and
					// deleteNextPending index the array in exactly this order.
					deleteButton.setTag(new String[] { device.getDeviceType().deviceCode, device.getDeviceToken(), device.getDeviceIdentifier() });
					deleteButton.setOnClickListener(deviceDeleteListener);
				}
			}
			else
			{
				desctiprionContainer.setVisibility(View.INVISIBLE);
				deleteButton.setVisibility(View.INVISIBLE);
				onUseText.setVisibility(View.INVISIBLE);
				noDeviceText.setVisibility(View.VISIBLE);
			}
		}

		View itemSeparator = rootView.findViewById(R.id.device_manage_list_separator);
		// The separator is hidden only on the third row, and only in direct-delete mode. Every
		// other row keeps its separator.
		if (directDelete && index == MAX_DEVICE_ITEMS-1) {
			itemSeparator.setVisibility(View.GONE);
		}
		else {
			itemSeparator.setVisibility(View.VISIBLE);
		}

		deviceItemList.addView(rootView);
	}

	/** 디바이스 삭제를 요청한다. */
	private void requestDeleteDevice(View deleteButton, String deviceToken, String deviceId, String deviceCode)
	{
		Activity activity = getActivity();

		// A new callback replaces the reference on each tap, so onDismiss can disable only the
		// latest request.
		deleteCallback = new DeleteDeviceCallback();
		deleteCallback.setData(deleteButton, deviceToken);
		ApiRequests.delUserDevice(activity, UserSession.getToken(), UserSession.getId(),
									deviceToken, deviceId, deviceCode, deleteCallback);
	}

	/** 삭제 대기 리스트에 있는 장치를 삭제한다. */
	private void deleteNextPending()
	{
		// 삭제 장치가 남았으면, 이어서 삭제한다.
		if (pendingDeletes != null && pendingDeletes.size() > 0)
		{
			// pop removes the head of the queue, so each call sends exactly one deletion.
			Object data = pendingDeletes.pop();
			if (data != null)
			{
				String[] deviceInfo = (String[]) data;

				String deviceType = deviceInfo[0];
				String deviceToken = deviceInfo[1];
				String deviceId = deviceInfo[2];

				// 장치삭제를 요청한다.
				Activity activity = getActivity();
				ApiRequests.delUserDevice(activity, UserSession.getToken(), UserSession.getId(),
											deviceToken, deviceId, deviceType,
											new BaseCallback()
				{
					// On failure a toast is shown and the popup is dismissed; any devices still
					// queued are not sent. An earlier success in the same run still leaves
					// deleteSucceeded true.
					@Override
					public void onError(int errorCode, String errorDesc)
					{
						Activity activity = getActivity();
						if (activity != null)
						{
							String msg = activity.getString(R.string.device_delete_error);

							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}

						dismiss();
					}

					@Override
					public void onComplete()
					{
						// Chains to the next queued item. Example: with two queued devices, two
						// requests run one after another, then the empty-queue branch dismisses.
						deleteSucceeded = true;
						deleteNextPending();
					}
				});
			}
			else
			{
				// A null entry ends the run and dismisses.
				dismiss();
			}
		}
		else
		{
			dismiss();
		}
	}

	/** 디바이스삭제 콜백 클래스 */
	private class DeleteDeviceCallback extends BaseCallback
	{
		/**
		 * Set from onDismiss. After that, a completion still updates deviceList and
		 * deleteSucceeded but no longer touches the views.
		 */
		private boolean			disabled = false;
		private View			deleteButton = null;
		private String			deviceToken = null;

		public void		disable()
		{
			disabled = true;
		}

		public void		setData(View buttonView, String deviceToken)
		{
			deleteButton = buttonView;
			this.deviceToken = deviceToken;
		}

		@Override
		public void onComplete()
		{
			if (deleteButton != null)
			{
				// The delete button was disabled on tap; it is re-enabled whatever the outcome.
				deleteButton.setEnabled(true);
			}

			if (deviceList != null)
			{
				// Removes the device by token only, whereas the queued path removes by token and
				// identifier.
				deviceList.deleteDevice(deviceToken);
				if (!disabled)
				{
					refreshDeviceList();
				}
			}

			deleteSucceeded = true;

			// With no listener the popup stays open, showing the refreshed list. With a listener
			// it closes so that onDismiss can report the result.
			if (deleteResultListener != null)
			{
				dismiss();
			}
		}

		@Override
		public void onError(int errorCode, String errorDesc)
		{
			if (deleteButton != null)
			{
				deleteButton.setEnabled(true);
			}

			final FragmentActivity activity = getActivity();

			// The message shown is chosen by the server's error code.
			String message = UserSession.getErrorMessageByCode(activity, errorCode);
			DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Set before dismiss() so that onDismiss sees it and calls requestFinish.
					pendingFinish = true;
					dismiss();
				}
			};

			PopupHelper.showPopupOk(activity, message, listener);
		}
	};

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Dismissing through getDialog().dismiss() also reaches this method, because
		// DialogFragment listens for its dialog's dismissal.
		super.onDismiss(dialog);

		if (deleteCallback != null)
		{
			deleteCallback.disable();
		}

		if (deleteResultListener != null)
		{
			// Closing without any successful deletion, including a plain cancel, is reported as
			// onDeleteFailed.
			if (deleteSucceeded)
			{
				deleteResultListener.onDeleteSucceed(directDelete);
			}
			else
			{
				deleteResultListener.onDeleteFailed();
			}

			if (pendingFinish)
			{
				deleteResultListener.requestFinish();
			}

			// Cleared so that a later dismissal does not repeat requestFinish.
			pendingFinish = false;
		}
	}

	/** 확인 클릭 리스너 */
	private View.OnClickListener	confirmClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Queued deletions are sent only here. With nothing queued, confirm just closes the
			// popup.
			if(pendingDeletes != null && pendingDeletes.size() > 0)
			{
				deleteNextPending();
			}
			else
			{
				DeviceManageDialog.this.getDialog().dismiss();
			}
		}
	};

	/** 닫기 클릭 리스너 */
	private View.OnClickListener	closeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			DeviceManageDialog.this.getDialog().dismiss();
		}
	};

	/** 디바이스 삭제 클릭 */
	private View.OnClickListener	deviceDeleteListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();

			// 디바이스 삭제를 요청한다.
			v.setEnabled(false);

			if (!directDelete)
			{
				// Queued mode makes no server call yet. The local list drops the device at once so
				// the rows reflect the pending removal.
				pendingDeletes.add(tag);

				String[] deviceInfo = (String[]) tag;
				String deviceToken = deviceInfo[1];
				String deviceId = deviceInfo[2];
				deviceList.deleteDevice(deviceToken, deviceId);

				refreshDeviceList();
			}
			else
			{
				String[] deviceInfo = (String[]) tag;
				String deviceType = deviceInfo[0];
				String deviceToken = deviceInfo[1];
				String deviceId = deviceInfo[2];

				// Direct mode passes the button along so the callback can re-enable it when the
				// response arrives.
				requestDeleteDevice(v, deviceToken, deviceId, deviceType);
			}
		}
	};
}
